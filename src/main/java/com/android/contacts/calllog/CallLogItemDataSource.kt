/*
 * Turns call-log cursor rows into display-ready PhoneCallDetails, filling name, lookup data,
 * geocode, number mark, duration text and relative date for each item. It keeps three expiring
 * ContactInfo caches (plain number, HiCall device plus number, preset contact) that CallLogUpdater
 * refreshes in the background. parsePhoneCallDetails reads the current row and the rows grouped
 * after it, then setContactInfo picks a cached ContactInfo or the call log's own copy, and
 * enqueues a lookup on a miss, an expiry or a mismatch. CallLogUpdater reports each result through
 * mUpdateCallLogCallback, which stores it and says whether the row needs redrawing. Voicemail and
 * special-number handling only take effect after notifyVoicemailNumChanged and
 * initSpecialNumbersMap have run.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.os.AsyncTask
import android.provider.CallLog
import android.telecom.TelecomManager
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.text.format.DateFormat

import com.android.contacts.ContactsUtils
import com.android.contacts.PhoneCallDetails
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.compatibility.CompatUtils
import com.android.contacts.compatibility.QueryUtil
import com.android.contacts.external.IntentHelper
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.hicall.HiCallUtils
import com.android.contacts.hap.hicall.MyDeviceInfo
import com.huawei.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityManager
import com.android.contacts.hap.numbermark.NumberMarkUtil
import com.android.contacts.hap.rcs.detail.RcsCallLogDetailHelper
import com.android.contacts.hap.service.NumberMarkInfo
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.hap.util.MultiUsersUtils
import com.android.contacts.hwsdk.PhoneNumberUtilsF
import com.android.contacts.util.DateUtils
import com.huawei.carcontact.dial.utils.ExpirableCache
import com.android.contacts.util.HwLog
import com.android.contacts.util.PhoneCapabilityTester
import com.android.contacts.util.TextUtil
import com.android.contacts.util.UriUtils
import com.android.dialer.util.ActiveAccountState
import com.google.common.annotations.VisibleForTesting
import com.huawei.Caas.CaasUtils
import com.huawei.contacts.R
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingLearnManage
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.NumberLocationCache
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil
import com.huawei.contacts.standardlib.util.HelpUtils

import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale

import kotlin.math.abs

/**
 * Open so setContactInfo and enqueueRequest can be overridden; the context supplies resources and,
 * in notifyVoicemailNumChanged, is checked for being a PeopleActivity.
 */
open class CallLogItemDataSource(val context: Context) : ICallLogItemDataSource {

    /**
     * Owns the background lookup queue; init wires mUpdateCallLogCallback into it, and
     * startRequestProcessing and enqueueRequest hand it the item callback before use.
     */
    private var mCallLogUpdater: CallLogUpdater = CallLogUpdater(context)
    private val mResources: Resources = context.resources

    /**
     * Set only by disableRequestProcessingForTest; once true, startRequestProcessing does nothing,
     * while enqueueRequest still queues requests.
     */
    @Volatile
    private var mRequestProcessingDisabled = false

    /**
     * Lookup results keyed by number plus country ISO; all three caches are created with capacity
     * 100 in init, and entries stay readable after expiry through getPossiblyExpired and
     * getCachedValue.
     */
    private var mContactInfoCache: ExpirableCache<NumberWithCountryIso, ContactInfo>
    /**
     * Used instead of the plain cache whenever a call carries a HiCall device com id, so the same
     * number on different devices keeps separate contact info.
     */
    private var mHiCallContactInfoCache: ExpirableCache<HiCallDeviceWithNumber, ContactInfo>
    /**
     * Kept apart from the plain cache so clearPresetCache can expire preset entries without
     * touching the other two caches.
     */
    private var mPresetContactInfoCache: ExpirableCache<NumberWithCountryIso, ContactInfo>

    private val sEmergencyNumberCache = HashSet<String>() //avoid repeat query

    /**
     * Insertion-ordered so addNonEmergencyNumber can evict the oldest number when the set grows
     * past 500.
     */
    private val sNonEmergencyNumberCache = LinkedHashSet<String>()

    /**
     * Null until initSpecialNumbersMap runs; mHandleSpecialNumbers stays false until then, which
     * keeps setContactInfo from indexing the map with !!.
     */
    private var mSpecialNumbersMap: Map<String, ContactsUtils.PredefinedNumbers>? = null
    private var mHandleSpecialNumbers = false

    /**
     * Read once in init; when false, setContactInfo never substitutes the emergency name or raises
     * needQueryEmergency, and mEmergencyName stays null.
     */
    private val mDisplayEmergencyNumber: Boolean
    private var mEmergencyName: String? = null

    /**
     * Resolved from resources the first time a row needs the unknown-location text, then reused
     * for every later row.
     */
    private var mDefaultGeocode: String? = null
    /**
     * Updated by setScrollState; while true, parsePhoneCallDetails skips the feature column, and
     * setContactInfo neither enqueues lookups, stores placeholders nor applies predefined
     * special-number names.
     */
    private var mIsFling = false

    /**
     * Loaded by notifyVoicemailNumChanged; isVoicemailNum compares against both, so until then
     * only the long-voicemail check can match.
     */
    private var mSim1VoiceMailNumber: String? = null
    private var mSim2VoiceMailNumber: String? = null

