package com.android.contacts.appfeature.rcs.util.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * for thread pool.
 *
 *
 */
public class ContactsThreadPool {
    // number of threads = 2 * number of cores + 1
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Worked example: with 4 cores the pool gets 2 * 4 + 1 = 9 threads.
     */
    private static final int THREAD_POOL_MAX_LENGTH = (2 * CPU_COUNT + 1);

    /**
     * The pool size is fixed, so tasks beyond the thread count wait in the queue.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_POOL_MAX_LENGTH);

    private static volatile ContactsThreadPool sInstance = new ContactsThreadPool();

    /**
     *
     * @return the object of contacts thread pool.
     */
    public static ContactsThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsThreadPool();
        }

        return sInstance;
    }

    /**
     *
     * @param runnable to execute.
     */
    public void execute(Runnable runnable) {
        // A null runnable is silently ignored.
        if (runnable != null) {
            threadPool.execute(runnable);
        }
    }
}
