/*
 * Looks up HiCall device rows in the contacts provider, found by their custom mimetype, and copies
 * them onto caller objects. queryContactInfoFromProfile scans the user's profile for one device
 * and builds a new ContactInfo from it. queryHiCallDeviceInfo adds the devices of a known contact,
 * or of a device id and number pair, to an existing ContactInfo. queryHiCallDeviceOrdinal writes
 * each device's ordinal onto call-detail entries. Every query reads columns by position, so the
 * index numbers must follow the projections it uses. Each query closes its cursor in a finally
 * block and logs a SQLException instead of rethrowing it.
 */
package com.android.contacts.hap.hicall

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Profile
import android.text.TextUtils
import com.android.contacts.PhoneCallDetails
import com.android.contacts.calllog.ContactInfo
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.util.HwLog
import com.huawei.Caas.CaasUtils
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.ExceptionMapping
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager

private const val TAG = "HiCallContactInfoHelper"

/**
 * Mimetype that marks HiCall device rows in the Data table; queries filter or match on it.
 */
private const val HICALL_DEVICE_MIMETYPE = "vnd.huawei.cursor.item/hicall_device"

/**
 * Returns null when the query yields no cursor. It returns a new ContactInfo for the first row
 * whose device id matches deviceComId, and ContactInfo.EMPTY when nothing matches. The early
 * return inside try still runs finally, so the cursor is closed.
 */
fun queryContactInfoFromProfile(context: Context, deviceComId: String): ContactInfo? {
    HwLog.i(TAG, "queryContactInfoFromProfile")
    var contactInfo: ContactInfo? = ContactInfo.EMPTY
    var cursor: Cursor? = null

    try {
        // Appending "data" to the profile URI reads the profile's Data rows rather than the
        // profile contact itself.
        cursor = context.contentResolver.query(
            Uri.withAppendedPath(Profile.CONTENT_URI, "data"),
            HiCallProfileQuery.PROFILE_PROJECTION,
            Data.MIMETYPE + "=?",
            arrayOf(HICALL_DEVICE_MIMETYPE), null
        )
        if (cursor == null) {
            HwLog.w(TAG, "queryContactInfoFromProfile,query returned cursor is null")
            return null
        }
        // Linear scan; rows after the first matching device id are never read.
        while (cursor.moveToNext()) {
            val queriedDeviceComId = cursor.getStringSafely(1)
            if (TextUtils.equals(queriedDeviceComId, deviceComId)) {
                contactInfo = ContactInfo()
                contactInfo.isProfile = true
                var deviceNickName = cursor.getStringSafely(4)
                // Fall back to the device name when no custom nickname is set
                if (deviceNickName.isNullOrBlank() ||
                    TextUtils.equals(deviceNickName,
                        context.resources.getString(R.string.default_device_nickname))) {
                    deviceNickName = cursor.getStringSafely(2)
                }

                // Column 3 is read twice with different second arguments. The value read with 0
                // picks the local device name, and the value read with 2 is passed to
                // addHiCallDevice.
                val deviceType = cursor.getIntSafely(3, 0)
                val myDeviceName = HiCallUtils.getMyDeviceName(context, deviceType)
                contactInfo.addHiCallDevice(myDeviceName, deviceNickName, queriedDeviceComId,
                    cursor.getIntSafely(3, 2))
                return contactInfo
            }
        }
    } catch (e: SQLException) {
        // A SQL failure falls through to the final return. That returns EMPTY unless the failure
        // happened after a match began filling a new ContactInfo.
        HwLog.e(TAG, "queryContactInfoFromProfile, " + ExceptionMapping.getMappedException("SQLException"))
    } finally {
        cursor?.close()
    }

    return contactInfo
}

/**
 * Adds devices to contactInfo in place and returns nothing. A null deviceComId selects rows by
 * contact id, exact number and the device mimetype. Otherwise rows are selected by DATA4 equal to
 * the device id and a loose number match on DATA1.
 */