    /**
     * Called by CallLogUpdater with a finished lookup: it picks one of the three caches, stores
     * info there and returns true when info differs from what was cached, telling the updater the
     * item must be redrawn.
     */
    private val mUpdateCallLogCallback = object : CallLogUpdater.ContactInfoQueryCallback {
        override fun isContactInfoUpdated(info: ContactInfo, number: String?, countryIso: String?,
                                          contactInfo: ContactInfo): Boolean {
            val numberCountryIso = NumberWithCountryIso(number, countryIso)
            var lookupUri = info.lookupUri
            // Preset only when contactInfo has a name, info's lookup URI has the
            // com.android.contacts.app authority and the number-identity component is installed;
            // every other case goes to the HiCall or plain cache.
            val isPresetContactInfo = if (!TextUtils.isEmpty(contactInfo.name) && lookupUri != null
                    && lookupUri.authority == "com.android.contacts.app") {
                if (NumberIdentityManager.isNumberIdentityInstalled()) {
                    true
                } else {
                    false
                }
            } else {
                false
            }
            var deviceId: String? = null
            // Only the first device in the list keys the HiCall cache.
            if (contactInfo.hiCallDeviceList != null && !contactInfo.hiCallDeviceList.isEmpty()) {
                deviceId = contactInfo.hiCallDeviceList[0].deviceComId
            }
            val isYellowPageMeetimeCallLog = YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(
                    contactInfo.getCallsTypeFeatures(),
                    contactInfo.number)
            // Yellow-page Meetime logs are never stored as preset even when the authority matches,
            // so they fall to the HiCall or plain cache.
            val cachedInfo = if (isPresetContactInfo && !isYellowPageMeetimeCallLog) {
                mPresetContactInfoCache.getPossiblyExpired(numberCountryIso)
            } else if (!deviceId.isNullOrEmpty()) {
                mHiCallContactInfoCache.getPossiblyExpired(HiCallDeviceWithNumber(deviceId, number))
            } else {
                mContactInfoCache.getPossiblyExpired(numberCountryIso)
            }
            // The item needs refreshing when the new info differs from the cached one.
            var shouldRequestUpdate = info != cachedInfo

            val cust = CallLogAdapter.cust
            // When the cust hook exists it may override the redraw decision, given the number and
            // contact type.
            cust?.let { shouldRequestUpdate = cust.initCustLookup(context, number, contactInfo.type, shouldRequestUpdate) }
            if (isPresetContactInfo && !isYellowPageMeetimeCallLog) {
                // A preset entry also clears the same key in the plain cache by putting null, so
                // getContactInfo, which checks the plain cache first, finds no stale plain value
                // ahead of the preset one.
                mPresetContactInfoCache.put(numberCountryIso, info)
                // If the same number exists in the non-preset cache, clear it
                val cachedNormalInfo = mContactInfoCache.getPossiblyExpired(numberCountryIso)
                if (cachedNormalInfo != null) {
                    mContactInfoCache.put(numberCountryIso, null)
                }
            } else if (!deviceId.isNullOrEmpty()) {
                mHiCallContactInfoCache.put(HiCallDeviceWithNumber(deviceId, number), info)
            } else {
                mContactInfoCache.put(numberCountryIso, info)
            }
            return shouldRequestUpdate
        }
    }

    init {
        mContactInfoCache = ExpirableCache.create(100)
        mHiCallContactInfoCache = ExpirableCache.create(100)
        mPresetContactInfoCache = ExpirableCache.create(100)
        mDisplayEmergencyNumber = ContactsUtils.displayEmergencyNumber(context)
        if (mDisplayEmergencyNumber) {
            mEmergencyName = mResources.getString(R.string.emergency_number)
        }
        // Must be set before any request runs; without it lookup results would never reach the
        // caches.
        mCallLogUpdater.mContactInfoQueryCallback = mUpdateCallLogCallback
    }

    /**
     * Reads the row at the cursor's current position; count is how many consecutive rows form this
     * item, which getCallTypes and setComIdsAndNumbers read ahead before restoring the position.
     * Contact info is resolved before geo and mark because setItemGeoLocation needs
     * isVoicemailNumber and isPresetContact, and setNumberMarkInfo tests the name and lookup URI
     * string that setContactInfo writes.
     */
    override fun parsePhoneCallDetails(cursor: Cursor, count: Int, isFromCallLogFragment: Boolean,
                                       isUnknownCallTab: Boolean,
                                       callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack): PhoneCallDetails {
        val callDetails = PhoneCallDetails()
        callDetails.phoneCallDetailsPosition = cursor.position
        callDetails.callId = cursor.getStringSafely(0)
        // A non-numeric call id gives rowId 0.
        callDetails.rowId = HelpUtils.formatToLong(callDetails.callId, 0)
        callDetails.voicemailUri = cursor.getStringSafely(6)
        callDetails.callType = cursor.getIntSafely(4, CallLog.Calls.INCOMING_TYPE)
        callDetails.mHdType = cursor.getIntSafely(27, 0)
        callDetails.number = cursor.getStringSafely(1)
        callDetails.isNumberEmpty = TextUtils.isEmpty(callDetails.number)
        // Post-dial digits are read only on N-compatible platforms; otherwise empty, and
        // getContactInfoFromCallLog appends this value to the number.
        callDetails.postDialDigits = if (CompatUtils.isNCompatible()) {
            cursor.getStringSafely(CallLogQuery.POST_DIAL_DIGITS)
        } else {
            EMPTY_STRINGS
        }
        callDetails.accountComponentName = cursor.getStringSafely(18)
        callDetails.accountId = cursor.getStringSafely(19)
        callDetails.presentation = cursor.getIntSafely(17, CallLog.Calls.PRESENTATION_ALLOWED)
        callDetails.countryIso = cursor.getString(5)
        // A missing date defaults to now, so getCallDate shows it as within one minute.
        callDetails.date = cursor.getLongSafely(2, System.currentTimeMillis())
        callDetails.duration = cursor.getLongSafely(3, 0)
        callDetails.subscriptionID = getSlotId(callDetails.accountComponentName, callDetails.accountId, callDetails.callType, cursor)
        callDetails.callLookupUriStr = cursor.getStringSafely(11)
        callDetails.callLookupUri = UriUtils.parseUriOrNull(callDetails.callLookupUriStr)
        callDetails.name = cursor.getStringSafely(8)
        callDetails.normalizedNumber = cursor.getStringSafely(13)
        // Only a value of 1 marks the call encrypted; any other value, including the default 0,
        // does not.
        callDetails.isEncryptCall = (1 == cursor.getIntSafely(cursor.getColumnIndex("encrypt_call"), 0))
        callDetails.encryptCallStatus.setEncryptCall(callDetails.isEncryptCall)
        callDetails.callsTypeFeatures = getCallsFeaturesValue(cursor)
        if (!mIsFling) {
            callDetails.feature = cursor.getIntSafely(20, 0)
        }
        // ring_times is read only when the feature is enabled and the column exists, with a
        // default of 1; getCallDuration uses it for missed calls.
        if (EmuiFeatureManager.isRingTimesDisplayEnabled()) {
            val ringTimesCursor = cursor.getColumnIndex("ring_times")
            ringTimesCursor.takeIf { ringTimesCursor >= 0 }?.run {
                callDetails.ringTimes = cursor.getIntSafely(ringTimesCursor, 1)
            }
        }
        if (isFromCallLogFragment) {
            callDetails.transcription = cursor.getStringSafely(22)
        }
        // Holds the types of every grouped row; the first entry, the current row, decides the
        // duration text.
        callDetails.callTypes = getCallTypes(cursor, count)
        callDetails.callDuraion = getCallDuration(callDetails.callTypes[0], callDetails.duration, callDetails.ringTimes)
        callDetails.callDate = getCallDate(callDetails.date)
        // && binds tighter than ||, so the item is preset either when the call log stored a name
        // with no lookup URI, or when the URI has the app authority and the number-identity
        // component is installed.
        callDetails.isPresetContact = if (!TextUtils.isEmpty(callDetails.name) && callDetails.callLookupUri == null
                || callDetails.callLookupUri != null && callDetails.callLookupUri?.authority == "com.android.contacts.app"
                && NumberIdentityManager.isNumberIdentityInstalled()) {
            true
        } else {
            false
        }
        val cust = CallLogAdapter.cust
        cust?.let { callDetails.isSdnNumber = cust.isSdnNumber(callDetails.getNumber()) }
        // The unknown-call tab and SDN numbers skip the voicemail check and stay non-voicemail.
        callDetails.isVoicemailNumber = if (!isUnknownCallTab && !callDetails.isSdnNumber) {
            isVoicemailNum(callDetails.getNumber())
        } else {
            false
        }
        // Runs only once the special-numbers map is set; a predefined non-emergency number is
        // marked special and return@let stops there, otherwise an SDN number is marked special, so
        // SDN marking also depends on the map being set.
        mSpecialNumbersMap?.let {
            if (mHandleSpecialNumbers && mSpecialNumbersMap?.get(callDetails.getNumber()) != null
                    && mSpecialNumbersMap?.get(callDetails.getNumber())?.isEmergencyNumber == false) {
                callDetails.isSpecialNumber = true
                return@let
            }
            if (callDetails.isSdnNumber) {
                callDetails.isSpecialNumber = true
            }
        }
        // HiCall rows, and yellow-page Meetime rows when that feature is on, take the device id
        // and number from the newest row in the group, plus remark, alias and third-party info
        // when those columns exist.
        if (EmuiFeatureManager.isSupportHiCall() && CaasUtils.isHiCallbyFeature(callDetails.callsTypeFeatures)
                || EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(context)
                && YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(callDetails.callsTypeFeatures, callDetails.number?.toString())) {
            setComIdsAndNumbers(callDetails, cursor, count)
            val dataColumn4 = cursor.getColumnIndex("data4")
            if (dataColumn4 != -1) {
                callDetails.setDeviceRemarkName(cursor.getStringSafely(dataColumn4))
            }
            val aliasName = cursor.getColumnIndex("alias_name")
            if (aliasName != -1) {
                callDetails.setAliasName(cursor.getStringSafely(aliasName))
            }
            val dataColumn5 = cursor.getColumnIndex("data5")
            if (dataColumn5 != -1) {
                HiCallUtils.resetThirdInfo(callDetails, cursor.getStringSafely(dataColumn5))
                // The third-party info counts as a contact only when its device belongs to this
                // user's own devices or self.
                val isFromMyDevice = MyDeviceInfo.getInstance().isMyDeviceOrMyself(callDetails.getDevComId())
                callDetails.getThirdCallInfo()?.mIsContact = isFromMyDevice
            }
        }
        // Both values default to empty when their column is absent or null, so later readers never
        // see null.
        callDetails.setOutgoingNum(EMPTY_STRINGS)
        val outgoingNumIndex = cursor.getColumnIndex("meetime_default_number")
        if (outgoingNumIndex != -1) {
            val outgoingNum = cursor.getStringSafely(outgoingNumIndex) ?: EMPTY_STRINGS
            callDetails.setOutgoingNum(outgoingNum)
        }
        callDetails.setHwAccountId(EMPTY_STRINGS)
        val hwIndex = cursor.getColumnIndex("hw_account_id")
        if (hwIndex != -1) {
            val hwAccountId = cursor.getStringSafely(hwIndex) ?: EMPTY_STRINGS
            callDetails.setHwAccountId(hwAccountId)
        }
        val contactInfoFromCallLog = getContactInfoFromCallLog(cursor, callDetails)
        setContactInfo(isUnknownCallTab, callDetails, contactInfoFromCallLog, callBack)
        setItemGeoLocation(callDetails, contactInfoFromCallLog)
        setNumberMarkInfo(callDetails, cursor)
        return callDetails
    }

