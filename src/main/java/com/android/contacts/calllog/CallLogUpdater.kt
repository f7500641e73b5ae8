/*
 * Looks up contact details for call log entries on a background thread and writes any changed
 * details back to the calls provider. Callers add requests with enqueueRequest. One low-priority
 * QueryThread takes them from the shared mRequests list and resolves each number through
 * ContactInfoHelper. It then writes the changed columns and asks mContactInfoQueryCallback whether
 * the shown item changed. Once the queue is empty and any lookup reported a change, the thread
 * calls needReDraw once. Requests are handled only after startRequestProcessing has run, and the
 * thread stops taking them while setIsListViewFling is true.
 */
package com.android.contacts.calllog

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDiskIOException
import android.text.TextUtils
import com.android.contacts.ContactsUtils
import com.huawei.contacts.standardlib.GeoUtil
import com.android.contacts.compatibility.QueryUtil
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.hicall.HiCallUtils
import com.android.contacts.util.HwLog
import com.android.contacts.util.Objects
import com.android.contacts.util.UriUtils
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingLearnManage
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import java.util.LinkedList

class CallLogUpdater(private val mContext: Context) {
    var mContactInfoQueryCallback: ContactInfoQueryCallback? = null
    /**
     * Built once, so the helper keeps the country ISO read when this object was constructed.
     */
    private val mContactInfoHelper = ContactInfoHelper(mContext, GeoUtil.getCurrentCountryIso(mContext))
    /**
     * getContactName uses a mark's content as a name only when its markType equals exactly this
     * value.
     */
    private val mDisplayMarkType = "w3"
    /**
     * While true, the worker takes no requests even if the queue is not empty, and keeps waiting.
     */
    private var mIsListViewFling = false
    var mLoadCallLogItemCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack? = null
    /**
     * FIFO queue of pending lookups; it is also the lock and the wait/notify monitor shared by
     * enqueueRequest and the worker.
     */
    private val mRequests = LinkedList<ContactInfoRequest>()
    /**
     * Null when no worker is running; startRequestProcessing creates one only while this is null.
     */
    private var mQueryThread: QueryThread? = null
    /**
     * Numbers that are keys in this map are never written back to the provider; if the map is
     * null, no number is skipped.
     */
    private val mSpecialNumbersMap = ContactsUtils.getPredefinedMap(mContext)

    /**
     * Value type for queued lookups; equals compares number, countryIso and callLogInfo, so
     * enqueueRequest can drop a duplicate request.
     */
    private class ContactInfoRequest(val number: String?, val countryIso: String?, val callLogInfo: ContactInfo) {

        // TextUtils.equals treats two null numbers or two null ISOs as equal.
        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (obj !is ContactInfoRequest) {
                return false
            }
            if (!TextUtils.equals(this.number, obj.number)) {
                return false
            }
            return if (TextUtils.equals(this.countryIso, obj.countryIso)) {
                Objects.equal(this.callLogInfo, obj.callLogInfo)
            } else false
        }

