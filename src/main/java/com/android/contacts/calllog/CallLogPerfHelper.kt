/*
 * Prepares the call log list header view on a background thread so the UI can take one that is
 * already built. A single lazily created instance is a Handler running on its own started
 * HandlerThread. initCallLogListHeaderViewInBackground queues the inflation.
 * getCallLogListHeaderView hands out the cached view once, or inflates on the calling thread when
 * nothing is cached. Both paths lock on the instance, so they never inflate into or read the cache
 * at the same time.
 */
package com.android.contacts.calllog

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewStub
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.util.HwLog
import com.huawei.contacts.R

class CallLogPerfHelper private constructor(private val context: Context, private val handlerThread: HandlerThread) :
    Handler(handlerThread.looper) {
    companion object {
        private const val TAG = "CallLogPerfHelper"
        private const val MESSAGE_INIT_CALL_LOG_LIST_HEADER_VIEW = 1000
        private const val MESSAGE_STOP_HANDLER_THREAD = 1010

        @Volatile
        private var instance: CallLogPerfHelper? = null

        /**
         * Double-checked locking: the volatile field lets other threads see the published
         * instance, and only the first caller's context is ever used.
         */
        fun getInstance(context: Context): CallLogPerfHelper {
            return instance ?: synchronized(this) {
                instance ?: buildCallLogPerfHelper(context).also { instance = it }
            }
        }

        private fun buildCallLogPerfHelper(context: Context): CallLogPerfHelper {
            val handlerThread = if (CommonUtilMethods.getIsLiteFeatureProducts() ||
                CommonUtilMethods.isUltraLiteProduct()
            ) {
                HandlerThread(TAG, -19)
            } else {
                HandlerThread(TAG)
            }.apply {
                start()
            }

            // The long-lived instance keeps the application context but inflates with the caller's
            // theme.
            val themeWrapperContext = ContextThemeWrapper(context.applicationContext, context.theme)
            return CallLogPerfHelper(themeWrapperContext, handlerThread)
        }
    }

    /**
     * Guarded by the instance lock; filled on the handler thread and cleared whenever it is handed
     * out.
     */
    private var cachedCallLogListHeaderView: View? = null

    override fun handleMessage(msg: Message) {
        when (msg?.what) {
            MESSAGE_INIT_CALL_LOG_LIST_HEADER_VIEW -> {
                initCallLogListHeaderView()
            }

            MESSAGE_STOP_HANDLER_THREAD -> {
                handlerThread.quitSafely()
            }
        }
    }

    fun initCallLogListHeaderViewInBackground() {
        // When this check holds, nothing is queued and the getter inflates synchronously instead.
        if (!CommonUtilMethods.calcIfNeedSplitScreen()) {
            sendEmptyMessage(MESSAGE_INIT_CALL_LOG_LIST_HEADER_VIEW)
        }
    }

    private fun initCallLogListHeaderView() {
        synchronized(this) {
            cachedCallLogListHeaderView = inflateCallLogListHeader()
        }
    }

    fun getCallLogListHeaderView(): View {
        // The lock is held while inflating, so a caller waits for a running background inflation
        // and then takes its result. Clearing the cache means one background init followed by two
        // calls yields the cached view first and a freshly inflated one second.
        synchronized(this) {
            val callLogListHeaderView: View = cachedCallLogListHeaderView ?: inflateCallLogListHeader()
            cachedCallLogListHeaderView = null
            return callLogListHeaderView
        }
    }

    private fun inflateCallLogListHeader(): View {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "inflater callLog header")
        }

        val callLogTabContainer: View = createCallLogTabContainer(context)
        // The container layout must contain this stub; the non-null assertion throws otherwise.
        val statusGroupBtn: ViewStub = callLogTabContainer.findViewById(R.id.btn_status_group_parent_stub)!!

        replaceViewSubWithView(
            statusGroupBtn,
            inflateCallLogTab(context)
        )

        return callLogTabContainer
    }
}