    /**
     * Scans count rows from the current one and keeps the device com id and number of the row with
     * the latest date, e.g. dates 100, 300, 200 pick the second row. The strict comparison keeps
     * the earlier row on ties, and if every date is 0 nothing is chosen. The cursor returns to its
     * starting position at the end, which the rest of parsePhoneCallDetails relies on.
     */
    private fun setComIdsAndNumbers(callDetails: PhoneCallDetails, cursor: Cursor, count: Int) {
        val pos = cursor.position
        var maxDate = 0L
        var page: String? = null
        var number: String? = null
        for (i in 1..count) {
            var tmpDeviceId: String? = null
            val deviceComId = cursor.getColumnIndex("hicall_device_com_id")
            if (deviceComId != -1) {
                tmpDeviceId = cursor.getStringSafely(deviceComId)
            }
            val tmpNum = cursor.getStringSafely(1)
            val tmpDate = cursor.getLongSafely(2, 0)
            if (tmpDate > maxDate) {
                maxDate = tmpDate
                page = tmpDeviceId
                number = tmpNum
            }
            cursor.moveToNext()
        }
        // Each list is set only for a non-empty value, otherwise PhoneCallDetails keeps its own
        // default.
        page?.let {
            if (!TextUtils.isEmpty(it)) {
                callDetails.setDeviceComIdList(Arrays.asList(page))
            }
        }
        number?.let {
            if (!TextUtils.isEmpty(it)) {
                callDetails.setNumberList(Arrays.asList(number))
            }
        }
        cursor.moveToPosition(pos)
    }

    /**
     * Unknown or restricted presentation and voicemail get no location at all. With the geocode
     * feature, a database value that passes checkGeoLocation wins, else NumberLocationCache is
     * asked; a cache miss sets isDisplayGeo and leaves the text empty. Without the feature the
     * database value is used as is.
     */
    private fun setItemGeoLocation(callDetails: PhoneCallDetails, callLogInfo: ContactInfo) {
        var geocode: String?
        var isDisplayGeo = false
        var needShowGeo = true
        val geoFromDB: String? = callLogInfo.geoLocation
        if (!ContactsUtils.isUnknownNumber(callDetails.presentation) && !callDetails.isVoicemailNumber) {
            if (PhoneCapabilityTester.isGeoCodeFeatureEnabled()) {
                if (QueryUtil.checkGeoLocation(geoFromDB, callDetails.getNumber())) {
                    geocode = geoFromDB
                } else {
                    geocode = NumberLocationCache.getLocation(callDetails.getNumber())
                    if (geocode == null) {
                        isDisplayGeo = true
                        geocode = EMPTY_STRINGS
                    }
                }
            } else {
                geocode = geoFromDB
            }
        } else {
            geocode = EMPTY_STRINGS
            needShowGeo = false
        }
        // The cust hook may replace the geocode before the fallback below, so an empty cust value
        // still gets the unknown-location text.
        geocode = checkAndUpdateGeoFromCust(callDetails.getNumber(), geocode, callDetails.isVoicemailNumber, callDetails.callTypes)
        // Preset contacts and rows with needShowGeo false keep an empty geocode; others get the
        // unknown-location string unless the hide-unknown-geo feature blanks it again.
        if (TextUtils.isEmpty(geocode) && needShowGeo && !callDetails.isPresetContact) {
            if (mDefaultGeocode == null) {
                mDefaultGeocode = context.resources.getString(R.string.numberLocationUnknownLocation2)
            }
            geocode = mDefaultGeocode
            if (EmuiFeatureManager.isHideUnknownGeo()) {
                geocode = EMPTY_STRINGS
            }
        }
        // A set oversea bit forces a null geocode, overriding every earlier choice.
        if (callDetails.callsTypeFeatures.toInt() and PHONE_OVERSEA_MASK == PHONE_OVERSEA_MASK) {
            geocode = null
        }

        callDetails.geocode = geocode
        callDetails.isDisplayGeo = isDisplayGeo
    }