fun queryHiCallDeviceInfo(context: Context, contactInfo: ContactInfo, deviceComId: String?) {
    HwLog.i(TAG, "queryHiCallDeviceInfo")
    val queryUri = Data.CONTENT_URI
    var selection = StringBuilder()
    val selectionArgs: Array<String>?
    if (deviceComId == null) {
        // The contact id is taken from lookupUri, and the number is a selection argument, so both
        // are needed.
        if (contactInfo.lookupUri == null || contactInfo.number == null) {
            return
        }

        selection = selection.append(Data.CONTACT_ID).append("=? AND ").append(Data.DATA1)
            .append("=? AND ").append(Data.MIMETYPE).append("=?")
        val contactID = CommonUtilMethods.getContactIdFromUri(contactInfo.lookupUri)
        HwLog.d(TAG, "queryHiCallDeviceInfo,contactId=$contactID")
        // A result of -1 from getContactIdFromUri means no contact id could be read, so no query
        // runs.
        if (contactID == -1L) {
            return
        }

        val number = contactInfo.number
        selectionArgs = arrayOf(contactID.toString(), number, HICALL_DEVICE_MIMETYPE)
    } else {
        // PHONE_NUMBERS_EQUAL is the SQLite function Android registers for comparing phone numbers
        // loosely, for example across formatting differences.
        selection = selection.append(Data.DATA4).append("=? AND ")
            .append("PHONE_NUMBERS_EQUAL(").append(Data.DATA1).append(",?)")
        val number = contactInfo.number
        selectionArgs = arrayOf(deviceComId, number)
    }

    val projection: Array<String>
    // With multi-number support, the projection gains two trailing columns. If DEVICE_PROJECTION
    // has N entries, the array has N+2, and positions N and N+1 get the two names. The "" fillers
    // are all overwritten.
    if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(context)) {
        // Extra columns for the outgoing number and the account id
        val appendSize = 2
        projection = Array(HiCallDeviceQuery.DEVICE_PROJECTION.size + appendSize) { "" }
        System.arraycopy(HiCallDeviceQuery.DEVICE_PROJECTION,
            0, projection, 0, HiCallDeviceQuery.DEVICE_PROJECTION.size)
        projection[HiCallDeviceQuery.DEVICE_PROJECTION.size] = "meetime_default_number"
        projection[HiCallDeviceQuery.DEVICE_PROJECTION.size + 1] = "hw_account_id"
    } else {
        projection = HiCallDeviceQuery.DEVICE_PROJECTION
    }

    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(queryUri, projection, selection.toString(), selectionArgs, null)
        if (cursor == null) {
            HwLog.w(TAG, "queryHiCallDeviceInfo,cursor is null");
            return
        }

        // Each row with a non-empty device id adds one device. The outgoing number and account id
        // are overwritten per row, so the last row's values remain.
        while (cursor.moveToNext()) {
            val queriedDeviceComId = cursor.getStringSafely(0)
            if (!TextUtils.isEmpty(queriedDeviceComId)) {
                contactInfo.addHiCallDevice(getDisplayName(context, contactInfo.name, cursor),
                    cursor.getStringSafely(4),
                    queriedDeviceComId,
                    cursor.getIntSafely(1, 2))
            }

            // These columns are looked up by name because they exist only in the extended
            // projection; otherwise getColumnIndex returns -1 and they are skipped.
            val outgoingNumIndex = cursor.getColumnIndex("meetime_default_number")
            if (outgoingNumIndex != -1) {
                contactInfo.setOutgoingNum(cursor.getStringSafely(outgoingNumIndex))
            }

            val hwAccountIdIndex = cursor.getColumnIndex("hw_account_id")
            if (hwAccountIdIndex != -1) {
                contactInfo.setHwAccountId(cursor.getStringSafely(hwAccountIdIndex))
            }
        }
    } catch (e: SQLException) {
        HwLog.e(TAG, "queryHiCallDeviceInfo," + ExceptionMapping.getMappedException("SQLException"))
    } finally {
        cursor?.close()
    }
}

