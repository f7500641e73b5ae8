/*
 * Counts contacts on one SIM slot off the main thread, then hands the result to the listener in
 * onPostExecute on the main thread. The context is held weakly so the task does not keep it alive.
 * The listener is held strongly until the task ends.
 */
package com.android.contacts.hap.copy

import android.content.Context
import android.os.AsyncTask

import java.lang.ref.WeakReference

class QuerySimContactsAsyncTask(context: Context, private val mSlotId: Int, listener: SimContactsQueryListener) : AsyncTask<Void, Void, SimContactsCountModel>() {

    private val mWeakRef: WeakReference<Context> = WeakReference(context)
    private val mSimContactsQueryListener: SimContactsQueryListener = listener

    protected override fun doInBackground(vararg params: Void): SimContactsCountModel {
        val result = SimContactsCountModel(mSlotId, 0)
        // If the context was already collected, the model goes back with its starting count of 0.
        val context: Context = mWeakRef.get() ?: return result
        result.count = getSimContactsCount(context, mSlotId)
        return result
    }

    protected override fun onPostExecute(result: SimContactsCountModel) {
        super.onPostExecute(result)
        mSimContactsQueryListener.onQueryComplete(result)
    }
}
