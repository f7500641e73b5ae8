/*
 * Lists contacts that have device rows newer than the last recorded find time, loaded by a
 * CursorLoader and shown through HiCallDeviceAdapter. The loader is started in onStart. Each
 * finished load swaps the cursor into the adapter and then stores the current time through
 * DeviceFinder, which sets the threshold for later loaders. Tapping a row opens the contact detail
 * screen for that row's contact URI.
 */
package com.android.contacts.hap.hicall

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.android.contacts.ContactsApplication
import com.android.contacts.activities.ContactDetailActivity
import com.android.contacts.preference.ContactsPreferences
import com.android.contacts.util.ActivityStartHelper
import com.android.contacts.util.HwLog
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.contacts.standardlib.util.ActivityHelper

class NewHiCallDeviceShowFragment : ListFragment() {

    private var mAdapter: HiCallDeviceAdapter? = null

    private val mDeviceLoaderCallback: LoaderCallbacks<Cursor> = object : LoaderCallbacks<Cursor> {
        override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
            val cursorUri = Data.CONTENT_URI

            // The inner select groups device rows by contact id and DATA5, so the outer query
            // yields one row per contact for each distinct DATA5 value; the time threshold is the
            // only bound argument.
            var select = (Data._ID + " IN (" +
                    "select " + Data._ID + " from view_data " +
                    "where " + Data.MIMETYPE + "=\"" + "vnd.huawei.cursor.item/hicall_device" + "\"" +
                    " AND " + Data.SYNC2 + ">? ")
            if (MeetimeFeatureManager.isMeetimeCutMode()) {
                // Cut mode drops DATA5 values 2 and 5; the trailing spaces keep the concatenated
                // SQL valid.
                select += "AND ${Data.DATA5} not in (2, 5) "
            }
            select += "group by " + Data.CONTACT_ID +
                    ", " + Data.DATA5 + ")"
            // Decimal string of the stored level, compared against SYNC2 in the selection.
            val selectArgs = arrayOf(
                DeviceFinder.getLastFindTimeLevelSecond(this@NewHiCallDeviceShowFragment.context).toString(10)
            )
            // Follows the user's name-order preference, using the primary sort key unless the
            // alternative order is chosen.
            val sortOrder: String =
                    if (ContactsPreferences(this@NewHiCallDeviceShowFragment.context ?: ContactsApplication.getContext())
                            .sortOrder
                        == ContactsPreferences.ORDER_PRIMARY) {
                        Data.SORT_KEY_PRIMARY
                    } else {
                        Data.SORT_KEY_ALTERNATIVE
                    }
            return CursorLoader(
                this@NewHiCallDeviceShowFragment.context ?: ContactsApplication.getContext(), cursorUri,
                PROJECTION, select, selectArgs, sortOrder
            )
        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            HwLog.i(TAG, "NewHiCallDeviceShowFragment.mDeviceLoaderCallback.onLoadFinished")
            // When the host is gone and an adapter exists, the cursor is cleared and the time is
            // not recorded; with no adapter the code falls through and still records it.
            if (!ActivityHelper.isActivityValid(activity) || !isAdded) {
                HwLog.w(TAG, false, "Activity is invalid or is detached.")
                if (mAdapter != null) {
                    mAdapter?.changeCursor(null)
                    return
                }
            }
            if (mAdapter != null) {
                mAdapter?.changeCursor(data)
            }
            // The loader keeps the argument built in onCreateLoader, so this new time only affects
            // loaders created later.
            DeviceFinder.setLastFindTimeLevelSecond(
                context, System
                    .currentTimeMillis()
            )
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {}
    }

    override fun onStart() {
        super.onStart()
        val manager: LoaderManager? = loaderManager
        // Loader id 0 is reused on later onStart calls instead of being recreated, so its cursor
        // and selection stay the same.
        manager?.initLoader(0, null, mDeviceLoaderCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedState: Bundle?
    ): View? {
        val mContext = context ?: ContactsApplication.getContext()

        // Starts with no cursor; rows arrive in onLoadFinished.
        mAdapter = HiCallDeviceAdapter(mContext, null)
        listAdapter = mAdapter
        return super.onCreateView(inflater, container, savedState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.divider = null
    }

    override fun onListItemClick(list: ListView, view: View, position: Int, id: Long) {
        // Maps the position to the adapter's contact URI and opens ContactDetailActivity
        // explicitly through ActivityStartHelper.
        val uri = mAdapter?.getContactUri(position)
        val viewContactIntent = Intent(Intent.ACTION_VIEW, uri)
        viewContactIntent.setClass(context!!, ContactDetailActivity::class.java)
        ActivityStartHelper.startActivity(context, viewContactIntent)
    }

    companion object {
        private val TAG = "NewHiCallDeviceShowFragment"
    }

}
