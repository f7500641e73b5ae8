/*
 * Loads the call log for a single device, identified by the com id stored as the first element of
 * the inherited numbers list rather than by a phone number. getCallLogForNumber queries the calls
 * provider filtered on that id, newest first. Each row is then converted into PhoneCallDetails
 * through the inherited helper, and the cursor is closed afterwards.
 */
package com.android.contacts.hap.hicall.detail

import android.content.Context
import android.database.Cursor
import com.android.contacts.PhoneCallDetails
import com.android.contacts.calllog.CallLogDetailHelper
import com.android.contacts.calllog.CallLogDetailModel
import com.android.contacts.compatibility.QueryUtil
import com.android.contacts.detail.ShareState
import com.android.contacts.hap.EmuiFeatureManager

/**
 * model for call log detail data
 */
class DeviceCallLogDetailModel(private val mContext: Context,
                               state: ShareState)
    : CallLogDetailModel(mContext, state) {

    /**
     * Returns the call log details of the device.
     *
     * @return array of [PhoneCallDetails], empty if there is no device com id or no cursor.
     */
    override fun getCallLogForNumber(): Array<PhoneCallDetails> {
        if (numbers.isEmpty()) {
            return emptyArray()
        }
        val cursor = queryDeviceCallLog() ?: return emptyArray()

        return buildCallLogDetails(cursor)
    }

    /**
     * query call logs for device detail
     */
    private fun queryDeviceCallLog(): Cursor? {
        val selection: String
        // With the call-type feature, only rows whose meetime_call_type is 0 or 2 are kept, plus
        // the data5/data2 condition; rows of type 6 are excluded in both branches.
        if (EmuiFeatureManager.isSupportMeetimeCallTypeFeature(mContext)) {
            selection = "hicall_device_com_id=? AND (type <> 6) AND " +
                    "(meetime_call_type = 0 OR meetime_call_type = 2)" +
                    "AND (data5 is null OR (data2 != '0' AND data2 is not null))"
        } else {
            selection = "hicall_device_com_id=? AND (type <> 6)"
        }

        // The selection has a single placeholder, so only the first element of numbers is bound
        // even if the list holds more.
        val selectionArs = arrayOf<String>(numbers[0] as String)

        return mContext.contentResolver
                .query(QueryUtil.getCallsContentUri(),
                        CallLogDetailHelper.getCallLogProjection(mContext),
                        selection,
                        selectionArs,
                        "date DESC")
    }

    /**
     * build call log detail items from record
     */
    private fun buildCallLogDetails(cursor: Cursor): Array<PhoneCallDetails> {
        val details = ArrayList<PhoneCallDetails>()
        try {
            // moveToNext from the cursor's initial position visits every row, and the finally
            // block closes the cursor even if building a detail throws.
            while (cursor.moveToNext()) {
                // Repeats the emptiness guard from getCallLogForNumber; with an empty list every
                // row would be skipped and the result would be empty.
                val deviceNumber = if (numbers.size > 0) numbers[0] as String else continue
                val callLogDetails = getCallLogDetailHelper()
                        .getPhoneCallDetailsForUri(cursor, phoneNumberHelper, deviceNumber)
                details.add(callLogDetails)
            }
        } finally {
            cursor.close()
        }
        // Runs only after the loop finishes normally, so the number cache is not cleared when a
        // row fails.
        callLogDetailHelper.clearNumberInfoCache()
        return details.toTypedArray()
    }
}
