package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService
import java.util.Optional

/**
 * Call log feature reached through the feature hub system service. Every lookup can return null.
 */
interface CallLogFeature : ChildFeature {

    override val serviceUnloadedAction: String get() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_CALLLOG"
    }

    override val serviceLoadedAction: String get() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_CALLLOG"
    }

    companion object {
        /**
         * The lint check is suppressed because the service name is not one of the Context service
         * constants.
         */
        @SuppressLint("WrongConstant")
        fun getCallLogFeatureService(context: Context?): CallLogFeature? {
            if (context == null) {
                return null
            }
            // 通过Context获取服务
            val manager = context.getSystemService("com.huawei.app.feature.feature_hub_service")

            // This also rejects a null result, when the context offers no hub service.
            if (manager !is FeatureHubService) {
                return null
            }
            // 将context.getSystemService的返回强转为FeatureHubService
            val service: FeatureHubService = manager
            // A null lookup result stays null. A non-null object of another type would throw
            // ClassCastException.
            return service.getFeatureService<String, CallLogFeature>("com.huawei.contacts.calllog_feature_service")
        }

        /**
         * The result is empty for a null context, a missing hub or an unregistered service.
         */
        fun getOptionalCallLogFeatureService(context: Context?): Optional<CallLogFeature> {
            return Optional.ofNullable(getCallLogFeatureService(context))
        }
    }

    fun onCurrentFragmentSelected()

    fun adjustNoCallIconPosition()

    fun onBottomNavItemReselected()

    fun closeSwipeLayout()

    fun loadCallLogs()

    fun getCurrentCallTypeFilter(): Int

    fun getVvmTab(): Int

    fun handleClearCallLog()

    fun handleDeleteMultiCallLog()

    fun onDialPadStateChange(isVisible: Boolean)

    fun resetContentView()

    fun setContentFullScreen(dialerHeight: Int)

    /**
     * The default is a no-op, so implementations need not react when the tab is unselected.
     */
    fun onFragmentUnselected() {
    }

    /**
     * Used to restore the animation status to its default value
     */
    fun resetIsNewOnTopOverScroll()
    /**
     * Used to set bottom Inset for RecycleView and EmptyView
     */
    fun notifyWindowInsetsChange(safeInsets: Rect?)
    /**
     * Used to set bottom Inset for RecycleView and EmptyView
     */
    fun onWindowFocusChanged()
    /**
     * Restore bottom Inset for RecycleView and EmptyView when dockFragment exit
     */
    fun notifyContentFocusGone()

    fun isContentEmpty(): Boolean

    /**
     * Used to notify dockFragments when dockFragment is hidden or Showed
     * @param isHidden the hidden or shown flag
     */
    fun notifyHiddenChanged(isHidden: Boolean)
}
