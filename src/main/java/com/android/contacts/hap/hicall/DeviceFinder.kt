/*
 * Tracks devices linked to contacts by querying contact data rows of a device MIME type whose
 * SYNC2 timestamp is newer than a stored second-level time. It counts distinct contacts at two
 * levels and keeps up to three named contacts with photos. It then reports both counts to
 * listeners on the main thread. A content observer on the contacts table schedules a delayed
 * refresh through a main-looper handler, so bursts of edits lead to one query. The counts and the
 * found-contact list are written on a pool thread and read from other threads.
 */
package com.android.contacts.hap.hicall

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.preference.ContactsPreferences
import com.android.contacts.util.HwLog
import com.android.contacts.util.SharePreferenceUtil
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.ExceptionMapping
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import java.lang.ref.WeakReference

/**
 * Only one instance exists, through getInstance. Construction registers the contacts observer
 * right away, so refreshes can start before any caller runs onCreate.
 */
class DeviceFinder private constructor(private val mContext: Context) {
    /**
     * Set on the calling thread before the pool task is queued, and cleared by that task after
     * postResult. While set, further startFinding calls return at once.
     */
    @Volatile
    private var mIsRunning: Boolean = false
    /**
     * Number of matched contacts with at least one row newer than the first-level timestamp. It is
     * reset to zero at the start of each run.
     */
    var mContactsCountFirstLevel: Int = 0
    /**
     * Number of distinct matched contacts, meaning contacts with any row newer than the
     * second-level timestamp.
     */
    var mContactsCountSecondLevel: Int = 0
    /**
     * Stops a second registration of the same observer, and makes unregister a no-op when nothing
     * is registered.
     */
    private var mHasRegisterObserver: Boolean = false
    private var mHiContactsObserver: HiContactsObserver? = null
    /**
     * Iterated on the main thread by postResult, and changed by addListener and removeListener.
     */
    private val mListeners: MutableList<FindCallback> = ArrayList()
    /**
     * Guarded by this instance's monitor. Only copyStoredContactInfo writes it, and only
     * getFoundContactInfo reads it.
     */
    private val mFoundContactInfo: MutableList<ContactInfo> = ArrayList()
    private val mContactsPreferences: ContactsPreferences
    private var mHandler: Handler

    interface FindCallback {
        fun onFindCompleted(firstLevelCount: Int, secondLevelCount: Int)
    }

    /**
     * Value type compared on all three fields, so two rows for the same contact with equal name
     * and photo are equal.
     */
    class ContactInfo(val contactId: Long, val name: String, val photoId: Long) {
        override fun equals(other: Any?): Boolean {
            return this === other || (
                    other is ContactInfo &&
                    contactId == other.contactId &&
                    name == other.name &&
                    photoId == other.photoId
                    )
        }
        override fun hashCode(): Int {
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for example,
            // contactId 5 gives 5. This keeps hashCode consistent with equals.
            var hash = (contactId xor (contactId ushr 32)).toInt()
            hash = 31 * hash + name.hashCode()
            hash = 31 * hash + (photoId xor (photoId ushr 32)).toInt()
            return hash
        }

        override fun toString(): String {
            return "ContactInfo(contactId=$contactId, name=$name, photoId=$photoId)"
        }
    }

    companion object {
        private const val TAG = "DeviceFinder"
        private const val MSG_REFRESH_FINDING = 1

        @Volatile
        private var instance: DeviceFinder? = null

        /**
         * Column order sets the indexes read in findDevice and storeContactInfo: 0 is the contact
         * id, 1 is the SYNC2 timestamp, 2 is the name and 3 is the photo id.
         */
        private val PROJECTION = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.SYNC2,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.PHOTO_ID
        )

        /**
         * Double-checked locking on the volatile field. Only the context from the first call is
         * kept, and contexts passed later are ignored.
         */
        fun getInstance(mContext: Context): DeviceFinder {
            return instance ?: synchronized(this) {
                instance ?: DeviceFinder(mContext).also { instance = it }
            }
        }

        fun setLastFindTimeLevelFirst(context: Context?, timeStamp: Long) {
            if (context == null) {
                HwLog.w(TAG, false, "setLastFindTimeLevelFirst fail")
                return
            }
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                .edit()
                .putLong("find_device_time_level_1st", timeStamp)
                .apply()
        }

        /**
         * Returns 0 when the context is null or no value was stored, so with 0 every row with a
         * positive SYNC2 counts as newer.
         */
        fun getLastFindTimeLevelFirst(context: Context?): Long {
            var time = 0L
            if (context == null) {
                HwLog.w(TAG, false, "getLastFindTimeLevelFirst fail")
                return time
            }
            time = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                .getLong("find_device_time_level_1st", 0L)
            HwLog.i(TAG, false, "getLastFindTimeLevelFirst:%{public}d",  time)

            return time
        }

