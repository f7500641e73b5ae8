/*
 * Loads call log entries for a contact's first number that were placed through one third-party
 * app, named by the shared state's extra info. getCallLogForNumber returns an empty array when
 * there are no numbers, no app name or no cursor. Otherwise it queries the calls provider and
 * turns each row into PhoneCallDetails with the inherited helper, which is cleared afterwards.
 */
package com.android.contacts.hap.hicall.detail

import android.content.Context
import android.database.Cursor
import android.provider.CallLog.Calls
import com.android.contacts.PhoneCallDetails
import com.android.contacts.calllog.CallLogDetailHelper
import com.android.contacts.calllog.CallLogDetailModel
import com.android.contacts.compatibility.QueryUtil
import com.android.contacts.detail.ShareState
import com.android.contacts.hap.hicall.HiCallUtils

class ThirdCallLogDetailModel(private val mContext: Context, state: ShareState) :
    CallLogDetailModel(mContext, state) {
    override fun getCallLogForNumber(): Array<PhoneCallDetails> {
        if (numbers.isEmpty()) {
            return emptyArray()
        }
        val packageName = HiCallUtils.getThirdAppName(mState?.extraInfo)
        if (packageName.isNullOrEmpty()) {
            return emptyArray()
        }
        val cursor : Cursor?  =  queryThirdCallLog(packageName)
        return if (cursor != null) buildCallLogDetails(cursor) else emptyArray()
    }

    private fun queryThirdCallLog(packProName: String?): Cursor? {
        val selection = StringBuilder()
        val singleContactSelectionArg = "PHONE_NUMBERS_EQUAL(number, ?)"
        // A row matches when its number equals the first number, it is not deleted and not
        // blocked, and either data2 is 0 with data3 equal to the package, or data5 contains a
        // caller_app_name entry holding the package.
        selection.append("(").append(singleContactSelectionArg).append(") AND ")
            .append("deleted").append(" = 0 AND ")
            .append(Calls.TYPE).append(" <> ").append(Calls.BLOCKED_TYPE)
            .append(" AND ((").append("data2").append(" = 0 AND ")
            .append("data3").append(" = ?) OR ").append(
                "data5").append(" LIKE ?").append(
                ")")
        // Only numbers[0] is queried. For the package com.example.app the third argument becomes
        // %"caller_app_name":"com.example.app"%.
        val selectionArgs: Array<String?> = arrayOf(numbers[0], packProName,
            "%\"caller_app_name\":\"" + packProName + "\"%")
        val projection: Array<String?> = CallLogDetailHelper.getCallLogProjection(mContext)
        // data5 and data2 are appended after the standard projection, so the existing column
        // positions stay as they were.
        val queryProjection: Array<String?> = arrayOfNulls<String>(projection.size + 2)
        System.arraycopy(projection, 0, queryProjection, 0, projection.size)
        queryProjection[queryProjection.size - 2] = "data5"
        queryProjection[queryProjection.size - 1] = "data2"
        return mContext.contentResolver.query(QueryUtil.getCallsContentUri(), queryProjection,
            selection.toString(), selectionArgs, Calls.DEFAULT_SORT_ORDER
        )
    }

    private fun buildCallLogDetails(cursor: Cursor): Array<PhoneCallDetails> {
        val details: MutableList<PhoneCallDetails> = ArrayList()
        // use closes the cursor even if building a row throws.
        cursor.use {
            while (cursor.moveToNext()) {
                val phoneCallDetails = callLogDetailHelper.getPhoneCallDetailsForUri(
                    cursor, phoneNumberHelper
                )
                details.add(phoneCallDetails)
            }
        }
        // The number info cache is cleared after every build, so later loads do not reuse it.
        callLogDetailHelper.clearNumberInfoCache()
        return details.toTypedArray()
    }
}
