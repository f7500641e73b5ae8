package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import com.huawei.contacts.dialpadfeature.dialpad.base.IAppbarContract
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService
import java.util.Optional

/**
 * Dialpad feature facade, found through the feature hub under the name that getServiceName
 * returns.
 */
interface DialpadFeature : IAppbarContract, UiFeature, AbsFeature {

    /**
     * This must stay equal to the name passed to getFeatureService in getDialpadFeatureService, or
     * lookups will not find this service.
     */
    override val serviceName: String get() {
        return "com.huawei.contacts.dialpad_feature_service"
    }

    override val serviceUnloadedAction: String get() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_DIALPAD"
    }

    /**
     * These action strings differ from the call log ones only in their suffix, which keeps dialpad
     * load and unload events apart.
     */
    override val serviceLoadedAction: String get() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD"
    }

    companion object {
        @SuppressLint("WrongConstant")
        fun getDialpadFeatureService(context: Context?): DialpadFeature? {
            if (context == null) {
                return null
            }
            // 通过Context获取服务
            val manager = context.getSystemService("com.huawei.app.feature.feature_hub_service")

            // A null from getSystemService fails this check too, so the method returns null.
            if (manager !is FeatureHubService) {
                return null
            }
            // 将context.getSystemService的返回强转为FeatureHubService
            val service: FeatureHubService = manager
            // A null lookup result stays null. A non-null object of another type would throw
            // ClassCastException.
            return service.getFeatureService<String, DialpadFeature>("com.huawei.contacts.dialpad_feature_service")
        }

        /**
         * The result is empty whenever getDialpadFeatureService returns null.
         */
        fun getOptionalDialpadFeatureService(context: Context?): Optional<DialpadFeature> {
            return Optional.ofNullable(getDialpadFeatureService(context))
        }
    }

    fun onOptionsItemSelected(menuItem: MenuItem?): Boolean

    fun copyTextToEditText(number: String?)

    fun onFragmentSelected(isProviderBusy: Boolean)

    fun updateOptionMenus()

    fun onKeyDown(keyCode: Int): Boolean

    /**
     * The default false reports the key as not handled, leaving it to the caller.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Overridden as a no-op, so implementations need not show digits.
     */
    fun displayDigits() {
    }

    fun touchChildContent(event: MotionEvent)

    fun updatePadVisibility(isVisible: Boolean)

    fun updateAppbarControllerActiveState(isActive: Boolean)

    fun updateAppbarControllerExpandedState(isExpanded: Boolean)

    /**
     * call resetAndCheckInCall.
     *
     * @return The result of resetAndCheckInCall.
     */
    fun resetAndCheckInCallForDialer(): Boolean

    /**
     * Has multiple starts when tab red dot.
     * @param activedId Voicemail last phone num ID.
     */
    fun onVoicemailStatusFetched(activedId: String?)

    /**
     * Save dialpad show flag.
     *
     * @param show Show flag.
     */
    fun setShowDialpadFlag(show: Boolean) {
    }

    /**
     * Reset animation.
     */
    fun resetAnimation() {
    }

    /**
     * Get appbar controller status
     *
     * @return 0 - expanded
     * -1 - collapsed
     */
    fun getHwExPandedAppbarControllerStatus(): Int {
        // The default reports expanded (0), following the contract above.
        return 0
    }

    /**
     * Save instance state.
     */
    fun saveInstanceState(outState: Bundle?) {
    }

    /**
     * add keyEvent notify for this class
     */
    fun handleKeyEvent(keyCode: Int): Boolean {
        // The default false means the key event was not handled here.
        return false
    }

    /**
     * Dispatch touch event to mainactivity
     */
    fun dispatchTouchEvent(motionEvent: MotionEvent)

    /**
     * The default ignores focus changes.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    /**
     * Get input search bar and dialpad content height.
     * @param digitsVisible whether the digits are visible
     * @return The height of input search bar and dialpad content height.
     */
    fun getDialerHeight(digitsVisible: Boolean, includeTableRow0: Boolean = true): Int

    /**
     * On pause
     */
    fun onUserLeaveHint()

    /**
     * Get dialpad state
     *
     * @return True when dialpad is visible.
     */
    fun isDialpadVisible(): Boolean

    /**
     * Notify content over scroll
     * @param distance the over scroll distance
     */
    fun notifyContentOverScroll(distance: Int) {
    }

    /**
     * Selected tab in bottom navigation
     */
    fun onFragmentReselected() {

    }

    /**
     * Unselected tab in bottom navigation
     */
    fun onFragmentUnselected() {

    }

    /**
     * Modify animation time when len size changes
     */
    fun onWindowInsetsChange(safeInsets: Rect?) {
    }

}
