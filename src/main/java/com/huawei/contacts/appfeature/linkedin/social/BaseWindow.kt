/*
 * A decor-view listener stores the display's side-region safe insets in companion state shared by
 * every implementer. It then posts a debounced message so BaseHandler calls onWindowInsetsChange
 * about 10 ms later. horizontalSafePadding follows those insets, and setSideRegionSafePadding
 * applies it as equal left and right padding, only in portrait on curved-side devices. The
 * companion accessors are synchronized because this state is shared.
 */
package com.huawei.contacts.appfeature.linkedin.social

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Message
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager

import com.huawei.android.view.WindowManagerEx

internal interface BaseWindow {

    companion object {

        var horizontalSafePadding: Int = 0
        @Synchronized get
        @Synchronized private set

        var safeInsets: Rect? = null
        @Synchronized get
        /**
         * Null resets the padding to 0, but a Rect whose left is 0 leaves the old padding
         * unchanged; e.g. left 80 then left 0 keeps the padding at 80.
         */
        @Synchronized internal set(value) {
            if (value == null ||value.left != 0) {
                horizontalSafePadding = value?.left ?: 0
            }
            field = value
        }

        fun setSideRegionSafePadding(view: View?): View? {
            val resources = view?.resources
            val configuration = resources?.configuration
            // The top and bottom padding are kept. A null view is returned unchanged.
            if (view != null && isConstrainedBySafeRegion(configuration)) {

                view.setPadding(horizontalSafePadding,
                        view.paddingTop,
                        horizontalSafePadding,
                        view.paddingBottom)
            }
            return view
        }

        private fun isConstrainedBySafeRegion(configuration: Configuration?): Boolean {
            return BaseActivity.IS_CURVED_SIDE &&
                    configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        }
    }

    fun onWindowInsetsChange(safeInsets: Rect?) { }

    fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int) {
        if (null == layoutParams) return
        // Does nothing on devices without the curved-side property.
        if (!BaseActivity.IS_CURVED_SIDE) return

        val mWindowManagerEx = WindowManagerEx.LayoutParamsEx(layoutParams)
        mWindowManagerEx.displaySideMode = mode
    }

    fun setOnApplyWindowInsetsListener(decorView: View?, handler: BaseHandler?) {
        if (decorView == null || handler == null) {
            return
        }
        decorView.setOnApplyWindowInsetsListener(
                object : View.OnApplyWindowInsetsListener {
                    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsets): WindowInsets {
                        // 默认在非竖屏的场景 或者 非全域屏手机上，safeInsetsLeft为零
                        safeInsets = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets)?.safeInsets
                        // delay 10ms
                        if (handler.hasMessages(BaseHandler.MSG_WHAT_WINDOW_INSETS_CHANGE)) {
                            handler.removeMessages(BaseHandler.MSG_WHAT_WINDOW_INSETS_CHANGE)
                        }

                        handler.sendMessageDelayed(Message().apply {
                            what = BaseHandler.MSG_WHAT_WINDOW_INSETS_CHANGE
                            // The message carries the value just stored in the shared companion
                            // field.
                            obj = BaseWindow.safeInsets
                        }, BaseHandler.DELAY_TIME_WINDOW_INSETS_CHANGE.toLong())

                        //没有边衬区的情况直接用decorView原始的inset.
                        return v.onApplyWindowInsets(windowInsets)
                    }
                })
    }
}
