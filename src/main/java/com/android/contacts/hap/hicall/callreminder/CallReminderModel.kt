/*
 * Turns a reminder cursor into CallReminderEntry objects and counts unread rows, reading columns
 * by fixed index: 0 name, 1 contact id, 2 photo, 3 read flag, 5 self-device flag, 6 com id, 7
 * device type. Both methods move to the first row and walk to the end, so they change the cursor's
 * position and leave it open for the caller to close.
 */
package com.android.contacts.hap.hicall.callreminder

import android.database.Cursor
import com.android.contacts.util.HwLog
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely

class CallReminderModel : ICallReminderModel {
    private val TAG: String = "CallReminderModel"

    /**
     * Returns null rather than an empty list when the cursor is null or has no rows. Name and com
     * id fall back to empty strings even if the safe getter yields null, while the photo keeps
     * whatever it returns, possibly null.
     */
    override fun getCallReminderEntrys(cursor: Cursor?): ArrayList<CallReminderEntry>? {

        if (cursor == null || !cursor.moveToFirst()) {
            HwLog.e(TAG, false, "getCallReminderEntry cursor is null")
            return null
        }

        val entryArray = ArrayList<CallReminderEntry>()
        do {
            val contactName = cursor.getStringSafely(0, "") ?: ""
            val contactId = cursor.getLongSafely(1, 0L)
            val contactPhoto = cursor.getStringSafely(2, "")
            val isRead = cursor.getIntSafely(3, 0) == 1
            val isSelfDevice = cursor.getIntSafely(5, 0) == 1
            val comId = cursor.getStringSafely(6, "") ?: ""
            val type = cursor.getIntSafely(7, 0)
            val entry = CallReminderEntry(contactName, contactId, contactPhoto,
                    isRead, isSelfDevice, comId, type)

            entryArray.add(entry)
        } while (cursor.moveToNext())
        return entryArray
    }

    fun getCallReminderUnReadCount(cursor: Cursor?): Int {
        if (cursor == null || !cursor.moveToFirst()) {
            HwLog.e(TAG, false, "getCallReminderEntry cursor is null")
            return 0
        }

        var unReadCount = 0
        do {
            // A row counts as unread only when column 3 reads 0; because the fallback value is
            // also 0, a row whose flag can't be read is counted too.
            if (cursor.getIntSafely(3, 0) == 0) {
                unReadCount++
            }
        } while (cursor.moveToNext())
        return unReadCount
    }
}
