/*
 * Loader callbacks query the profile's data rows for HiCall device entries, hand the cursor to a
 * DeviceListAdapter and report the row count to registered listeners. Each startLoading call
 * restarts the loader, so onCreateLoader builds a fresh query from the device ids current at that
 * moment. setCurrentDeviceId must therefore run before startLoading for new ids to be excluded.
 */
package com.android.contacts.hap.hicall.profile

import android.app.Fragment
import android.app.LoaderManager
import android.content.Context
import android.content.CursorLoader
import android.content.Loader
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils

import com.android.contacts.util.HwLog

class DeviceLoader(mContext: Context, mAdapter: DeviceListAdapter) : LoaderManager.LoaderCallbacks<Cursor> {
    private val mAdapter: DeviceListAdapter?
    private val mContext: Context
    /**
     * Listeners are only appended, so a listener added twice is notified twice.
     */
    private var mListeners: ArrayList<LoadListener> = ArrayList<LoadListener>(1)
    private var mNewDeviceId = ""
    private var mOldDeviceId = ""

    interface LoadListener {
        fun afterLoad(count: Int)
    }

    companion object {
        private const val LOADER_ID = 5
        private const val TAG = "DeviceLoader"
    }

    init {
        this.mContext = mContext
        this.mAdapter = mAdapter
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val loader = CursorLoader(this.mContext)
        configureLoader(loader)
        return loader
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // A null or closed cursor, or one without an _id column, is only logged: the adapter and
        // listeners are not touched.
        if (data == null || data.isClosed) {
            HwLog.w(TAG, false, "onLoadFinished data is null or closed")
        } else if (data.getColumnIndex("_id") == -1) {
            HwLog.w(TAG, false, "onLoadFinished result is invalid")
        } else {
            if (this.mAdapter != null) {
                this.mAdapter!!.changeCursor(data)
            }
            for (listener in this.mListeners) {
                listener.afterLoad(data.count)
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    fun startLoading(fragment: Fragment) {
        val args = Bundle()
        val manager = fragment.loaderManager
        if (manager != null) {
            manager.restartLoader(LOADER_ID, args, this)
        }
    }

    fun addOnLoadListener(listener: LoadListener?) {
        if (listener != null) {
            this.mListeners.add(listener)
        } else {
            HwLog.e(TAG, false, "listener is null")
        }
    }

    /**
     * A null or empty argument keeps the stored id, so either id can be updated alone.
     */
    fun setCurrentDeviceId(oldDeviceId: String?, newDeviceId: String?) {
        if (!TextUtils.isEmpty(oldDeviceId)) {
            if (oldDeviceId == null) {
                throw KotlinNullPointerException()
            }
            this.mOldDeviceId = oldDeviceId
        }
        if (!TextUtils.isEmpty(newDeviceId)) {
            if (newDeviceId == null) {
                throw KotlinNullPointerException()
            }
            this.mNewDeviceId = newDeviceId
        }
    }

    private fun configureLoader(loader: CursorLoader) {
        configureUri(loader)
        loader.setProjection(getProjection())
        configureSelection(loader)
        // Rows are ordered by data5, the same column filtered to a fixed set of values below.
        loader.setSortOrder("data5")
    }

    private fun configureUri(loader: CursorLoader) {
        loader.setUri(Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data"))
    }

    /**
     * The rows kept have the HiCall device mimetype, non-zero data7, data14 equal to "true" and
     * data13 equal to neither the old nor the new device id. The four placeholders take the four
     * selection args in that order.
     */
    private fun configureSelection(loader: CursorLoader) {
        val sb = StringBuilder(1)
        sb.append("mimetype").append("=? AND ")
        sb.append("data7").append("!=0 AND ")
        sb.append("data14").append("=? AND ")
        sb.append("data13").append("!=? AND ")
        sb.append("data13").append("!=? AND ")
        sb.append("data5").append(" in (2,4,5,7,9,10)")
        loader.setSelection(sb.toString())
        loader.setSelectionArgs(arrayOf("vnd.huawei.cursor.item/hicall_device", "true", this.mOldDeviceId, this.mNewDeviceId))
    }

    private fun getProjection(): Array<String> {
        return ProfileHiCall.PROFILE_PROJECTION.toTypedArray()
    }
}
