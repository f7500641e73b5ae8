/*
 * Handler that delivers delayed insets-change messages to a BaseWindow held only by a weak
 * reference, so a pending message does not keep the window alive.
 */
package com.huawei.contacts.appfeature.linkedin.social

import android.graphics.Rect
import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

internal class BaseHandler(baseWindow: BaseWindow) : Handler() {

    private val weakRef: WeakReference<BaseWindow> = WeakReference(baseWindow)

    companion object {
         const val MSG_WHAT_WINDOW_INSETS_CHANGE = 1000; // 窗口信息改变 msg
         const val DELAY_TIME_WINDOW_INSETS_CHANGE = 10L; // 窗口信息改变 延迟 通知 delay time
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // If the window has been garbage-collected, the message is silently dropped.
        val window = weakRef.get()

        if (window != null) {
            when (msg?.what) {
                MSG_WHAT_WINDOW_INSETS_CHANGE -> {
                    val safeInsetsObj = msg.obj
                    // An obj that is not a Rect, including null, is passed on as null.
                    val safeInsets = if (safeInsetsObj is Rect) safeInsetsObj else null
                    window.onWindowInsetsChange(safeInsets)
                }
            }
        }
    }
}