    /**
     * Returns the cust name only when the hook exists and gives non-null; otherwise the given name
     * is returned unchanged.
     */
    private fun checkAndUpdateNameFromCust(aNumber: String?, aName: String?, isVoiceMailNum: Boolean, callTypes: IntArray?): String? {
        val cust = CallLogAdapter.cust
        var name: String? = aName

        cust?.let {
            val newName: String? = cust.getNameFromCust(aNumber, aName, isVoiceMailNum, callTypes)
            if (newName != null) {
                name = newName
            }
        }
        return name
    }

    /**
     * Same rule as checkAndUpdateNameFromCust, applied to the geocode.
     */
    private fun checkAndUpdateGeoFromCust(aNumber: String?, aGeoCode: String?, isVoiceMailNum: Boolean, callTypes: IntArray?): String? {
        val cust = CallLogAdapter.cust
        var geocode: String? = aGeoCode
        cust?.let {
            var newGeo: String? = cust.getGeoFromCust(aNumber, aGeoCode, isVoiceMailNum, callTypes)
            if (newGeo != null) {
                geocode = newGeo
            }
        }
        return geocode
    }

    /**
     * Chooses the ContactInfo shown for the item from the cache that matches it, schedules lookups
     * when needed, then derives the name from predefined numbers, emergency caches and cust hooks
     * before copying the lookup fields into callDetails.
     */
    open fun setContactInfo(isUnknownCallTab: Boolean, callDetails: PhoneCallDetails,
                            contactInfoFromCallLog: ContactInfo,
                            callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {
        val callLogInfo = contactInfoFromCallLog
        val numberCountryIso = NumberWithCountryIso(callDetails.getNumber(), callDetails.countryIso)
        var cachedInfo: ExpirableCache.CachedValue<ContactInfo>?
        if (callDetails.isPresetContact) {
            // A preset item with no preset entry falls back to the plain cache.
            cachedInfo = mPresetContactInfoCache.getCachedValue(numberCountryIso) ?: mContactInfoCache.getCachedValue(numberCountryIso)
        } else {
            cachedInfo = if (!callDetails.getDevComId().isNullOrEmpty()) {
                mHiCallContactInfoCache.getCachedValue(HiCallDeviceWithNumber(callDetails.getDevComId(), callDetails.getNumber()))
            } else {
                mContactInfoCache.getCachedValue(numberCountryIso)
            }
        }

        var info = cachedInfo?.value
        // An empty number always shows ContactInfo.EMPTY and never triggers a lookup.
        if (callDetails.isNumberEmpty) {
            info = ContactInfo.EMPTY
        } else if (cachedInfo == null || callDetails.isVoicemailNumber) {
            info = callLogInfo
            if (!mIsFling) {
                if (callDetails.isPresetContact) {
                    if (!callDetails.isVoicemailNumber) {
                        mPresetContactInfoCache.put(numberCountryIso, ContactInfo.EMPTY)
                    }
                } else {
                    if (!callDetails.isVoicemailNumber) {
                        if (!callDetails.getDevComId().isNullOrEmpty()) {
                            mHiCallContactInfoCache.put(HiCallDeviceWithNumber(callDetails.getDevComId(),
                                    callDetails.getNumber()), ContactInfo.EMPTY)
                        } else {
                            mContactInfoCache.put(numberCountryIso, ContactInfo.EMPTY)
                        }
                    }
                }
                enqueueRequest(callDetails.getNumber(), callDetails.countryIso, callLogInfo, true, callBack)
            }
        } else {
            // A hit is refreshed in the background when it has expired or when the call log's
            // name, type, label or lookup URI disagree with it; the placeholder or a number-only
            // result falls back to the call log copy for display.
            if (!mIsFling && (cachedInfo.isExpired || !callLogInfoMatches(callLogInfo, info))) {
                enqueueRequest(callDetails.getNumber(), callDetails.countryIso, callLogInfo, false, callBack)
            }
            if (info === ContactInfo.EMPTY || isContactInfoOnlyHasNumber(info)) {
                info = callLogInfo
            }
        }
        // For HiCall items the name comes from the device entry with the same com id, its display
        // name first, then the contact name; with no matching entry it stays null, and with no
        // device list the call log's stored name is used.
        var name = info?.run {
            if (callDetails.getDevComId().isNullOrEmpty()) {
                this.name
            } else {
                if (!hiCallDeviceList.isNullOrEmpty()) {
                    var displayName: String? = null
                    for (item in hiCallDeviceList) {
                        if (item.deviceComId == callDetails.getDevComId()) {
                            if (!item.displayName.isNullOrEmpty()) {
                                displayName = item.displayName
                            } else {
                                displayName = this.name
                            }
                            break
                        }
                    }
                    displayName
                } else if (!callDetails.getDevComId().isNullOrEmpty()) {
                    callDetails.name?.toString()
                } else {
                    this.name
                }
            }
        }

        var isEmergencyNumber = false
        var needQueryEmergency = false
        // An empty name is filled from the predefined map: emergency entries get mEmergencyName,
        // others their predefined name.
        if (!mIsFling && mHandleSpecialNumbers && TextUtils.isEmpty(name)) {
            val predefinedNumber: ContactsUtils.PredefinedNumbers? = mSpecialNumbersMap!![callDetails.getNumber()]
            if (predefinedNumber != null) {
                name = if (predefinedNumber.isEmergencyNumber) mEmergencyName else predefinedNumber.predefinedName
            }
        }
        // Known emergency numbers get the emergency name; a number in neither set raises
        // needQueryEmergency, the only sign that it still has to be classified.
        if (mDisplayEmergencyNumber && TextUtils.isEmpty(name)) {
            if (sEmergencyNumberCache.contains(callDetails.getNumber())) {
                name = mEmergencyName
                isEmergencyNumber = true
            } else if (sNonEmergencyNumberCache.contains(callDetails.getNumber())) {
                isEmergencyNumber = false
            } else {
                needQueryEmergency = true
            }
        }

        name = checkAndUpdateNameFromCust(callDetails.getNumber(), name, callDetails.isVoicemailNumber, callDetails.callTypes)
        // Outside the China area the cust hook may set an SDN name from the number, voicemail flag
        // and subscription.
        if (!EmuiFeatureManager.isChinaArea()) {
            val cust = CallLogAdapter.cust
            cust?.let { name = cust.setSdnName41(callDetails.getNumber(), name, callDetails.isVoicemailNumber, callDetails.subscriptionID) }
        }

        info?.let {
            callDetails.callLookupUri = it.lookupUri
            callDetails.contactUserType = it.userType
            callDetails.callLookupUriStr = it.cachedLookUpUriString
            callDetails.formattedNumber = it.formattedNumber
            callDetails.numberLabel = it.label
            callDetails.numberType = it.type
        }

        callDetails.isNew = callLogInfo.isNew
        // The unknown-call tab always shows no name and no emergency flag, even though the lookup
        // fields above are still copied.
        callDetails.name = if (isUnknownCallTab) EMPTY_STRINGS else name
        callDetails.isEmergencyNumber = if (isUnknownCallTab) false else isEmergencyNumber
        callDetails.needQueryEmergency = needQueryEmergency
    }

    /**
     * Bit 0 of the features marks a video call, e.g. 5 gives true and 4 gives false.
     */
    private fun isVideoCallByFeature(features: Int): Boolean {
        return (features and 1) == 1
    }

    /**
     * The mark is built only for the owner user with the feature on, and only when the item lacks
     * a name or a lookup URI string and is not voicemail. originMarkInfo is the name of the mark
     * type, falling back to the mark's own name. A video call that is not VoIP gets the video-call
     * text and a space in front of its label.
     */
    private fun setNumberMarkInfo(callDetails: PhoneCallDetails, cursor: Cursor) {
        var numberMark: NumberMarkInfo? = null
        var numberMarkInfo: String? = null
        var originMarkInfo: String? = null
        if (EmuiFeatureManager.isNumberMarkFeatureEnabled() && MultiUsersUtils.isCurrentUserOwner()) {
            if ((TextUtils.isEmpty(callDetails.name) || TextUtils.isEmpty(callDetails
                            .callLookupUriStr)) && !callDetails.isVoicemailNumber) {
                val isCloudMark = cursor.getIntSafely(CallLogQuery.getIsCloudMarkColumnIndex(), 0) == 1
                val content = cursor.getStringSafely(CallLogQuery.getMarkContentColumnIndex())
                numberMark = NumberMarkInfo(callDetails.getNumber(),
                        content,
                        cursor.getStringSafely(CallLogQuery.getMarkTypeColumnIndex()),
                        cursor.getIntSafely(CallLogQuery.getMarkCountColumnIndex(), 0),
                        isCloudMark)
                originMarkInfo = NumberMarkUtil.revertMarkTypeToMarkName(numberMark.getClassify(), context)
                if (TextUtils.isEmpty(originMarkInfo)) {
                    originMarkInfo = numberMark.getName()
                }
                val optional = NumberMarkUtil.getMarkLabel(context, numberMark)
                numberMarkInfo = optional.orElse(null)
                if (!TextUtils.isEmpty(numberMarkInfo) && isVideoCallByFeature(callDetails.callsTypeFeatures.toInt()) &&
                        !CaasUtils.isVoipNumberbyFeature(callDetails.callsTypeFeatures)) {
                    val hdString = context.getString(R.string.list_contact_calllog_videocall)
                    numberMarkInfo = StringBuilder().append(hdString).append(" ").append(numberMarkInfo).
                            toString()
                }
            }
        }

        // HiCall logs whose vendor column equals w3 and that have no mark label show their stored
        // name as the mark text.
        val calllogVendor = cursor.getStringSafely(23, EMPTY_STRINGS)
        val isW3CallLog = "w3" == calllogVendor
        val isHiCallLog = CaasUtils.isHiCallbyFeature(callDetails.callsTypeFeatures)
        if (isW3CallLog && isHiCallLog && numberMarkInfo == null && callDetails.name != null) {
            numberMarkInfo = callDetails.name.toString()
        }
        callDetails.numberMark = numberMark
        callDetails.numberMarkInfo = numberMarkInfo
        callDetails.originMarkInfo = originMarkInfo

    }

    /**
     * Guests never get voicemail detection. With product customization a long voicemail number
     * matches at once; otherwise only the network portion is compared against either SIM's
     * voicemail number, and an empty portion never matches.
     */
    override fun isVoicemailNum(aNumber: String?): Boolean {
        var number = aNumber
        if (MultiUsersUtils.isCurrentUserGuest()) {
            return false
        }

        if (EmuiFeatureManager.isProductCustFeatureEnable()
                && PhoneNumberHelper.isLongVoiceMailNumber(number)) {
            return true
        }

        number = PhoneNumberUtilsF.extractNetworkPortionAlt(number)
        return if (TextUtils.isEmpty(number)) false else PhoneNumberUtils.compare(number,
                mSim1VoiceMailNumber) || PhoneNumberUtils.compare(number, mSim2VoiceMailNumber)
    }

    /**
     * Checks the plain cache before the preset cache, accepting expired values; the country ISO
     * comes from column 5, or is null without a cursor. Returns EMPTY rather than null.
     */
    override fun getContactInfo(number: String?, cursor: Cursor?): ContactInfo {
        var cachedInfo = mContactInfoCache.getPossiblyExpired(NumberWithCountryIso(
                number, cursor?.getString(5)))
        if (cachedInfo == null) {
            cachedInfo = mPresetContactInfoCache.getPossiblyExpired(NumberWithCountryIso(
                    number, cursor?.getString(5)))
        }
        return cachedInfo ?: ContactInfo.EMPTY
    }

    /**
     * Looks up the HiCall cache only, returning EMPTY when nothing is stored for this device and
     * number.
     */
    override fun getContactInfoByComId(devComId: String?, number: String?): ContactInfo {
        return mHiCallContactInfoCache.getPossiblyExpired(HiCallDeviceWithNumber(devComId,
                number)) ?: ContactInfo.EMPTY
    }

    /**
     * Entries are marked expired, not removed, so rows keep their old info while setContactInfo
     * queues refreshes; the preset cache is not touched.
     */
    override fun clearContactInfoCache() {
        mContactInfoCache.expireAll()
        mHiCallContactInfoCache.expireAll()
    }

    override fun clearPresetCache() {
        mPresetContactInfoCache.expireAll()
    }

    /**
     * The updater is told too, so both sides agree on whether the list is flinging.
     */
    override fun setScrollState(isFling: Boolean) {
        mIsFling = isFling
        mCallLogUpdater.setIsListViewFling(isFling)
    }

    override fun addEmergencyNumber(number: String) {
        sEmergencyNumberCache.add(number)
    }

    /**
     * At 501 entries the oldest is removed before adding, so the set never exceeds 501; adding a
     * number already present still evicts the oldest.
     */
    override fun addNonEmergencyNumber(number: String) {
        if (sNonEmergencyNumberCache.size > 500) {
            val toDel = sNonEmergencyNumberCache.iterator().next()
            sNonEmergencyNumberCache.remove(toDel)
        }
        sNonEmergencyNumberCache.add(number)
    }

    /**
     * Both sets are emptied, so every number needs classifying again on its next bind.
     */
    override fun releaseEmergencyNumberCache() {
        sEmergencyNumberCache.clear()
        sNonEmergencyNumberCache.clear()
    }

    /**
     * Returns false whenever either side is null, which makes setContactInfo queue a refresh.
     */
    private fun callLogInfoMatches(callLogInfo: ContactInfo?, info: ContactInfo?): Boolean {
        return if (callLogInfo != null && info != null) {
            // The call log only contains a subset of the fields in the contacts table.
            // Only check those fields in the cached contact info.
            if (TextUtils.equals(callLogInfo.name, info.name) && callLogInfo.type == info.type
                    && TextUtils.equals(callLogInfo.label, info.label)) {
                TextUtil.equals(callLogInfo.lookupUri, info.lookupUri)
            } else false
        } else false
    }

    /**
     * Null counts as number-only so setContactInfo shows the call log copy instead; otherwise
     * number-only means number and formatted number are present while name, lookup URI and cached
     * URI string are all null.
     */
    private fun isContactInfoOnlyHasNumber(info: ContactInfo?): Boolean {
        return if (info == null) {
            true
        } else {
            !TextUtils.isEmpty(info.number) && !TextUtils.isEmpty(info.formattedNumber)
                    && info.name == null && info.lookupUri == null && info.cachedLookUpUriString == null
        }
    }

    /**
     * Synchronized with stopRequestProcessing so start and stop cannot interleave; roaming
     * learning starts alongside the updater.
     */
    @Synchronized
    override fun startRequestProcessing(callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {
        if (!mRequestProcessingDisabled) {
            mCallLogUpdater.mLoadCallLogItemCallBack = callBack
            mCallLogUpdater.startRequestProcessing()
            RoamingLearnManage.getInstance().startRequestProcessing()
        }
    }

    /**
     * Each call replaces the updater's item callback with the latest one; setContactInfo passes
     * immediate as true on a miss and false for expired or mismatched entries.
     */
    @VisibleForTesting
    open fun enqueueRequest(number: String?, countryIso: String?, callLogInfo: ContactInfo, immediate: Boolean,
                            callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {
        mCallLogUpdater.mLoadCallLogItemCallBack = callBack
        mCallLogUpdater.enqueueRequest(number, countryIso, callLogInfo, immediate)
    }

    @Synchronized
    override fun stopRequestProcessing() {
        mCallLogUpdater.stopRequestProcessing()
        RoamingLearnManage.getInstance().stopRequestProcessing()
    }

    /**
     * Destroying is the same as stopping; no other state is released here.
     */
    override fun destroyRequestProcessing() {
        stopRequestProcessing()
    }

    /**
     * mHandleSpecialNumbers becomes true only for a non-null, non-empty map; when the map is null
     * the flag keeps its previous value.
     */
    override fun initSpecialNumbersMap() {
        mSpecialNumbersMap = ContactsUtils.getPredefinedMap(context)
        mSpecialNumbersMap?.run {
            mHandleSpecialNumbers = !mSpecialNumbersMap!!.isEmpty()
        }
    }

    /**
     * Inside PeopleActivity the numbers come from its contact list helper, elsewhere from SIM
     * slots 0 and 1. A SecurityException is logged, and any number assigned before it was thrown
     * keeps its new value.
     */
    override fun notifyVoicemailNumChanged() {
        val context = context
        if (context is PeopleActivity) {
            try {
                val helper = context.contactListHelper
                mSim1VoiceMailNumber = helper.sim1VoiceMailNumber
                mSim2VoiceMailNumber = helper.sim2VoiceMailNumber
            } catch (ex: SecurityException) {
                HwLog.w(TAG, "SecurityException is thrown. Maybe privilege isn't sufficient.")
            }
        } else {
            try {
                mSim1VoiceMailNumber = SimFactoryManager.getVoiceMailNumber(0)
                mSim2VoiceMailNumber = SimFactoryManager.getVoiceMailNumber(1)
            } catch (ex: SecurityException) {
                HwLog.w(TAG, "SecurityException is thrown. Maybe privilege isn't sufficient.")
            }
        }
    }

    /**
     * IDs are joined with commas, e.g. 3 and 7 give "3,7"; a missing extra leaves the string
     * empty. Deletion runs on the thread-pool executor with the application context.
     */
    override fun deleteCallLog(intent: Intent, context: Context) {
        val applicationContext = context.applicationContext
        val callids = StringBuilder()
        val callIdLongs = IntentHelper.getLongArrayExtra(intent, "EXTRA_CALL_LOG_IDS")
        if (callIdLongs != null) {
            for (cid in callIdLongs) {
                if (callids.isNotEmpty()) {
                    callids.append(",")
                }
                callids.append(cid)
            }
        }
        DeleteThread(applicationContext, callids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
    }

    override fun disableRequestProcessingForTest() {
        mRequestProcessingDisabled = true
    }

    /**
     * Puts the info in the plain cache only, so HiCall and preset items do not see it.
     */
    override fun injectContactInfoForTest(number: String, countryIso: String, contactInfo: ContactInfo) {
        mContactInfoCache.put(NumberWithCountryIso(number, countryIso), contactInfo)
    }

    /**
     * The features column is optional; when absent the value is 0.
     */
    private fun getCallsFeaturesValue(cursor: Cursor): Long {
        return cursor.getColumnIndex(CallLog.Calls.FEATURES).let { callsFeatureColumn ->
            if (callsFeatureColumn >= 0) {
                cursor.getIntSafely(callsFeatureColumn, 0).toLong()
            } else {
                0L
            }
        }
    }

    /**
     * Voicemail calls with more than one call-capable account map the account's subscription to a
     * slot, and a single account gives -1. Other calls use the account id as the slot when it is
     * numeric, else the subscription column; without account data the subscription column is used,
     * defaulting to -1.
     */
    private fun getSlotId(accountComponentName: String?, accountId: String?, CallType: Int, cursor: Cursor): Int {
        return if (null != accountComponentName && null != accountId) {
            if (CallType == CallLog.Calls.VOICEMAIL_TYPE) {
                val callCapablePhoneAccounts = (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager)
                        .callCapablePhoneAccounts
                if (callCapablePhoneAccounts.size > 1) {
                    val subscriptionID = ActiveAccountState.getSubId(context,
                            callCapablePhoneAccounts, accountId)
                    SimFactoryManager.getSlotidBasedOnSubscription(subscriptionID)
                } else {
                    -1
                }
            } else {
                try {
                    Integer.parseInt(accountId)
                } catch (e: NumberFormatException) {
                    cursor.getIntSafely(CallLogQuery.getSubscriptionColumnIndex(), -1)
                }
            }
        } else {
            cursor.getIntSafely(CallLogQuery.getSubscriptionColumnIndex(), -1)
        }
    }

    /**
     * Outgoing calls of zero duration show the missed-outgoing text. Missed types map 5 to the
     * reject text, 304 to the other-devices refusal and externally answered calls to their own
     * text; the rest show the ring count, e.g. 3 rings through the plural format. Every other call
     * shows formatDuration.
     */
    private fun getCallDuration(callType: Int, duration: Long, ringTimes: Int): String {
        return if (callType == CallLog.Calls.OUTGOING_TYPE && duration == 0L) {
            mResources.getString(R.string.miss_outgoing)
        } else if (CommonUtilMethods.isMissedType(callType)) {
            when {
                5 == callType -> mResources
                        .getString(R.string.call_reject)
                304 == callType -> mResources
                        .getString(R.string.refuse_other_devices)
                CommonUtilMethods.isAnsweredExternallyType(callType) -> mResources.getString(R.string.answer_elsewhere)
                else -> {
                    var str = mResources.getQuantityText(R.plurals.contacts_ring_times, ringTimes)
                            .toString()
                    str = String.format(str, ringTimes)
                    str
                }
            }
        } else {
            formatDuration(duration)
        }
    }

    /**
     * Return human readable text for call duration.
     */
    private fun formatDuration(durationSecond: Long): String {
        // Splits seconds into parts, e.g. 3725 gives minutes 62, then hours 1 with minutes 2 and
        // seconds 5.
        var elapsedSeconds = durationSecond
        var minutes: Long = 0
        var hours: Long = 0
        if (elapsedSeconds >= 60) {
            minutes = elapsedSeconds / 60
            if (minutes >= 60) {
                hours = minutes / 60
                minutes -= 60 * hours
                elapsedSeconds -= 60 * hours * 60
            }
            elapsedSeconds -= 60 * minutes
        }
        val seconds = elapsedSeconds
        val minString: String = mResources.getQuantityString(R.plurals.callDetailsDurationFormatHours_Minutes,
                minutes.toInt(),
                minutes)
        val secString: String = mResources.getQuantityString(R.plurals.callDetailsDurationFormatHours_Seconds,
                seconds.toInt(),
                seconds)
        var durationStr: String
        // Arabic uses its own templates; unused slots are passed as empty strings in both cases.
        val isAR = "ar".equals(Locale.getDefault().language.lowercase())
        // Under a minute only seconds show, under an hour minutes and seconds, and an hour or more
        // shows hours and minutes while dropping seconds.
        if (hours < 1 && minutes < 1) {
            durationStr = if (isAR) {
                mResources.getString(R.string.callDetailsDurationFormat_Merge_S,
                        "", "", secString)
            } else {
                mResources.getString(R.string.callDetailsDurationFormat_Merge,
                        "", "", secString)
            }
        } else if (hours < 1) {
            durationStr = if (isAR) {
                mResources.getString(R.string.callDetailsDurationFormat_Merge_M_S,
                        "", minString, secString)
            } else {
                mResources.getString(R.string.callDetailsDurationFormat_Merge,
                        "", minString, secString)
            }
        } else {
            val hourStr: String = mResources.getQuantityString(R.plurals.callDetailsDurationFormatHours_Hours,
                    hours.toInt(),
                    hours)
            durationStr = if (isAR) {
                mResources.getString(R.string.callDetailsDurationFormat_Merge_H_M,
                        hourStr, minString, "")
            } else {
                mResources.getString(R.string.callDetailsDurationFormat_Merge,
                        hourStr, minString, "")
            }
        }
        return durationStr
    }

    /**
     * Within 60 seconds either way gives the one-minute text. More than an hour ago, or over a
     * minute in the future, uses calendar formatting. Anything else shows whole minutes ago, e.g.
     * 1,500,000 ms gives 25.
     */
    private fun getCallDate(date: Long): String {
        var callTimeStr: String
        val currentCalendar = Calendar.getInstance()
        val currentTime = currentCalendar.timeInMillis
        val diff = currentTime - date
        if (abs(diff) <= 60 * 1000) {
            callTimeStr = context.resources.getString(R.string.call_log_date_in_one_minute)
        } else if (3600000L < diff || 1L > diff) {
            val typeYearTime = DateUtils.getYearTimeFormat()
            val typeHourTime = DateUtils.getHourTimeFormat()
            val typeMonthDate = DateUtils.getMonthDateFormat()

            val currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH)
            val currentMonth = currentCalendar.get(Calendar.MONTH)
            val currentYear = currentCalendar.get(Calendar.YEAR)

            val now = Date(date)
            // Date's legacy getters return the day of month, a zero-based month like Calendar's,
            // and years since 1900, hence the added 1900.
            val callDay = now.date
            val callMonth = now.month
            val callYear = now.year + 1900

            // With a 12-hour setting every branch except yesterday uses convertTimeToBeDetailer
            // instead of the patterns from DateUtils.
            val is24HourFormat = DateFormat.is24HourFormat(context)
            if (currentYear != callYear) {
                // display as 2014-01-03
                callTimeStr = if (is24HourFormat) {
                    android.text.format.DateUtils.formatDateTime(context, date, typeYearTime)
                } else {
                    // 16:55
                    CommonUtilMethods.convertTimeToBeDetailer(context, date)
                }
            } else if (currentDay - callDay == 0 && currentMonth == callMonth) {
                // display as 22:22
                callTimeStr = if (is24HourFormat) {
                    android.text.format.DateUtils.formatDateTime(context, date, typeHourTime)
                } else {
                    // 16:55
                    CommonUtilMethods.convertTimeToBeDetailer(context, date)
                }
            } else if (currentDay - callDay == 1 && currentMonth == callMonth) {
                // display as Yesterday
                callTimeStr = context.resources.getString(R.string.str_yesterday)
            } else {
                // display as 01-03
                callTimeStr = if (is24HourFormat) {
                    android.text.format.DateUtils.formatDateTime(context, date, typeMonthDate)
                } else {
                    // 16:55
                    CommonUtilMethods.convertTimeToBeDetailer(context, date)
                }
            }
        } else {
            val temp = (abs(diff) / (60 * 1000)).toInt()
            var minute = context.resources.getQuantityText(
                    R.plurals.call_log_date_in_one_hour, temp).toString()
            minute = String.format(minute, temp)
            callTimeStr = minute
        }
        return callTimeStr
    }

    /**
     * Holds the context weakly, so if it is collected before the task runs nothing is deleted.
     */
    private class DeleteThread(context: Context, callIds: StringBuilder) : AsyncTask<Void, Void, Void>() {
        private var callIds: StringBuilder
        private val weakRef: WeakReference<Context> = WeakReference(context)

        init {
            this.callIds = callIds
        }

        override fun doInBackground(vararg objects: Void): Void? {
            val context = weakRef.get()
            context?.run {
                // When merged display is on, the ids are replaced by what getDeleteCallLogIds
                // returns for them.
                if (CommonUtilMethods.getShowCallLogMergeStatus(context)) {
                    callIds = CommonUtilMethods.getDeleteCallLogIds(context, callIds).orElse(null)
                }
                if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
                    RcsCallLogDetailHelper.deleteRcsMapAndPicture(context, callIds)
                }

                try {
                    // Uses the voicemail-inclusive URI so voicemail rows with these ids are
                    // removed as well; an IllegalArgumentException is only logged.
                    context.contentResolver.delete(CallLog.Calls.CONTENT_URI_WITH_VOICEMAIL,
                            CallLog.Calls._ID + " IN (" + callIds + ")", null)
                } catch (IAE: IllegalArgumentException) {
                    HwLog.w(TAG, "do in background failed.")
                }
            }

            return null
        }
    }

    /**
     * Cache key: equal when number and country ISO both match under TextUtils.equals, where two
     * nulls are equal; hashCode xors both parts with 0 for null, so equal keys hash alike.
     */
    private class NumberWithCountryIso(private val number: String?, private val countryIso: String?) {

        override fun equals(other: Any?): Boolean {
            return when (other) {
                null -> {
                    false
                }
                !is NumberWithCountryIso -> {
                    false
                }
                else -> {
                    TextUtils.equals(number, other.number) && TextUtils.equals(countryIso,
                            other.countryIso)
                }
            }
        }

        override fun hashCode(): Int {
            return (number?.hashCode() ?: 0) xor (countryIso?.hashCode() ?: 0)
        }
    }

    /**
     * Same rules as NumberWithCountryIso, keyed on device com id and number.
     */
    private class HiCallDeviceWithNumber(private val deviceComId: String?, private val number: String?) {

        override fun equals(other: Any?): Boolean {
            return when (other) {
                null -> {
                    false
                }
                !is HiCallDeviceWithNumber -> {
                    false
                }
                else -> {
                    TextUtils.equals(deviceComId, other.deviceComId) && TextUtils.equals(number,
                            other.number)
                }
            }
        }

        override fun hashCode(): Int {
            return (deviceComId?.hashCode() ?: 0) xor (number?.hashCode() ?: 0)
        }
    }

    companion object {

        private const val TAG = "CallLogItemDataSource"
        /**
         * Bit tested on the calls features in setItemGeoLocation to drop the geocode.
         */
        private const val PHONE_OVERSEA_MASK = 0x10000000
        private const val EMPTY_STRINGS = ""

        /**
         * Builds the call log's own ContactInfo from cached columns, used for display on a miss
         * and compared against the cache. The number is the matched number when present, else the
         * raw number plus post-dial digits, e.g. "12345" and ",6" give "12345,6".
         */
        private fun getContactInfoFromCallLog(cursor: Cursor, callDetails: PhoneCallDetails): ContactInfo {
            val info = ContactInfo()
            info.cachedLookUpUriString = callDetails.callLookupUriStr
            info.lookupUri = UriUtils.parseUriOrNull(info.cachedLookUpUriString)
            info.name = callDetails.getName()
            info.type = cursor.getIntSafely(9, 2)
            info.label = cursor.getStringSafely(10)
            val matchedNumber = cursor.getStringSafely(12)
            info.cachedMatchedNumber = matchedNumber
            val postDialString = callDetails.postDialDigits
            info.number = if (matchedNumber == null) (callDetails.number?.toString() ?: "") +
                    postDialString else matchedNumber
            info.normalizedNumber = callDetails.normalizedNumber
            info.photoId = cursor.getLongSafely(14, 0L)
            info.photoUri = null
            info.formattedNumber = cursor.getStringSafely(15)
            info.geoLocation = cursor.getStringSafely(7)
            info.markContent = cursor.getStringSafely(CallLogQuery.getMarkContentColumnIndex())
            info.markType = cursor.getStringSafely(CallLogQuery.getMarkTypeColumnIndex())
            // The item counts as new when column 16 is 0.
            info.isNew = cursor.getIntSafely(16, 0) == 0
            var remarkName: String? = null
            cursor.getColumnIndex("data4").takeIf {
                it != -1
            }?.run {
                remarkName = cursor.getStringSafely(this)
            }
            // A device entry is added only for calls with a device com id, carrying the remark
            // from the data4 column when it exists.
            if (!callDetails.getDevComId().isNullOrEmpty()) {
                info.addHiCallDevice(callDetails.getName(), remarkName,
                        callDetails.getDevComId(),
                        CaasUtils.getDeviceTypeByFeature(callDetails.callsTypeFeatures))
            }
            info.setData1(cursor.getStringSafely(CallLogQuery.getData1ColumnIndex()))
            info.setCallId(callDetails.rowId)
            info.setCallsTypeFeatures(callDetails.callsTypeFeatures)
            info.setHwAccountId(callDetails.getHwAccountId())
            info.setOutgoingNum(callDetails.getOutgoingNum())
            return info
        }

        /**
         * Returns count entries, the current row first, then moves the cursor back to where it
         * started; with count 1 the cursor is never moved.
         */
        private fun getCallTypes(cursor: Cursor, count: Int): IntArray {
            val callTypes = IntArray(count)
            callTypes[0] = cursor.getIntSafely(4, CallLog.Calls.INCOMING_TYPE)
            if (1 != count) {
                val position = cursor.position
                for (index in 1 until count) {
                    cursor.moveToNext()
                    callTypes[index] = cursor.getIntSafely(4,
                            CallLog.Calls.INCOMING_TYPE)
                }
                cursor.moveToPosition(position)
            }
            return callTypes
        }
    }
}
