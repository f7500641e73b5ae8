package com.android.contacts.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The app's name for the dial pad's {@link com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors},
 * with the factories of task executors.
 */
public final class AsyncTaskExecutors extends com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors {
    private AsyncTaskExecutors() {
    }

    /**
     * Tasks run one after the other.
     */
    public static AsyncTaskExecutor createAsyncTaskExecutor() {
        return new SimpleAsyncTaskExecutor(SERIAL_EXECUTOR);
    }

    /**
     * Tasks run side by side on the platform's pool.
     */
    public static AsyncTaskExecutor createThreadPoolExecutor() {
        return new SimpleAsyncTaskExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tasks run side by side; when the queue is full the oldest waiting task is dropped.
     */
    public static AsyncTaskExecutor createThreadPoolExecutorDiscardOldestPolicy() {
        return new SimpleAsyncTaskExecutor(THREAD_POOL_EXECUTOR);
    }

    private static final class SimpleAsyncTaskExecutor implements AsyncTaskExecutor {
        private final Executor mExecutor;

        SimpleAsyncTaskExecutor(Executor executor) {
            mExecutor = executor;
        }

        @Override
        @SafeVarargs
        public final <T> AsyncTask<T, ?, ?> submit(Object identifier, AsyncTask<T, ?, ?> task, T... params) {
            return task.executeOnExecutor(mExecutor, params);
        }
    }
}
