/*
 * Finds out once whether the HiCall capability is available and keeps the answer in a shared
 * tri-state cache: null for unknown, then true or false. init and refresh first use a persisted
 * Settings.Secure marker. Without it, refresh binds the voip service on the main looper, and the
 * connection callback queries it on ContactsThreadPool. A positive answer is persisted, cached and
 * reported to the listener, and every query ends by unbinding. terminate clears the cache and the
 * one-time callback guard so the cycle can run again.
 */
package com.huawei.contacts.standardlib.hicall

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings

import com.huawei.contacts.standardlib.StandardAbilityManager
import com.huawei.contacts.standardlib.hwsdk.BuildF
import com.huawei.contacts.standardlib.log.HwLog
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hwvoipservice.IHwVoipManager

/**
 * HiCall capability service utils.
 */
class HiCallCapabilityServiceUtils {
    /**
     * Notified from the pool thread after a query first finds HiCall supported.
     */
    interface Listener {
        fun callBack()
    }

    companion object {
        private const val TAG = "HiCallCapabilityServiceUtils"
        private const val ACTION_BIND = "com.huawei.hwvoipservice.IHwVoipManager"
        private const val PACKAGE_NAME = "com.huawei.hwvoipservice"
        private const val HICALL_PREFERENCES = "was_hicall_supported_region"

        private val MAIN_HANDLER_LOCK = Any()
        /**
         * Non-null only between onServiceConnected and the next unbind.
         */
        private var mHwVoipManager: IHwVoipManager? = null
        private var mMainHandler: Handler? = null
        private var mContext: Context? = null
        private var mListener: Listener? = null
        /**
         * Set only when mRunnable's bindService call returns, and cleared by a successful unbind.
         */
        private var mIsBound = false
        private val REFRESH_LOCK = Any()
        @Volatile
        private var mHiCallSupportedStatusCache: Boolean? = null
        /**
         * Guards the listener so it fires at most once until terminate resets it.
         */
        private var mHasRefreshed = false

        /**
         * Runs on the main looper. The intent names the package explicitly so bindService can
         * resolve it; bind exceptions are logged and leave mIsBound unchanged.
         */
        private val mRunnable = object : Runnable {
            override fun run() {

                if (mContext != null) {
                    HwLog.i(TAG, false, "bind service.")
                    val intent = Intent(ACTION_BIND)
                    intent.setPackage(PACKAGE_NAME)

                    try {
                        mContext?.let {
                            mIsBound = it.bindService(
                                intent,
                                mHiCallCapabilityServiceConnection,
                                Context.BIND_AUTO_CREATE
                            )
                            HwLog.i(TAG, false, "bind service result:" + mIsBound + ".")
                        }
                    } catch (e: IllegalArgumentException) {
                        HwLog.e(TAG, false, "bind service fail, IllegalArgumentException.")
                    } catch (e: IllegalStateException) {
                        HwLog.e(TAG, false, "bind service fail, IllegalStateException.")
                    } catch (e: SecurityException) {
                        HwLog.e(TAG, false, "bind service fail, SecurityException.")
                    }
                }
            }
        }

        /**
         * A connection always triggers a query, and a disconnect releases the binding so the next
         * refresh binds again.
         */
        private val mHiCallCapabilityServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                mHwVoipManager = IHwVoipManager.Stub.asInterface(service)
                HwLog.i(TAG, false, "hiCallCapabilityServiceConnection connected.")
                refreshCache()
            }