        override fun hashCode(): Int {
            // Mixes the same three fields that equals compares, with 0 for nulls; e.g. a
            // callLogInfo hash of 1, a null ISO and a number hash of 2 give 31*(31*32+0)+2 =
            // 30754.
            return 31 * (31 * (this.callLogInfo.hashCode() + 31) + (if (this.countryIso == null) 0 else this.countryIso.hashCode())) + if (this.number == null) 0 else this.number.hashCode()
        }
    }

    private inner class QueryThread : Thread("CallLogUpdater.QueryThread") {
        /**
         * Volatile so that when another thread sets the flag through stopProcessing, the loop sees
         * it.
         */
        @Volatile
        private var mDone = false

        /**
         * Only sets the flag, and the loop checks it at the top; stopRequestProcessing also
         * interrupts the thread to cut a pending wait short.
         */
        internal fun stopProcessing() {
            this.mDone = true
        }

        override fun run() {
            // Stays true across several requests, so one needReDraw covers a whole batch instead
            // of one call per lookup.
            var shouldRedraw = false
            while (!this.mDone) {
                var req: ContactInfoRequest? = null
                synchronized(mRequests) {
                    // Flinging makes this null even when requests are queued, which sends the
                    // thread to the waiting branch.
                    req = if (mRequests.isEmpty() || mIsListViewFling) {
                        null
                    } else {
                        mRequests.removeFirst() as ContactInfoRequest
                    }
                }
                if (req != null) {
                    try {
                        // Kotlin's or does not short-circuit, so the lookup and its provider write
                        // run even when shouldRedraw is already true.
                        shouldRedraw = shouldRedraw or queryContactInfo(req!!.number, req!!.countryIso, req!!.callLogInfo)
                    } catch (e: SQLiteDiskIOException) {
                        // The failed request is dropped after logging and the loop moves on to the
                        // next one.
                        HwLog.e(TAG, "android.database.sqlite.SQLiteDiskIOException: disk I/O error")
                    }

                } else {
                    // A pending redraw is held back while flinging and fires on a later
                    // empty-queue pass after the fling ends.
                    if (!mIsListViewFling && shouldRedraw) {
                        shouldRedraw = false
                        synchronized(this) {
                            mLoadCallLogItemCallBack?.needReDraw()
                        }
                    }
                    // Wait for new requests; keep waiting while the list is flinging.
                    synchronized(mRequests) {
                        // Each wait lasts at most one second, so mDone and the fling flag are
                        // checked again even without a notify. An interrupt from
                        // stopRequestProcessing ends the wait quietly.
                        try {
                            do {
                                (mRequests as java.lang.Object).wait(1000)
                            } while (!this.mDone && mIsListViewFling)
                        } catch (ie: InterruptedException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning true marks the worker's batch for a redraw; the implementer decides whether the
     * looked-up info differs from what the item shows.
     */
    interface ContactInfoQueryCallback {
        fun isContactInfoUpdated(contactInfo: ContactInfo, number: String?, countryIso: String?, callLogInfo: ContactInfo): Boolean
    }

    /**
     * Does nothing while a worker reference is held; priority 1 equals Thread.MIN_PRIORITY.
     */
    fun startRequestProcessing() {
        if (mQueryThread == null) {
            mQueryThread = QueryThread()
            mQueryThread!!.setPriority(1)
            mQueryThread!!.start()
        }
    }

    /**
     * The reference is cleared at once, while the old thread may still finish its current lookup.
     * Queued requests stay in the list for a later start.
     */
    fun stopRequestProcessing() {
        if (mQueryThread != null) {
            mQueryThread!!.stopProcessing()
            mQueryThread!!.interrupt()
            mQueryThread = null
        }
    }

    /**
     * Duplicate requests are dropped. notifyAll wakes a waiting worker. If isImmediate is false,
     * the request waits until some call starts the worker.
     */
    fun enqueueRequest(number: String?, countryIso: String?, callLogInfo: ContactInfo, isImmediate: Boolean) {
        val request = ContactInfoRequest(number, countryIso, callLogInfo)
        synchronized(this.mRequests) {
            if (!this.mRequests.contains(request)) {
                this.mRequests.add(request)
                (mRequests as java.lang.Object).notifyAll()
            }
        }
        if (isImmediate) {
            startRequestProcessing()
        }
    }

    /**
     * Setting false sends no notify, so a worker in the waiting branch picks up requests after its
     * current one-second wait at most.
     */
    fun setIsListViewFling(isFling: Boolean) {
        mIsListViewFling = isFling
    }

    /**
     * Runs on the worker thread. Returns true only if the lookup finds info and a non-null
     * callback reports a change; a null lookup writes nothing. lookupUri is filled from the cached
     * string before the write, so convertCallLogInfoToCV compares against the stored URI.
     */
    fun queryContactInfo(number: String?, countryIso: String?, callLogInfo: ContactInfo): Boolean {
        var updated = false
        val info = this.mContactInfoHelper.lookupNumber(number, countryIso, callLogInfo)
        if (info != null) {
            if (callLogInfo.lookupUri == null) {
                callLogInfo.lookupUri = UriUtils.parseUriOrNull(callLogInfo.cachedLookUpUriString)
            }
            updateCallLogContactInfoCache(number, countryIso, info, callLogInfo)
            if (this.mContactInfoQueryCallback?.isContactInfoUpdated(info, number, countryIso, callLogInfo) == true) {
                updated = true
            }
        }
        return updated
    }

    /**
     * With callLogInfo, only the columns that differ are written. With null, every column is
     * written unconditionally. The customization hook runs first in both cases, including for
     * special numbers.
     */
    private fun updateCallLogContactInfoCache(number: String?, countryIso: String?, updatedInfo: ContactInfo, callLogInfo: ContactInfo?) {
        val values = ContentValues()
        var needsUpdate = false

        val cust = CallLogAdapter.cust
        if (cust != null) {
            cust.updateCallLogContactInfoCache()
        }
        if (mSpecialNumbersMap == null || !mSpecialNumbersMap.containsKey(number)) {
            if (callLogInfo != null) {
                needsUpdate = needsUpdate or convertCallLogInfoToCV(values, updatedInfo, callLogInfo)
            } else {
                values.put("name", updatedInfo.name)
                values.put("numbertype", Integer.valueOf(updatedInfo.type))
                values.put("numberlabel", updatedInfo.label)
                values.put("lookup_uri", UriUtils.uriToString(updatedInfo.lookupUri))
                values.put("matched_number", updatedInfo.number)
                values.put("normalized_number", updatedInfo.normalizedNumber)
                values.put("photo_id", java.lang.Long.valueOf(updatedInfo.photoId))
                values.put("formatted_number", updatedInfo.formattedNumber)
                if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
                    values.put("meetime_default_number", updatedInfo.outgoingNum)
                    values.put("hw_account_id", updatedInfo.hwAccountId)
                }
                needsUpdate = true
            }

            val normalizedNumber = updatedInfo.normalizedNumber
            // A missing or empty normalized number hands the raw number to RoamingLearnManage,
            // whether or not any column is written.
            if (normalizedNumber == null || normalizedNumber.isEmpty()) {
                RoamingLearnManage.getInstance().addCallLog(mContext, number)
            }
            if (needsUpdate) {
                // When the first device entry has a non-empty comId, only the single row with that
                // _id is updated. A callId of -1 writes nothing, and in both cases the
                // number-based update below is skipped.
                if (callLogInfo != null) {
                    val callLogDeviceList = callLogInfo.hiCallDeviceList
                    if (callLogDeviceList != null) {
                        val logDevice = callLogDeviceList.get(0)
                        if (logDevice != null) {
                            val comId = logDevice.deviceComId
                            // HiCall device entries are updated by their call log row id only.
                            if (comId != null && comId.length > 0) {
                                if (callLogInfo.callId != -1L) {
                                    val callsId = callLogInfo.callId
                                    val where = "_id=?"
                                    try {
                                        mContext.contentResolver.update(QueryUtil.getCallsContentUri(), values, where, arrayOf(java.lang.Long.toString(callsId)))
                                    } catch (e: SQLException) {
                                        HwLog.w(TAG, "update callLog error. SQLException occurred.")
                                    } catch (e: Exception) {
                                        HwLog.w(TAG, "update callLog error. Exception occurred.")
                                    }

                                    return
                                }
                                return
                            }
                        }
                    }
                }
                // Rows are matched by the number with dashes and blanks removed, plus the country
                // ISO. IS NULL is needed because "= ?" never matches a NULL column in SQL.
                try {
                    if (countryIso == null) {
                        mContext.contentResolver.update(QueryUtil.getCallsContentUri(), values, "number = ? AND countryiso IS NULL", arrayOf(ContactsUtils.removeDashesAndBlanks(number)))
                    } else {
                        mContext.contentResolver.update(QueryUtil.getCallsContentUri(), values, "number = ? AND countryiso = ?", arrayOf(ContactsUtils.removeDashesAndBlanks(number), countryIso))
                    }
                } catch (e: SQLException) {
                    HwLog.w(TAG, "update callLog error. SQLException occurred.")
                } catch (e: Exception) {
                    HwLog.w(TAG, "update callLog error. Exception occurred.")
                }

            }
        }
    }

    /**
     * Puts only the columns whose new value differs from the call log's current value, and returns
     * true if it put at least one.
     */
    private fun convertCallLogInfoToCV(values: ContentValues, updatedInfo: ContactInfo, callLogInfo: ContactInfo): Boolean {
        var needsUpdate = false
        var isNameUpdateRequired = true
        val cust = CallLogAdapter.cust
        if (cust != null) {
            isNameUpdateRequired = cust.isNameUpdateRequried(updatedInfo, callLogInfo)
        }
        val nameShouldShow = getNameToShow(updatedInfo, callLogInfo)
        // The name is written only when the two names differ, at least one is non-empty and the
        // customization allows it. For example, a new name of "" against a stored null name writes
        // nothing.
        if ((!TextUtils.isEmpty(nameShouldShow) || !TextUtils.isEmpty(callLogInfo.name)) && !TextUtils.equals(nameShouldShow, callLogInfo.name) && isNameUpdateRequired) {
            values.put("name", nameShouldShow)
            needsUpdate = true
        }
        // Compares the remark of the matching contact device with the remark stored on the call
        // log's first device, and stores the difference in data4.
        if (!TextUtils.equals(getDeviceRemarkName(updatedInfo, callLogInfo), getCallLogRemarkName(callLogInfo))) {
            values.put("data4", getDeviceRemarkName(updatedInfo, callLogInfo))
            needsUpdate = true
        }
        if (updatedInfo.type != callLogInfo.type) {
            values.put("numbertype", Integer.valueOf(updatedInfo.type))
            needsUpdate = true
        }
        if (!TextUtils.equals(updatedInfo.label, callLogInfo.label)) {
            values.put("numberlabel", updatedInfo.label)
            needsUpdate = true
        }
        if (!UriUtils.areEqual(updatedInfo.lookupUri, callLogInfo.lookupUri)) {
            values.put("lookup_uri", UriUtils.uriToString(updatedInfo.lookupUri))
            needsUpdate = true
        }
        if (!TextUtils.equals(updatedInfo.normalizedNumber, callLogInfo.normalizedNumber)) {
            values.put("normalized_number", updatedInfo.normalizedNumber)
            needsUpdate = true
        }
        // The new number is compared with the cached matched number, not the dialed number.
        if (!TextUtils.equals(updatedInfo.number, callLogInfo.cachedMatchedNumber)) {
            values.put("matched_number", updatedInfo.number)
            needsUpdate = true
        }
        if (updatedInfo.photoId != callLogInfo.photoId) {
            values.put("photo_id", java.lang.Long.valueOf(updatedInfo.photoId))
            needsUpdate = true
        }
        if (!TextUtils.equals(updatedInfo.formattedNumber, callLogInfo.formattedNumber)) {
            values.put("formatted_number", updatedInfo.formattedNumber)
            needsUpdate = true
        }
        // The two account columns are compared and written only when the multi-number,
        // multi-account check passes.
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext) && !TextUtils.equals(updatedInfo.outgoingNum, callLogInfo.outgoingNum)) {
            values.put("meetime_default_number", updatedInfo.outgoingNum)
            needsUpdate = true
        }
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext) && !TextUtils.equals(updatedInfo.hwAccountId, callLogInfo.hwAccountId)) {
            values.put("hw_account_id", updatedInfo.hwAccountId)
            needsUpdate = true
        }
        return needsUpdate
    }

    /**
     * Yellow-page calls take the contact name directly. Otherwise, when the call log has devices,
     * the name comes from the matching contact device or is built from the contact name. An empty
     * result falls back to updatedInfo.name.
     */
    private fun getNameToShow(updatedInfo: ContactInfo, callLogInfo: ContactInfo): String? {
        var name: String? = null
        if (EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(mContext) && YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(callLogInfo.callsTypeFeatures, callLogInfo.number)) {
            name = updatedInfo.name
        } else {
            val logDeviceList = callLogInfo.hiCallDeviceList
            if (logDeviceList != null && !logDeviceList.isEmpty()) {
                val contactDeviceList = updatedInfo.hiCallDeviceList
                if (contactDeviceList == null || contactDeviceList.isEmpty()) {
                    // No device name is built for a private device type, so the contact name
                    // fallback below applies.
                    if (!HiCallUtils.isDevicePrivate(logDeviceList.get(0).deviceType)) {
                        var contactName = getContactName(updatedInfo, callLogInfo)
                        // In right-to-left layouts the name is forced left-to-right before it is
                        // combined with the device type.
                        if (contactName != null && CommonUtilMethods.isLayoutRTL()) {
                            contactName = FormatUtils.forceLeftToRight(contactName)
                        }
                        if (contactName != null) {
                            name = HiCallUtils.getContactsDeviceName(mContext, contactName, logDeviceList.get(0).deviceType)
                        }
                    }
                } else {
                    // Use the display name of the first contact device matching the call log device.
                    val iterator = contactDeviceList.iterator()
                    while (iterator.hasNext()) {
                        val device = iterator.next() as ContactInfo.HiCallDevice
                        if (device.deviceComId == logDeviceList.get(0).deviceComId) {
                            name = device.displayName
                            break
                        }
                    }
                }
            }
            if (name == null || name.length == 0) {
                name = updatedInfo.name
            }
        }
        return name
    }

    /**
     * The contact name comes first, then the updated mark content, then the call log's mark
     * content. Marks count only when both their fields are non-empty and their type matches
     * mDisplayMarkType; otherwise the result is null.
     */
    private fun getContactName(updatedInfo: ContactInfo, callLogInfo: ContactInfo): String? {
        if (!TextUtils.isEmpty(updatedInfo.name)) {
            return updatedInfo.name
        }
        if (!(TextUtils.isEmpty(updatedInfo.markContent) || TextUtils.isEmpty(updatedInfo.markType) || updatedInfo.markType != this.mDisplayMarkType)) {
            return updatedInfo.markContent
        }
        return if (!TextUtils.isEmpty(callLogInfo.markContent) && !TextUtils.isEmpty(callLogInfo.markType) && callLogInfo.markType == this.mDisplayMarkType) {
            callLogInfo.markContent
        } else null
    }

    /**
     * The loop has no break, so if several contact devices share the first log device's comId, the
     * last one's remark is returned; a missing device list gives null.
     */
    private fun getDeviceRemarkName(updatedInfo: ContactInfo, callLogInfo: ContactInfo): String? {
        var remarkName: String? = null
        val logDeviceList = callLogInfo.hiCallDeviceList
        if (logDeviceList != null && !logDeviceList.isEmpty()) {
            val contactDeviceList = updatedInfo.hiCallDeviceList
            if (!(contactDeviceList == null || contactDeviceList.isEmpty())) {
                for (device in contactDeviceList) {
                    if (device.deviceComId == logDeviceList.get(0).deviceComId) {
                        remarkName = device.remarkName
                    }
                }
            }
        }
        return remarkName
    }

    /**
     * Only the first device entry's remark is used, matching how getDeviceRemarkName picks the log
     * device.
     */
    private fun getCallLogRemarkName(callLogInfo: ContactInfo): String? {
        val logDeviceList = callLogInfo.hiCallDeviceList
        return if (logDeviceList == null || logDeviceList.isEmpty()) null else logDeviceList.get(0).remarkName
    }

    companion object {
        private const val TAG = "CallLogUpdater"
    }
}
