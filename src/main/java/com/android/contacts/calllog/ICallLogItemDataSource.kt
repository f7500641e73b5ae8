/*
 * Supplies per-row call log data: contact lookups by number or device id, voicemail and emergency
 * number checks, clearable caches, deletion, and background request processing. Callers start,
 * stop and destroy the request processing, and it reports back through ILoadCallLogItemCallBack.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.Intent
import android.database.Cursor

import com.android.contacts.PhoneCallDetails

interface ICallLogItemDataSource {

    fun initSpecialNumbersMap()

    /**
     * Returns a non-null ContactInfo even when the number or cursor is null.
     */
    fun getContactInfo(number: String?, callDetails: Cursor?): ContactInfo

    fun getContactInfoByComId(devComId: String?, number: String?): ContactInfo

    fun injectContactInfoForTest(
        number: String,
        countryIso: String,
        contactInfo: ContactInfo
    )

    fun deleteCallLog(intent: Intent, context: Context)

    /**
     * Reads the row at the given position from the cursor. The two flags say which tab or screen
     * is asking.
     */
    fun parsePhoneCallDetails(
        cursor: Cursor,
        position: Int,
        isFromCallLogFragment: Boolean,
        isUnknownCallTab: Boolean,
        callBack: ILoadCallLogItemCallBack
    ):PhoneCallDetails

    fun notifyVoicemailNumChanged()

    fun setScrollState(fling:Boolean)

    fun clearContactInfoCache()

    fun clearPresetCache()

    fun startRequestProcessing(callBack: ILoadCallLogItemCallBack)

    fun stopRequestProcessing()

    fun destroyRequestProcessing()

    fun isVoicemailNum(aNumber: String?): Boolean

    fun releaseEmergencyNumberCache()


    fun addEmergencyNumber(emergencyNumber: String)

    fun addNonEmergencyNumber(nonEmergencyNumber: String)

    fun disableRequestProcessingForTest()


    /**
     * Its only method asks the caller to redraw.
     */
    interface ILoadCallLogItemCallBack {
        fun needReDraw()

    }
}
