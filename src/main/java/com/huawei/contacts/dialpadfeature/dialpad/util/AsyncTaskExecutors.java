package com.huawei.contacts.dialpadfeature.dialpad.util;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds shared executors for running background tasks.
 */
public class AsyncTaskExecutors {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 8 processors this gives 9 core threads and at most 17 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable run) {
            return new Thread(run, "Contacts AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Threads beyond the core count are only created once this 128-slot queue is full. When the
     * queue is full and all 17 threads are busy, DiscardOldestPolicy silently drops the oldest
     * queued task.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order. This serialization is global to a particular process.
     */
    public static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Runs the serial executor's tasks. Its queue has no bound, so no task is dropped.
     */
    private static final Executor SERIAL_THREAD_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);

    private static AsyncTaskExecutorFactory sInjectedAsyncTaskExecutorFactory = null;

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        @Override
        public synchronized void execute(final Runnable task) {
            // The finally block schedules the next task even if this one throws, so one failure
            // does not stop the serial queue.
            mTasks.offer(() -> {
                try {
                    task.run();
                } finally {
                    scheduleNext();
                }
            });
            // A new task is only started when nothing is active. Otherwise the running task's
            // finally block picks it up.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Setting mActive to null here marks the executor idle, so the next execute() starts
            // the queue again.
            if ((mActive = mTasks.poll()) != null) {
                SERIAL_THREAD_EXECUTOR.execute(mActive);
            }
        }
    }

    /**
     * Manages {@link android.os.AsyncTask} Executors.
     */
    public interface AsyncTaskExecutorFactory {
    }
}
