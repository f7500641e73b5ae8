/*
 * Adapts windows to curved-side displays by recording the side region's safe insets and turning
 * their left inset into a horizontal padding shared by the whole process. An implementing window
 * calls setDisplaySideMode and setOnApplyWindowInsetsListener. Each insets pass then stores the
 * safe insets in the companion, notifies pending padding listeners and calls onWindowInsetsChange.
 * The companion helpers apply that padding, a FAB end margin or a scrollbar minimum width to
 * views. They do so only on curved-side devices in portrait orientation.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.huawei.android.view.WindowManagerEx
import com.huawei.contacts.dialpadfeature.R
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager
import com.android.contacts.util.ThemeUtils
import org.jetbrains.anko.horizontalPadding

interface BaseWindow {

    /**
     * Null params are ignored, and the side mode is applied through LayoutParamsEx only on
     * curved-side devices.
     */
    fun setDisplaySideMode(params: WindowManager.LayoutParams?, mode: Int) {
        if (params == null) {
            return
        }
        if (EmuiFeatureManager.IS_CURVED_SIDE) {
            WindowManagerEx.LayoutParamsEx(params).setDisplaySideMode(mode)
        }
    }

    fun setOnApplyWindowInsetsListener(decorView: View) {
        decorView.setOnApplyWindowInsetsListener { view, insets ->
            val windowInsets = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets)
            // The insets are stored before notifying, so listeners and onWindowInsetsChange see
            // the updated padding. The listener returns the view's own onApplyWindowInsets result,
            // so normal inset handling still runs.
            safeInsets = windowInsets?.safeInsets
            notifySafePaddingChange()
            onWindowInsetsChange(safeInsets)
            view.onApplyWindowInsets(insets)
        }
    }

    fun onWindowInsetsChange(safeInsets: Rect?) {}

    interface SafePaddingListener {
        fun onSafePaddingChange(horizontalSafePadding: Int)
    }

    companion object {
        /**
         * Holds the left inset of the latest stored insets whose left is non-zero, or 0 after null
         * insets; every padding helper reads it.
         */
        private var horizontalSafePadding: Int = 0

        private val safePaddingListenerList: ArrayList<SafePaddingListener> = ArrayList()

        // A non-null rect with a zero left inset keeps the last known padding
        var safeInsets: Rect? = null
            @Synchronized get
            @Synchronized internal set(value) {
                // For example, null resets the padding to 0, while a rect with left 80 sets it to
                // 80.
                if (value == null || value.left != 0) {
                    horizontalSafePadding = value?.left ?: 0
                }
                field = value
            }

        /**
         * Returns 0 for a null context or outside curved-side portrait, so callers can apply the
         * result unconditionally.
         */
        fun getHorizontalSafePadding(context: Context?): Int {
            var padding = 0
            if (context != null) {
                if (isConstrainedBySafeRegion(context.resources.configuration)) {
                    padding = horizontalSafePadding
                }
            }
            return padding
        }

        private fun isConstrainedBySafeRegion(configuration: Configuration): Boolean {
            return EmuiFeatureManager.IS_CURVED_SIDE &&
                configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        fun setSideRegionSafePadding(view: View?): View? {
            return view?.apply {
                if (isConstrainedBySafeRegion(resources.configuration)) {
                    horizontalPadding = horizontalSafePadding
                }
            }
        }

        fun updateFabMargin(fab: View?): View? {
            return fab?.apply {
                if (isConstrainedBySafeRegion(resources.configuration)) {
                    val lp = layoutParams as? ViewGroup.MarginLayoutParams
                    if (lp != null) {
                        // The end margin is a theme dimension resolved by ThemeUtils plus the safe
                        // padding. Reassigning layoutParams makes the view take the new margin.
                        lp.marginEnd = ThemeUtils.getDimensionPixelOffset(resources, context.theme, 33620170) +
                            horizontalSafePadding
                        layoutParams = lp
                    }
                }
            }
        }

        /**
         * Notifies the pending listeners of the current padding once, then drops them.
         */
        @Synchronized
        private fun notifySafePaddingChange() {
            // Runs under the same companion lock as the safeInsets accessors, and each listener
            // receives the padding just derived.
            for (safePaddingListener in safePaddingListenerList) {
                safePaddingListener.onSafePaddingChange(horizontalSafePadding)
            }
            safePaddingListenerList.clear()
        }

        /**
         * Pushes the decor view's current root insets into the given view. It does nothing until
         * the decor view is attached and reports insets.
         */
        fun dispatchApplyWindowInsets(window: Window?, view: View?) {
            val decorView = window?.decorView
            if (decorView != null && decorView.isAttachedToWindow) {
                val insets = decorView.rootWindowInsets
                if (insets != null && view != null) {
                    view.dispatchApplyWindowInsets(insets)
                }
            }
        }

        fun setScrollbarHotZoneMinWidth(view: View?): View? {
            return view?.apply {
                // The minimum width switches between two hot-zone dimensions depending on whether
                // the safe-region constraint applies.
                minimumWidth = if (isConstrainedBySafeRegion(resources.configuration)) {
                    resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width_with_surface)
                } else {
                    resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width)
                }
            }
        }

        /**
         * Public route to the safeInsets setter, which is internal, so the same padding update
         * rule applies.
         */
        fun setSafeInsets(insets: Rect?) {
            safeInsets = insets
        }
    }
}