/**
 * Does nothing unless HiCall is supported and all three arguments are non-null. Ordinals are
 * written into the matching details entries, and nothing is returned.
 */
fun queryHiCallDeviceOrdinal(context: Context?, contactsUri: Uri?, details: Array<PhoneCallDetails>?) {
    if (EmuiFeatureManager.isSupportHiCall() && context != null && contactsUri != null && details != null) {
        HwLog.w(TAG, "queryHiCallDeviceOrdinal begin...");
        val queryUri = Data.CONTENT_URI
        var selection = StringBuilder()
        val deviceComIdList = ArrayList<String?>()

        selection = selection.append(Data.DATA4).append(" in (")
        // Builds one placeholder per detail that has a device id and whose feature-derived device
        // type is not 2. Example: with two such details, the selection becomes data4 in (?,?) AND
        // mimetype=? AND contact_id=?.
        for (detail in details) {
            if (detail.devComId != null
                && CaasUtils.getDeviceTypeByFeature(detail.callsTypeFeatures) != 2) {
                // The first placeholder has no leading comma, so the IN list stays valid SQL.
                if (!deviceComIdList.isEmpty()) {
                    selection = selection.append(",?")
                } else {
                    selection = selection.append("?")
                }

                deviceComIdList.add(detail.devComId)
            }
        }

        // With no eligible details, no query runs, which avoids an empty IN () clause.
        if (!deviceComIdList.isEmpty()) {
            selection = selection.append(") AND ").append(Data.MIMETYPE).append("=? AND ")
                .append(Data.CONTACT_ID).append("=?")
            // The mimetype and contact id must be appended after the device ids so the arguments
            // line up with the placeholders in order.
            deviceComIdList.add(HICALL_DEVICE_MIMETYPE)
            val contactId = CommonUtilMethods.getContactIdFromUri(contactsUri)
            deviceComIdList.add(contactId.toString())
            var cursor: Cursor? = null

            try {
                cursor = context.contentResolver.query(queryUri,
                    HiCallDeviceQuery.DEVICE_PROJECTION,
                    selection.toString(),
                    deviceComIdList.toTypedArray(), null)
                if (cursor == null) {
                    HwLog.w(TAG, false, "queryHiCallDeviceOrdinal,cursor is null")
                    return
                }

                while (cursor.moveToNext()) {
                    val deviceComId = cursor.getStringSafely(0)
                    // Column 3 of DEVICE_PROJECTION is read as the ordinal, with 1 as the second
                    // argument.
                    val deviceOrdinal = cursor.getIntSafely(3, 1)

                    // Every detail sharing the row's device id receives the ordinal, so duplicate
                    // call entries for one device all get updated.
                    for (detail in details) {
                        if (deviceComId != null && deviceComId == detail.devComId) {
                            detail.setOrdinal(deviceOrdinal)
                        }
                    }
                }
            } catch (e: SQLException) {
                HwLog.e(TAG, false, "queryHiCallDeviceOrdinal," + ExceptionMapping.getMappedException("SQLException"))
            } finally {
                cursor?.close()
            }

            HwLog.w(TAG, "queryHiCallDeviceOrdinal end...");
        }
    }
}

/**
 * Column 1 holds the device type. Private device types yield a null name; otherwise the contact
 * name is forced left-to-right before being combined with the type.
 */
private fun getDisplayName(context: Context, contactName: String?, cursor: Cursor): String? {
    val deviceType = cursor.getIntSafely(1, 0)
    return if (HiCallUtils.isDevicePrivate(deviceType)) {
        null
    } else HiCallUtils.getContactsDeviceName(context, FormatUtils.forceLeftToRight(contactName), deviceType)
}