        fun setLastFindTimeLevelSecond(context: Context?, timeStamp: Long) {
            if (context == null) {
                HwLog.w(TAG, false, "setLastFindTimeLevelSecond fail")
                return
            }
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                .edit()
                .putLong("find_device_time_level_2nd", timeStamp)
                .apply()
        }

        fun getLastFindTimeLevelSecond(context: Context?): Long {
            var time = 0L
            if (context == null) {
                HwLog.w(TAG, false, "getLastFindTimeLevelSecond fail")
                return time
            }
            time = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                .getLong("find_device_time_level_2nd", 0L)
            HwLog.i(TAG, false, "getLastFindTimeLevelSecond:%{public}d",  time)
            return time
        }
    }

    /**
     * The observer is registered before mHandler is assigned. Its onChange needs mHandler, but it
     * runs later as a posted callback.
     */
    init {
        registerObserver()
        mContactsPreferences = ContactsPreferences(mContext)

        val looper = mContext.mainLooper
        mHandler = DeviceFinderHandler(this, looper)
    }

    /**
     * Keeps only a weak reference to the finder, so a message that arrives after the referent is
     * cleared is dropped.
     */
    private class DeviceFinderHandler(presenter: DeviceFinder,
                              looper: Looper) : Handler(looper) {
        private val mWeakRef: WeakReference<DeviceFinder>

        init {
            mWeakRef = WeakReference(presenter)
        }

        override fun handleMessage(msg: Message) {
            val self = mWeakRef.get()
            if (self == null || msg == null) {
                return
            }
            when (msg.what) {
                MSG_REFRESH_FINDING -> {
                    // Runs on the main looper, so the refresh starts from the main thread.
                    self.startFinding()
                }
                else -> {
                    HwLog.i(TAG, "handleMessage others")
                }
            }
        }
    }

    fun addListener(listener: FindCallback) {
        mListeners.add(listener)
    }

    fun removeListener(listener: FindCallback) {
        mListeners.remove(listener)
    }

    /**
     * Pairs with onDestroy. Registering again reuses the observer kept from the earlier
     * registration.
     */
    fun onCreate() {
        this.registerObserver()
    }

    fun onDestroy() {
        this.unregisterObserver()
    }

    /**
     * Returns a copy, so callers can iterate it while a pool thread replaces the contents.
     */
    @Synchronized
    fun getFoundContactInfo(): List<ContactInfo> {
        return ArrayList(mFoundContactInfo)
    }

    /**
     * Skips the run when one is in progress or when HiCallUtils reports Meetime as unusable.
     * Otherwise the pool task zeroes both counts, queries, posts the result and then clears the
     * flag.
     */
    fun startFinding() {
        if (mIsRunning) {
            HwLog.i(TAG, false, "startFinding is already running")
            return
        }
        if (!HiCallUtils.isMeetimeCanBeUsed(mContext)) {
            HwLog.i(TAG, false, "hicall disable, no need to find new device")
            return
        }
        HwLog.i(TAG, false, "startFinding new device")
        mIsRunning = true
        ContactsThreadPool.getInstance().execute {
            mContactsCountFirstLevel = 0
            mContactsCountSecondLevel = 0
            findDevice()
            postResult()
            mIsRunning = false
        }
    }

    /**
     * Only the second-level count is cleared; the next run recounts both counts from zero anyway.
     */
    fun resetSecondLevelPrompt() {
        mContactsCountSecondLevel = 0
    }

    private fun findDevice() {
        val uri = ContactsContract.Data.CONTENT_URI
        // Matches device rows newer than the second-level time. In cut mode, rows whose DATA5 is 2
        // or 5 are also left out.
        var selection = "${ContactsContract.Data.MIMETYPE}=? AND ${ContactsContract.Data.SYNC2}>?"
        if (MeetimeFeatureManager.isMeetimeCutMode()) {
            selection += " AND ${ContactsContract.Data.DATA5} not in (2, 5)"
        }
        val selectionArgs = arrayOf(
            "vnd.huawei.cursor.item/hicall_device",
            getLastFindTimeLevelSecond(mContext).toString(radix = 10)
        )
        var cursor: Cursor? = null
        var ids = StringBuilder()
        var lastContactID = -1L
        // Read once per run. Rows newer than this time also count toward the first level.
        val lastFindTimeFirstLevel = getLastFindTimeLevelFirst(mContext)
        // Makes sure each contact adds at most one to the first-level count, however many of its
        // rows are new enough.
        var isContactCount = false
        var isExceptionCaught = false

        try {
            cursor = mContext.contentResolver.query(
                uri, PROJECTION, selection, selectionArgs, getQuerySortString()
            )
        } catch (e: SQLiteException) {
            isExceptionCaught = true
        }
        // A null cursor with no exception returns with no log. After an SQLiteException the method
        // logs and still reaches the summary log, with both counts at zero.
        if (cursor == null) {
            if (!isExceptionCaught) {
                return
            }
            HwLog.w(TAG, "startFinding," + ExceptionMapping.getMappedException(SQLiteException::class.java.simpleName))
        } else {
            try {
                val contactInfos: MutableList<ContactInfo> = ArrayList()
                // Column indexes follow PROJECTION
                while (cursor.moveToNext()) {
                    val currentContactId = cursor.getLongSafely(0, -1L)
                    if (currentContactId != lastContactID) {
                        ++mContactsCountSecondLevel
                        lastContactID = currentContactId
                        isContactCount = false
                        storeContactInfo(contactInfos, cursor, currentContactId)
                        ids.append(currentContactId).append('.')
                    }

                    val stamp = cursor.getLongSafely(1, 0L)
                    if (stamp > lastFindTimeFirstLevel) {
                        if (!isContactCount) {
                            ++mContactsCountFirstLevel
                            isContactCount = true
                        }
                    }
                }
                // The shared list is replaced only after the loop finishes, so if an exception
                // occurs, the previous list stays as it was.
                copyStoredContactInfo(contactInfos)
            } catch (e: SQLiteException) {
                HwLog.w(TAG, "startFinding," + ExceptionMapping.getMappedException(SQLiteException::class.java.simpleName))
            } finally {
                cursor.close()
            }
        }
        HwLog.i(TAG, false, "startFinding,first and second count:%{public}d,%{public}d,ids:%{public}s",
                mContactsCountFirstLevel, mContactsCountSecondLevel, ids.toString())
    }

    // Sort order 1 sorts by the primary sort key
    private fun getQuerySortString(): String {
        // Appending CONTACT_ID breaks ties between equal sort keys, which keeps one contact's rows
        // together for the change detection in findDevice.
        return if (mContactsPreferences.getSortOrder() == 1)
            "sort_key,${ContactsContract.Data.CONTACT_ID}"
        else
            "sort_key_alt,${ContactsContract.Data.CONTACT_ID}"
    }

    // 只获取前 3 个联系人信息，其他数据不展示
    private fun storeContactInfo(contactInfos: MutableList<ContactInfo>, cursor: Cursor, contactId: Long) {
        // Contacts with a null or empty name, or no photo, are skipped without using a slot, so
        // later qualifying contacts can still fill the three places.
        if (contactInfos.size < 3) {
            val contactName = cursor.getStringSafely(2)
            val photoId = cursor.getLongSafely(3, -1L)
            if (contactName != null && contactName.isNotEmpty() && photoId != -1L) {
                contactInfos.add(ContactInfo(contactId, contactName, photoId))
            }
        }
    }

    /**
     * Synchronized with getFoundContactInfo, so a reader never sees the list half cleared or half
     * filled.
     */
    @Synchronized
    private fun copyStoredContactInfo(contactInfos: MutableList<ContactInfo>) {
        mFoundContactInfo.clear()
        mFoundContactInfo.addAll(contactInfos)
    }

    /**
     * Listeners are notified only when at least one count is nonzero. The posted runnable reads
     * the fields at the time it runs, not at the time it was posted.
     */
    private fun postResult() {
        if (mContactsCountFirstLevel > 0 || mContactsCountSecondLevel > 0) {
            Handler(Looper.getMainLooper()).post {
                for (listener in mListeners) {
                    listener.onFindCompleted(mContactsCountFirstLevel, mContactsCountSecondLevel)
                }
            }
        }
    }

    /**
     * Handler() binds to the looper of the calling thread, so the observer's callbacks are
     * delivered there.
     */
    private fun registerObserver() {
        if (mHasRegisterObserver) {
            return
        }
        mHasRegisterObserver = true
        if (mHiContactsObserver == null) {
            mHiContactsObserver = HiContactsObserver(Handler())
        }
        // Passing true also reports changes to URIs under the contacts URI, so an edit to any
        // single contact triggers a refresh.
        CommonUtilMethods.registerContentObserver(
            mContext,
            ContactsContract.Contacts.CONTENT_URI,
            true,
            mHiContactsObserver
        )
        HwLog.i(TAG, false, "registerObserver")
    }

    private fun unregisterObserver() {
        if (!mHasRegisterObserver) {
            return
        }
        mHasRegisterObserver = false
        // The observer instance is kept, so a later registerObserver can register it again.
        mHiContactsObserver?.let { mContext.contentResolver.unregisterContentObserver(it) }
        HwLog.i(TAG, false, "unregisterObserver")
    }

    private inner class HiContactsObserver(handler: Handler) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            HwLog.d(TAG, false, "DeviceFinder contacts changed.")
            // Debounce: each change cancels any pending refresh and schedules a new one 1000 ms
            // later. For example, changes at 0, 400 and 900 ms lead to one refresh at 1900 ms.
            if (mHandler.hasMessages(MSG_REFRESH_FINDING)) {
                mHandler.removeMessages(MSG_REFRESH_FINDING)
            }
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_FINDING, 1000)
        }
    }
}
