/*
 * Counts contacts that have device rows with a positive SYNC2 and keeps up to three of them that
 * have a name and photo, for display. startFinding runs the query on ContactsThreadPool, and
 * findDevice stores the count and copies the kept list under the instance lock. postResult then
 * sends the count to the listeners on the main looper. A ContentObserver on the contacts URI,
 * registered at construction, posts message 1 to DeviceFinderHandler after a one-second delay, and
 * that message starts a new search.
 */
package com.android.contacts.hap.hicall

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.util.HwLog
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.ExceptionMapping
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import java.lang.ref.WeakReference

/**
 * Singleton reached through getInstance; the Context from the first call is kept for the
 * instance's lifetime.
 */
class HicontactsCountFinder private constructor(private val mContext: Context) {

    /**
     * Notified on the main thread; duplicates are allowed, so a listener added twice is called
     * twice, and remove drops one occurrence.
     */
    private val mListeners: ArrayList<FindCallback> = ArrayList<FindCallback>()
    /**
     * Distinct contact ids seen by the last run; reset to 0 at the start of each run, so a read
     * during a run may see 0.
     */
    var mContactsCount: Int = 0
    private val mFoundContactInfo: MutableList<ContactInfo> = ArrayList()
    /**
     * Set on the calling thread before the task is submitted and cleared on the worker thread
     * after postResult; volatile so the guard in startFinding sees the worker's write.
     */
    @Volatile
    private var mIsRunning: Boolean = false
    /**
     * Makes registerObserver and unregisterObserver idempotent, so repeated onCreate or onDestroy
     * calls do nothing extra.
     */
    private var mHasRegisterObserver: Boolean = false
    private var mHandler: Handler
    private var mHiContactsObserver: HiContactsObserver? = null

