package com.android.contacts.appfeature.rcs.util.task;

import android.os.AsyncTask;

/**
 * Interface for AsyncTask.
 *
 */
public interface AsyncTaskExecutor {
    /**
     * submit the task to background thread.
     * @param <T> Class Type
     * @param runner the object which will call OnPostExecute function.
     * @param task the AsyncTask to be handled
     * @param params Params
     * @return the AsyncTask which is submitted
     *
     */
    public <T> AsyncTask<T, ?, ?> submit(Object runner, AsyncTask<T, ?, ?> task, T... params);
}
