/*
 * Holds a singleton with two executors sized from the CPU count. One is a fixed pool that
 * execute() submits to; the other is a low-priority ThreadPoolExecutor built with its own thread
 * factory and rejection handler. Callers reach it through getInstance().execute(...).
 */
package com.huawei.contacts.standardlib.util;

import com.huawei.contacts.standardlib.log.HwLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池处理工具类
 *
 */
public class ContactsThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Two threads per core plus one; for example, 8 cores give 17.
     */
    private static final int THREAD_POOL_MAX_LENGTH = CPU_COUNT * 2 + 1;

    private static volatile ContactsThreadPool sInstance =
            new ContactsThreadPool();

    /**
     * A fixed pool queues tasks without bound once all its threads are busy.
     */
    private final ExecutorService mThreadPool =
            Executors.newFixedThreadPool(THREAD_POOL_MAX_LENGTH);

    private final ThreadFactory mMinThreadFactory = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are numbered from 1 in creation order, for example "Contact-min-thread-pool
            // #1".
            Thread result = new Thread(runnable,
                    "Contact-min-thread-pool #" + mCount.getAndIncrement());

            // Exceptions escaping a task are logged with the thread name and message, through this
            // per-thread handler.
            result.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable throwable) {
                    HwLog.e("ContactsThreadPool", false, "threadName" +
                            t.getName() + "throwableMessage" + throwable.getMessage());
                }
            });

            result.setPriority(Thread.MIN_PRIORITY);
            return result;
        }
    };

    private final RejectedExecutionHandler mExecutionHandler = new ThreadPoolExecutor.DiscardPolicy() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // DiscardPolicy drops the task without throwing, so the warning is the only trace
            // left.
            super.rejectedExecution(r, executor);
            HwLog.w("ContactsThreadPool", false, "Runnable cannot be executed by mMinThreadPool.");
        }
    };

    /**
     * Starts with one core thread, may reach THREAD_POOL_MAX_LENGTH threads, and lets idle
     * non-core threads expire after 60 seconds.
     */
    private final ExecutorService mMinThreadPool = new ThreadPoolExecutor(1,
            THREAD_POOL_MAX_LENGTH, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            mMinThreadFactory, mExecutionHandler);

    protected ContactsThreadPool() {

    }

    /**
     * getInstance
     *
     * @return ContactsThreadPool instance
     */
    public static ContactsThreadPool getInstance() {
        if (sInstance == null) {
            sInstance
                    = new ContactsThreadPool();
        }
        return sInstance;
    }

    /**
     * 在线程池中执行任务
     *
     * @param runnable 线程runnable
     */
    public void execute(Runnable runnable) {
        // A null task is ignored rather than passed to the executor.
        if (runnable != null) {
            mThreadPool.execute(runnable);
        }
    }

}
