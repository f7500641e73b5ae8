/*
 * Builds the Intent that opens a call detail screen for one call log entry. It reads from the
 * given cursor and the PhoneCallDetails. getIntent first moves the cursor to the entry's row and
 * then picks a target. HiCall profile rows without third-party info go to
 * getHiCallDeviceViewIntent, which opens DeviceDetailActivity. All other rows go to
 * ContactDetailActivity, with extras taken from cursor columns and details, and the intent is
 * retargeted to ThirdCallDetailActivity when thirdCallInfo is present. For grouped entries both
 * paths step the cursor forward groupSize rows to collect call ids, so the cursor is not left at
 * its starting row.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.android.contacts.ContactsUtils
import com.android.contacts.PhoneCallDetails
import com.android.contacts.activities.ContactDetailActivity
import com.android.contacts.compatibility.CompatUtils
import com.android.contacts.hap.CommonConstants
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.hicall.detail.DeviceDetailActivity
import com.android.contacts.hap.hicall.detail.ThirdCallDetailActivity
import com.huawei.Caas.CaasUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely

/**
 * Call log call detail intent provider.
 */
class CallLogCallDetailIntentProvider(
        private val details: PhoneCallDetails?,
        private val callLogAdapterCursor: Cursor?,
        private val groupSize: Int,
        private val isHiCallProfile: Boolean
) :
        IntentProvider() {

    /**
     * Returns null when context or cursor is missing, when the cursor is closed, or when the
     * entry's row is a section header. Once those checks pass, details must be non-null because it
     * is unwrapped with !!.
     */
    override fun getIntent(context: Context?): Intent? {
        val details = details
        val cursor = callLogAdapterCursor
        if (context == null || cursor == null || cursor.isClosed) {
            return null
        }
        // Every later column read and the group loop start from this row, the first row of the
        // entry's group.
        cursor.moveToPosition(details!!.phoneCallDetailsPosition)
        if (CallLogQuery.isSectionHeader(cursor)) {
            return null
        }
        // Rows that carry thirdCallInfo skip this branch even in the HiCall profile and are
        // redirected further down.
        if (isHiCallProfile && details.thirdCallInfo == null) {
            return getHiCallDeviceViewIntent(context, details, cursor, groupSize)
        }

        val intent = Intent(context, ContactDetailActivity::class.java)
        // Column 11 holds the cached contact lookup uri
        var contactUri = cursor.getStringSafely(11)
        // Falls back to the lookup uri held in details when the cursor column is null.
        if (contactUri == null) {
            contactUri = details.callLookupUriStr
        }
        if (contactUri != null) {
            intent.data = Uri.parse(contactUri)
        } else {
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", true)
        }
        // TextUtils.isEmpty counts both null and empty as no contact. The no-name HiCall flag
        // needs a device id and call features that CaasUtils does not report as a handle-set
        // device.
        if (TextUtils.isEmpty(contactUri)) {
            if (!TextUtils.isEmpty(details.devComId) && !CaasUtils.isHiCallHandleSetDevice(details.callsTypeFeatures)) {
                intent.putExtra("is_no_name_hicall", true)
            }
        }

        // Every single-row read must happen before the group loop below, which moves the cursor
        // onto other rows.
        val number = cursor.getStringSafely(1)
        val numberPresentation = cursor.getIntSafely(17, 3)
        if (number != null) {
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", number)
        }
        intent.putExtra("EXTRA_CALLS_TYPE_FEATURES", details.callsTypeFeatures)
        val outgoingNum = details.outgoingNum
        intent.putExtra("EXTRA_OUTGOING_NUM", outgoingNum)
        val postDialDigits: String?
        if (CompatUtils.isNCompatible()) {
            postDialDigits = cursor.getStringSafely(CallLogQuery.POST_DIAL_DIGITS)
            intent.putExtra("EXTRA_CALL_LOG_POST_DIAL_DIGITS", postDialDigits)
        }

        val geocode = cursor.getStringSafely(7)
        if (geocode != null) {
            intent.putExtra("EXTRA_CALL_LOG_GEO", geocode)
        }
        val countryIso = cursor.getStringSafely(5)
        if (countryIso != null) {
            intent.putExtra("EXTRA_CALL_LOG_COUNTRY_ISO", countryIso)
        }

        // Order of preference: the formatted number from details, then cursor column 15, then the
        // raw number formatted with the current country ISO.
        val formattedNumberStr = details.formattedNumberStr
        if (formattedNumberStr != null) {
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formattedNumberStr)
        } else {
            var formattedNumber = cursor.getStringSafely(15)
            if (formattedNumber == null) {
                formattedNumber = ContactsUtils.formatPhoneNumber(number, null, ContactsUtils.getCurrentCountryIso(context), context)
            }
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formattedNumber)
        }

        val normalizedNumber = cursor.getStringSafely(13)
        if (normalizedNumber != null) {
            intent.putExtra("EXTRA_NORMALIZED_NUMBER",
                    normalizedNumber)
        }
        val duration = cursor.getStringSafely(3)
        if (duration != null) {
            intent.putExtra("EXTRA_DURATION", duration)
        }

        val mCnapCallMark = cursor.getStringSafely(28)
        if (!TextUtils.isEmpty(mCnapCallMark)) {
            intent.putExtra("EXTRA_CNAP_CALL_MARK", mCnapCallMark)
        }
        intent.putExtra("EXTRA_CALL_LOG_PRESENTATION", numberPresentation)
        // Origin mark info is sent only together with non-empty mark info.
        if (!TextUtils.isEmpty(details.numberMarkInfo)) {
            intent.putExtra("EXTRA_CALL_LOG_MARKINFO", details.numberMarkInfo)
            intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", details.originMarkInfo)
        }
        // The optional customization hook runs while the cursor is still on the entry's own row.
        if (CUST_INTENT_PROVIDER != null) {
            CUST_INTENT_PROVIDER.addCustomizedIntentExtras(intent, cursor)
        }
        intent.putExtra("INTENT_FROM_DIALER", true)
        intent.putExtra("EXTRA_IGNORE_INCOMING_CALLLOG_IDS", true)
        intent.putExtra("contact_display_name", details.name)
        // For a group, the loop reads column 0 from groupSize consecutive rows, using 0 when that
        // read fails, and advances after each one. With custom number matching on, a row is kept
        // only if its name or number and its number with country match the first row. For example,
        // a group of 3 with one differing row yields 2 ids. A single entry sends just
        // details.rowId.
        if (groupSize > 1) {
            val lcalllogids = ArrayList<Long>(groupSize)
            for (i in 0 until groupSize) {
                if (CommonConstants.IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED) {
                    if (CommonUtilMethods.equalByNameOrNumber(details.name, number, cursor.getStringSafely(8), cursor.getStringSafely(1))
                            && CommonUtilMethods.compareNumsHw(number, countryIso, cursor.getStringSafely(1), cursor.getStringSafely(5))) {
                        val id = cursor.getLongSafely(0, 0L)
                        lcalllogids.add(id)
                    }
                } else {
                    lcalllogids.add(cursor.getLongSafely(0, 0L))
                }

                cursor.moveToNext()
            }
            val calllogids: Array<Long>
            calllogids = lcalllogids.toTypedArray()
            intent.putExtra("EXTRA_CALL_LOG_IDS", calllogids.toLongArray())
        } else {
            intent.putExtra("EXTRA_CALL_LOG_IDS", longArrayOf(details.rowId))
        }
        intent.putExtra("contact_display_name_is_special_num", details.isSpecialNumber)
        // In split screen, the row id is also passed as the selected id.
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            intent.putExtra("EXTRA_ID_SELECTED", details.rowId)
        }
        // The intent built above is reused with its extras, but INTENT_FROM_DIALER is overwritten
        // to false. A callee entry shows the callee display info. A caller entry sends two caller
        // display fields.
        if (details.thirdCallInfo != null) {
            intent.setClass(context, ThirdCallDetailActivity::class.java)
            intent.putExtra("is_from_third", true)
            intent.putExtra("extra_app_info", details.thirdCallInfo.mDescription)
            if (details.thirdCallInfo != null) {
                intent.putExtra("extra_caller_app_name", details.thirdCallInfo.mCallerAppName)
                val isCallee = details.thirdCallInfo.mIsCallee
                intent.putExtra("INTENT_FROM_DIALER", false)
                intent.putExtra("extra_third_call_is_calleee", isCallee)
                intent.putExtra("extra_is_my_device", details.thirdCallInfo.mIsContact)
                if (isCallee) {
                    intent.putExtra("extra_third_call_name", details.thirdCallInfo.mCalleeDisplayInfo)
                } else {
                    intent.putExtra("extra_third_call_name", details.thirdCallInfo.mCallerDisplayInfo1)
                    intent.putExtra("extra_caller_display_info", details.thirdCallInfo.mCallerDisplayInfo2)
                }
            }
        }
        return intent
    }

    /**
     * The device id is sent both as the device id and as the number. Grouped ids are collected
     * from column 0 without any matching, and the cursor advances groupSize rows just as in
     * getIntent.
     */
    private fun getHiCallDeviceViewIntent(context: Context, details: PhoneCallDetails, cursor: Cursor, groupSize: Int): Intent {
        val intent = Intent(context, DeviceDetailActivity::class.java)
        intent.putExtra("extra_deviceComId", details.devComId)
        intent.putExtra("EXTRA_CALL_LOG_NUMBER", details.devComId)
        val outgoingNum = details.outgoingNum
        intent.putExtra("EXTRA_OUTGOING_NUM", outgoingNum)
        if (groupSize > 1) {
            val calllogids = LongArray(groupSize)
            for (i in 0 until groupSize) {
                calllogids[i] = cursor.getLongSafely(0, 0L)
                cursor.moveToNext()
            }
            intent.putExtra("EXTRA_CALL_LOG_IDS", calllogids)
        } else {
            intent.putExtra("EXTRA_CALL_LOG_IDS", longArrayOf(details.rowId))
        }
        return intent
    }
}