            override fun onServiceDisconnected(className: ComponentName) {
                HwLog.i(TAG, false, "hiCallCapabilityServiceConnection disconnected.")
                unbindHiCallCapabilityService()
            }
        }

        /**
         * Only posts the bind; the handler is created lazily from the context's main looper under
         * MAIN_HANDLER_LOCK, so concurrent callers share one handler.
         */
        private fun bindHiCallCapabilityService() {

            if (mContext != null && !mIsBound) {
                synchronized(MAIN_HANDLER_LOCK) {
                    if (mMainHandler == null) {
                        mMainHandler = Handler(mContext!!.mainLooper)
                    }
                    if (mMainHandler != null) {
                        mMainHandler!!.post(mRunnable)
                    }
                }
            }
        }

        /**
         * Does nothing without a context. If unbindService throws, mIsBound stays true and the
         * manager is kept.
         */
        private fun unbindHiCallCapabilityService() {

            if (mIsBound) {
                HwLog.i(TAG, false, "unbind service.")
                try {
                    if (mContext != null) {
                        mContext!!.unbindService(mHiCallCapabilityServiceConnection)
                        mHwVoipManager = null
                        mIsBound = false
                    }
                } catch (e: IllegalArgumentException) {
                    HwLog.e(TAG, false, "unbindService IllegalArgumentException.")
                } catch (e: RuntimeException) {
                    HwLog.e(TAG, false, "unbindService RuntimeException.")
                }

            }
        }

        /**
         * When EMUI_SDK_INT is at least 23 outside the China region, the persisted marker decides,
         * and without it the cache stays null for refresh to resolve. Otherwise support is assumed
         * and no context is kept, so terminate does nothing in that case.
         */
        fun init(context: Context) {
            if (BuildF.VERSION.EMUI_SDK_INT >= 23 && !(StandardAbilityManager.isChinaArea)) {
                mContext = context

                if (wasHiCallSupportedRegion()) {
                    HwLog.i(TAG, false, "was HiCall supported region.")
                    mHiCallSupportedStatusCache = true
                    return
                }

            } else {

                mHiCallSupportedStatusCache = true
                HwLog.i(TAG, false, "init, HiCall supported.")
            }
        }

        /**
         * Returns early once support is known to be true; a cached false does not stop a new
         * query. The marker is checked only if mContext is already set, since the passed context
         * is stored afterwards. Each call replaces the listener.
         */
        fun refresh(context: Context, listener: Listener?) {
            if (mHiCallSupportedStatusCache == true) {
                HwLog.i(TAG, false, "HiCall supported status has been initialized.")
                return
            }

            if (wasHiCallSupportedRegion()) {
                HwLog.i(TAG, false, "refresh, was HiCall supported region.")
                mHiCallSupportedStatusCache = true
                return
            }

            if (mContext == null) {
                mContext = context
            }

            mListener = listener

            // An existing binding is reused directly; otherwise the query runs later from
            // onServiceConnected.
            if (mIsBound) {
                refreshCache()

            } else {
                bindHiCallCapabilityService()
            }
        }

        fun terminate() {
            if (mContext != null) {
                unbindHiCallCapabilityService()
                mHiCallSupportedStatusCache = null
                mHasRefreshed = false
            }
        }

        fun getHiCallSupportedStatusCache(): Boolean? {
            return mHiCallSupportedStatusCache
        }

        /**
         * A missing manager or a RemoteException both yield false, so the cache becomes false
         * rather than staying null.
         */
        private fun isInHiCallSupportedRegion(): Boolean {

            try {
                val manager = mHwVoipManager
                if (manager != null) {
                    return manager.isSupportHiCallCapability
                } else {
                    HwLog.w(TAG, false, "HwVoipManager is null.")
                }
            } catch (e: RemoteException) {
                HwLog.e(TAG, false, "isSupportHiCallCapability RemoteException.")
            }

            return false
        }

        /**
         * Stores 1 under was_hicall_supported_region, which wasHiCallSupportedRegion later reads.
         * It logs and returns false when there is no context or the write fails.
         */
        private fun setHiCallSupportedRegion(): Boolean {
            var result = false

            if (mContext != null) {
                result = Settings.Secure.putInt(
                    mContext!!.contentResolver,
                    HICALL_PREFERENCES, 1
                )

            }

            if (!result) {
                HwLog.e(TAG, false, "set HiCall supported region fail!")
            }

            return result
        }

        /**
         * An absent key or any value other than exactly 1 counts as not supported.
         */
        private fun wasHiCallSupportedRegion(): Boolean {

            var wasInHiCallSupportedStatus = 0

            if (mContext != null) {

                try {
                    wasInHiCallSupportedStatus = Settings.Secure.getInt(
                        mContext!!.contentResolver,
                        HICALL_PREFERENCES
                    )
                } catch (e: Settings.SettingNotFoundException) {
                    HwLog.i(TAG, false, "HiCallSupportedStatus not found.")
                }

            }

            return wasInHiCallSupportedStatus == 1
        }

        /**
         * The cache is set to true even if persisting the marker fails. The listener callback is
         * checked and flagged under REFRESH_LOCK, so parallel refreshes call it once. The service
         * is unbound in both outcomes, so a later refresh after a false result binds again.
         */
        private fun refreshCache() {
            ContactsThreadPool.getInstance()
                    .execute(object : Runnable {
                        public override fun run() {
                            if (isInHiCallSupportedRegion()) {
                                setHiCallSupportedRegion()
                                mHiCallSupportedStatusCache = true
                                synchronized(REFRESH_LOCK) {
                                    if (!mHasRefreshed) {
                                        mListener?.callBack()
                                        mHasRefreshed = true
                                    }
                                }
                            } else {
                                mHiCallSupportedStatusCache = false
                            }

                            HwLog.i(TAG, false, ("refreshCache mHiCallSupportedStatusCache:"
                                    + mHiCallSupportedStatusCache))

                            unbindHiCallCapabilityService()
                        }
                    })
        }
    }
}