    companion object {
        private const val TAG = "HicontactsCountFinder"

        @Volatile
        private var instance: HicontactsCountFinder? = null

        /**
         * Double-checked locking on the companion; calls after the first ignore their Context
         * argument.
         */
        fun getInstance(mContext: Context): HicontactsCountFinder {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = HicontactsCountFinder(mContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Order must match CONTACT_ID, CONTACT_NAME and PHOTO_ID below; SYNC2 is projected but
         * never read by index.
         */
        private val PROJECTION = arrayOf(
            Data.CONTACT_ID,
            Data.DISPLAY_NAME,
            Data.PHOTO_ID,
            Data.SYNC2
        )

        private const val CONTACT_ID = 0
        private const val CONTACT_NAME = 1
        private const val PHOTO_ID = 2
    }

    /**
     * Runs on the main looper and returns quietly once the weak reference is cleared; what 1
     * starts a search, other codes are only logged.
     */
    private class DeviceFinderHandler(presenter: HicontactsCountFinder, looper: Looper) :
        Handler(looper) {

        private val mWeakRef: WeakReference<HicontactsCountFinder> =

                WeakReference<HicontactsCountFinder>(presenter)

        override fun handleMessage(msg: Message) {
            val presenter = mWeakRef.get()
            if (presenter == null || msg == null) {
                return
            }
            when (msg.what) {
                1 ->
                    presenter.startFinding()
                else -> HwLog.i(TAG, "handleMessage others")
            }
        }

    }

    /**
     * Handler() in the observer binds to the current thread's looper, so the first getInstance
     * call must come from a thread that has one.
     */
    init {
        registerObserver()
        mHandler = DeviceFinderHandler(this, mContext.mainLooper)
    }

    interface FindCallback {
        fun onFindCompleted(contactsCount: Int)
    }

    data class ContactInfo(
        val contactId: Long,
        val name: String,
        val photoId: Long
    )

    fun addListener(listener: FindCallback) {
        mListeners.add(listener)
    }

    fun removeListener(listener: FindCallback) {
        mListeners.remove(listener)
    }

    fun onCreate() {
        registerObserver()
    }

    fun onDestroy() {
        unregisterObserver()
    }

    // 获取排序后的联系人
    @Synchronized
    fun getFoundContactInfo(): List<ContactInfo> {
        return ArrayList(mFoundContactInfo)
    }

    /**
     * Returns without searching if a run is in flight or isMeetimeCanBeUsed is false; in that case
     * listeners are not called and the previous results stay.
     */
    fun startFinding() {
        if (mIsRunning) {
            HwLog.i(TAG, false, "startFinding is already running")
            return
        }
        if (!HiCallUtils.isMeetimeCanBeUsed(mContext)) {
            HwLog.i(TAG, false, "hicall disable, no need to find contacts")
        } else {
            HwLog.i(TAG, false, "startFinding contacts")
            mIsRunning = true
            // Order inside the task: reset the count, query, post the result, and only then clear
            // the running flag.
            ContactsThreadPool.getInstance().execute {
                mContactsCount = 0
                findDevice()
                postResult()
                mIsRunning = false
            }
        }
    }

    private fun findDevice() {
        val cr: ContentResolver = mContext.contentResolver
        val uri = Data.CONTENT_URI
        val selection = "${Data.MIMETYPE}=? AND ${Data.SYNC2}>0"
        val selectionArgs = arrayOf("vnd.huawei.cursor.item/hicall_device")
        // Rows with a photo come first, then starred ones, then contacts with a data_usage_stat
        // row of usage_type 0, then higher SYNC2; this order decides which three contacts
        // storeContactInfo keeps.
        val sortOrder =
                "(CASE WHEN ${Data.PHOTO_ID}>0 THEN 1 ELSE 0 END) DESC," +
                        "${Data.STARRED} DESC," +
                        "(CASE WHEN (${Data.CONTACT_ID}" +
                        " in (select ${Data.CONTACT_ID} " +
                        "from view_data where ${Data._ID} in (select data_id from data_usage_stat where usage_type=0))) THEN 1 ELSE 0 END) DESC," +
                        "${Data.SYNC2} DESC"
        var c: Cursor? = null
        // LinkedHashSet drops repeat rows of the same contact while keeping first-seen order for
        // the log.
        val itemIds: MutableSet<Long> = LinkedHashSet()
        // One flag lets a failure in the query and a failure while iterating share the single
        // warning below.
        var hasSQLiteException = false
        try {
            c = cr.query(uri, PROJECTION, selection, selectionArgs, sortOrder)
        } catch (e: SQLiteException) {
            hasSQLiteException = true
        }

        if (!hasSQLiteException) {
            if (c == null) {
                // A null cursor returns before the count or the stored list is touched, so the
                // count stays 0 and the old list is kept.
                return
            }
            try {
                val contactInfos: MutableList<ContactInfo> = ArrayList()
                while (c.moveToNext()) {
                    // An id that cannot be read becomes -1 and is counted as one distinct contact.
                    val contactId: Long = c.getLongSafely(CONTACT_ID, -1)
                    if (!itemIds.contains(contactId)) {
                        itemIds.add(contactId)
                        storeContactInfo(contactInfos, c, contactId)
                    }
                }
                // If iteration throws, these two lines are skipped: the count stays 0 and the
                // previous list remains.
                mContactsCount = itemIds.size
                copyStoredContactInfo(contactInfos)
            } catch (e: SQLiteException) {
                hasSQLiteException = true
            } finally {
                c?.close()
            }
        }
        if (hasSQLiteException) {
            val msg = "startFinding,${ExceptionMapping.getMappedException("SQLiteException")}"
            HwLog.w(TAG, msg)
        }
        HwLog.i(TAG, false, "startFinding, count:%{public}d,ids:%{public}s", mContactsCount, itemIds.toString())
    }

    private fun storeContactInfo(
        contactInfos: MutableList<ContactInfo>,
        c: Cursor,
        contactId: Long
    ) {
        // Example: first-seen ids A, B, C, D, E where B has no name gives stored A, C, D, while
        // mContactsCount becomes 5.
        if (contactInfos.size < 3) {
            val name = c.getStringSafely(CONTACT_NAME)
            val photoId = c.getLongSafely(PHOTO_ID, -1)
            if (!name.isNullOrEmpty() && photoId != -1L) {
                contactInfos.add(ContactInfo(contactId, name, photoId))
            }
        }
    }

    /**
     * Shares the instance monitor with getFoundContactInfo, so a reader never sees the list half
     * cleared.
     */
    @Synchronized
    private fun copyStoredContactInfo(contactInfos: List<ContactInfo>) {
        mFoundContactInfo.clear()
        mFoundContactInfo.addAll(contactInfos)
    }

    private fun postResult() {
        // A zero count posts nothing, and listeners keep the last value they received; the count
        // is read when the runnable runs, not when it is posted.
        if (mContactsCount > 0) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                for (listener in mListeners) {
                    listener.onFindCompleted(mContactsCount)
                }
            }
        }
    }

    private fun registerObserver() {
        if (!mHasRegisterObserver) {
            mHasRegisterObserver = true
            if (mHiContactsObserver == null) {
                // Created once and reused when registration happens again; true also reports
                // changes on descendant URIs of the contacts URI.
                mHiContactsObserver = HiContactsObserver(Handler())
            }
            CommonUtilMethods.registerContentObserver(
                mContext, Contacts.CONTENT_URI,
                true, mHiContactsObserver
            )
            HwLog.i(TAG, false, "registerObserver")
        }
    }

    private fun unregisterObserver() {
        if (mHasRegisterObserver) {
            mHasRegisterObserver = false
            mHiContactsObserver?.let { mContext.contentResolver.unregisterContentObserver(it) }
            HwLog.i(TAG, false, "unregisterObserver")
        }
    }

    private inner class HiContactsObserver internal constructor(handler: Handler) :
        ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            HwLog.d(TAG, false, "HicontactsCountFinder contacts changed.")
            // Restart the search one second after the last change
            if (mHandler.hasMessages(1)) {
                // Example: changes at 0 ms and 600 ms leave one startFinding at about 1600 ms.
                mHandler.removeMessages(1)
            }
            mHandler.sendEmptyMessageDelayed(
                1,
                1000L
            )
        }

    }

}
