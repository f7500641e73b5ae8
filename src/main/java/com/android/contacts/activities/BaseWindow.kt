/*
 * Adapts layouts to curved-side screens. A default insets listener stores the display side
 * region's safe insets in shared companion state. Static helpers then pad, add margins to or size
 * views by that stored padding, but only on curved-side devices in portrait. On each insets pass
 * the listener stores the insets, notifies and clears the registered SafePaddingListeners, then
 * calls onWindowInsetsChange, so each listener fires once. Helpers read whatever the last pass
 * stored, so views handled before the first pass get 0.
 */
package com.android.contacts.activities

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout

import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.util.ThemeUtils
import com.huawei.android.view.WindowManagerEx
import com.huawei.contacts.R

import org.jetbrains.anko.horizontalPadding

interface BaseWindow {
    /**
     * With null params, or on a device without curved sides, nothing happens; the mode is passed
     * through unchanged.
     */
    fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int) {
        if (layoutParams != null && EmuiFeatureManager.IS_CURVED_SIDE) {
            WindowManagerEx.LayoutParamsEx(layoutParams).setDisplaySideMode(mode)
        }
    }

    fun setOnApplyWindowInsetsListener(decorView: View) {
        decorView.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
                // Runs on every insets dispatch to the decor view. A null region stores null
                // insets and resets the padding to 0.
                val displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets)
                setSafeInsets(displaySideRegion?.safeInsets)
                notifySafePaddingChange()
                onWindowInsetsChange(getSafeInsets())
                // Returns the view's own result, so the decor view's normal insets handling still
                // runs.
                return v.onApplyWindowInsets(insets)
            }
        })
    }

    /**
     * The safe insets passed here may be null.
     */
    fun onWindowInsetsChange(safeInsets: Rect?)

    companion object {
        // Left safe inset in pixels, applied as both start and end padding and shared by every
        // window in the process.
        private var horizontalSafePadding = 0
        private var safeInsets: Rect? = null
        // One-shot subscribers, emptied after each notification.
        private val safePaddingListenerList = ArrayList<SafePaddingListener>()

        @Synchronized
        fun getSafeInsets(): Rect? {
            return safeInsets
        }

        @Synchronized
        internal fun setSafeInsets(value: Rect?) {
            // The padding changes only for null (back to 0) or a nonzero left inset. For example,
            // 40 followed by a Rect with left 0 keeps 40, while safeInsets itself is still
            // replaced.
            if (value != null && value.left != 0 || value == null) {
                horizontalSafePadding = value?.left ?: 0
            }
            BaseWindow.safeInsets = value
        }

        // Gives the stored padding only in curved-side portrait; a null context or any other case
        // gives 0.
        fun getHorizontalSafePadding(context: Context?): Int {
            var padding = 0
            if (context != null) {
                val configuration = context.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    padding = horizontalSafePadding
                }
            }
            return padding
        }

        private fun isConstrainedBySafeRegion(configuration: Configuration): Boolean {
            return EmuiFeatureManager.IS_CURVED_SIDE && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        // Adds to the existing padding, so repeated calls stack: start 16 with padding 40 becomes
        // 56, then 96.
        fun addSideRegionSafePadding(view: View?): View? {
            if (view != null) {
                val configuration = view.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    view.setPadding(
                            view.paddingStart + horizontalSafePadding, view.paddingTop,
                            view.paddingEnd + horizontalSafePadding, view.paddingBottom)
                }
            }
            return view
        }

        // Replaces both horizontal paddings with the stored value, so repeated calls give the same
        // result.
        fun setSideRegionSafePadding(view: View?): View? {
            if (view != null) {
                val configuration = view.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    view.horizontalPadding = horizontalSafePadding
                }
            }
            return view
        }

        fun addSideRegionSafeMargin(view: View?): View? {
            if (view != null) {
                val configuration = view.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    // The view's layout params must be LinearLayout.LayoutParams or this cast
                    // throws. The margins are increased, not set.
                    val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                    layoutParams.marginStart += horizontalSafePadding
                    layoutParams.marginEnd += horizontalSafePadding
                    view.layoutParams = layoutParams
                }
            }
            return view
        }

        // Outside curved-side portrait the arguments are ignored and the view keeps its padding,
        // so callers pass values that already include any safe padding.
        fun setSideRegionSafePadding(
                view: View?,
                paddingStart: Int,
                paddingEnd: Int
        ): View? {
            if (view != null) {
                val configuration = view.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    view.setPaddingRelative(
                            paddingStart, view.paddingTop,
                            paddingEnd, view.paddingBottom)
                }
            }
            return view
        }

        @Synchronized
        fun addSafePaddingListener(context: Context?, listener: SafePaddingListener) {
            if (context != null) {
                val configuration = context.resources.configuration
                // Registration is skipped outside curved-side portrait, so such a listener is
                // never called.
                if (isConstrainedBySafeRegion(configuration)) {
                    safePaddingListenerList.add(listener)
                }
            }
        }

        @Synchronized
        private fun notifySafePaddingChange() {
            // Listeners receive the padding just written by setSafeInsets. The list is then
            // emptied, so each registration fires once.
            for (listener in safePaddingListenerList) {
                listener.onSafePaddingChange(horizontalSafePadding)
            }
            safePaddingListenerList.clear()
        }

        // Re-sends the decor view's current root insets to the given view, only when the decor is
        // attached and has insets.
        fun dispatchApplyWindowInsets(window: Window?, view: View?) {
            if (window != null) {
                val decorView = window.decorView
                if (decorView != null && decorView.isAttachedToWindow) {
                    val insets = decorView.rootWindowInsets
                    if (insets != null && view != null) {
                        view.dispatchApplyWindowInsets(insets)
                    }
                }
            }
        }

        fun setScrollbarHotZoneMinWidth(view: View?): View? {
            if (view != null) {
                val configuration = view.resources.configuration
                // Curved-side portrait uses a separate minimum-width dimen.
                val savedWidth = if (isConstrainedBySafeRegion(configuration)) {
                    view.resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width_with_surface)
                } else {
                    view.resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width)
                }
                view.minimumWidth = savedWidth
            }
            return view
        }

        // Start and end padding come from theme values, plus surface_with each in curved-side
        // portrait. The values are set, not added, so repeated calls are stable.
        fun setSearchViewPadding(view: View?): View? {
            if (view != null) {
                val paddingStart = ThemeUtils.getDimensionPixelSize(view.resources,
                        view.context.theme, 33620168)
                val paddingEnd = ThemeUtils.getDimensionPixelSize(view.resources,
                        view.context.theme, 33620170)
                var newPaddingStart = paddingStart
                var newPaddingEnd = paddingEnd
                val configuration = view.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    newPaddingStart += view.resources.getDimensionPixelSize(R.dimen.surface_with)
                    newPaddingEnd += view.resources.getDimensionPixelSize(R.dimen.surface_with)
                }
                view.setPaddingRelative(newPaddingStart, view.paddingTop, newPaddingEnd, view.paddingBottom)
            }
            return view
        }

        // Same start value that setSearchViewPadding computes, but without a view. The context
        // must be non-null or the !! throws.
        fun getSearchViewPaddingStart(context: Context?): Int {
            var paddingStart = ThemeUtils.getDimensionPixelSize(context!!.resources, context.theme,
                    33620168)
            val configuration = context.resources.configuration
            if (isConstrainedBySafeRegion(configuration)) {
                paddingStart += context.resources.getDimensionPixelSize(R.dimen.surface_with)
            }
            return paddingStart
        }

        fun resetBackImageWidth(view: View?): View? {
            if (view != null) {
                val paddingStart = ThemeUtils.getDimensionPixelSize(view.resources,
                        view.context.theme, 33620168)
                var newPaddingStart = paddingStart
                val configuration = view.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    newPaddingStart += view.resources.getDimensionPixelSize(R.dimen.surface_with)
                }
                // Width is the start padding plus the icon width, so the icon keeps its size:
                // padding 24 and icon 24 give 48. The view's layoutParams must be non-null.
                val width = newPaddingStart +
                        view.resources.getDimensionPixelSize(R.dimen.back_image_icon_width)
                view.layoutParams.width = width
                view.setPaddingRelative(newPaddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
            }
            return view
        }
    }

    interface SafePaddingListener {
        /**
         * Receives the new horizontal safe padding in pixels, once per registration.
         */
        fun onSafePaddingChange(horizontalSafePadding: Int)
    }
}
