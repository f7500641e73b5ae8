package com.android.contacts.util;

/**
 * Runs AsyncTasks on an executor: the app's name for the RCS feature's
 * {@link com.android.contacts.appfeature.rcs.util.task.AsyncTaskExecutor}.
 */
public interface AsyncTaskExecutor extends com.android.contacts.appfeature.rcs.util.task.AsyncTaskExecutor {
}
