/*
 * Implements the dialpad feature interface by forwarding most calls to the DialerView. It also
 * routes options-menu selections to usage reports, activity launches, call log actions or an
 * optional options menu object. Call log actions go through getCallLogFeature. That method returns
 * a feature only while the dialpad fragment is valid and the feature is a Fragment that is added
 * to a valid activity. Otherwise those actions are skipped without error. The options menu object
 * is held only after setOptionsMenu receives a non-null menu, and menu creation, preparation and
 * fallback selection use it only from then on. The appbar hooks do nothing.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.huawei.contacts.dialpadfeature.R
import com.huawei.contacts.dialpadfeature.dialpad.DialerView
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment
import com.huawei.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper
import com.huawei.contacts.dialpadfeature.dialpad.util.CallUtil
import com.android.contacts.util.ExceptionCapture
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentHelper
import com.huawei.contacts.standardlib.util.ActivityHelper

class DialpadFeatureDelegate(
    private val activity: FragmentActivity,
    private val dialpadFrag: DialpadFragment,
    private val dialerView: DialerView
) : DialpadFeature {

    override fun isDialpadVisible(): Boolean =
        dialerView.isDialpadVisible

    override fun touchChildContent(event: MotionEvent) {
        dialerView.performTouchCallLog(event)
    }

    override fun copyTextToEditText(number: String?) {
        dialerView.copyTextToEditText(number)
    }

    override fun updateOptionMenus() {
        // With no usable call log feature, false is passed, so the empty view is not shown. It is
        // shown only when a feature exists and reports empty content.
        dialerView.showEmptyView(getCallLogFeature()?.isContentEmpty() ?: false)
    }

    fun showOrHidePad(visible: Boolean) {
        dialerView.showOrHidePad(visible)
    }

    override fun updatePadVisibility(isVisible: Boolean) {
        if (isVisible) {
            dialerView.showOrHidePad(true)
        } else {
            // Hiding does not call showOrHidePad(false). It goes through setDigitsVisible instead,
            // so the two directions take different paths on the dialer view.
            dialerView.setDigitsVisible(false, true)
        }
    }
    /**
     *Set whether the greeting menu is visible
     *
     * @param activedId ID info
     */
    override fun onVoicemailStatusFetched(activedId: String?) {
        dialerView.setGreetingMenuVisible(activedId)
    }

    override fun getDialerHeight(
        digitsVisible: Boolean,
        includeTableRow0: Boolean
    ): Int {
        return dialerView.getDialerHeight(digitsVisible, includeTableRow0)
    }

    /**
     * Does nothing, so appbar active state changes have no effect on the dialpad.
     */
    override fun updateAppbarControllerActiveState(isActive: Boolean) {
    }

    override fun updateAppbarControllerExpandedState(isExpanded: Boolean) {
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent) {
        dialerView.inRangeOfView(motionEvent)
    }

    /**
     * Update header display
     *
     * @param show whether to show the header
     * @param withAnimation whether to animate the change
     */
    fun updateDigitsHeader(show: Boolean, withAnimation: Boolean) {
        // The header is left untouched whenever no digits are entered. Both show and hide requests
        // are ignored in that case.
        if (!isDigitsEmpty()) {
            dialerView.showDigistHeader(show, withAnimation)
        }
    }

    /**
     * Update button states if not in pause.
     */
    fun updateButtonStates() {
        dialerView.updateButtonStatesIfNotPause(true)
    }

    /**
     * The caller always receives true, whatever the dialer view did during the reset.
     */
    override fun resetAndCheckInCallForDialer(): Boolean {
        dialerView.resetAndCheckInCallForDialer()
        return true
    }

    /**
     * Called when the fragment is selected.
     *
     * @param isProviderBusy if true, the digits are cleared
     */
    override fun onFragmentSelected(isProviderBusy: Boolean) {
        // Digits are displayed first and only then cleared when the provider is busy, so the
        // cleared state is what remains visible.
        displayDigits()
        if (isProviderBusy) {
            clearDigitsText()
            updateDigitsHeader(false, false)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem?): Boolean {
        // A null menuItem has a null itemId, matches no id and falls to the else branch. Every
        // branch returns true except overflow_menu_dialer, which reports usage and then returns
        // false, and the else branch, whose result may vary.
        return when (menuItem?.itemId) {
            R.id.overflow_menu -> {
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_DIAL_PRESS_MENU_BUTTON),
                    activity
                )
                true
            }
            R.id.searchButton -> {
                dialerView.startShowOrHideDialpad()
                true
            }
            R.id.delete_all -> {
                // Clearing is skipped silently when no call log feature is available, but the item
                // still counts as handled.
                getCallLogFeature()?.handleClearCallLog()
                true
            }
            R.id.delete_calllog -> {
                startToDeleteMultiCallLog()
                true
            }
            R.id.menu_paste -> {
                dialerView.doPasteFromClipboard()
                true
            }
            R.id.filter_harassment_dialpad -> {
                val intent = IntentHelper.createHsmHarassmentIntent()
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_DIAL_HARASS_INTERCEPT),
                    activity
                )
                ExceptionCapture.reportScene(34)
                ActivityStartHelper.startActivityWithToast(activity, intent, "failed to hsm harass")
                true
            }
            R.id.menu_call_record -> {
                ExceptionCapture.reportScene(36)
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_ENTER_CALLRECORDER),
                    activity
                )
                toCallRecord()
                true
            }
            R.id.overflow_menu_dialer -> {
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_PRESS_MENU_BUTTON),
                    activity
                )
                false
            }
            R.id.overflow_menu_delete -> {
                startToDeleteMultiCallLog()
                true
            }
            R.id.menu_settings_dialer -> {
                startCallSetting()
                true
            }
            R.id.menu_phone_account_settings -> {
                val intentPhoneAccountSettings = Intent("android.telecom.action.CHANGE_PHONE_ACCOUNTS")
                ActivityStartHelper.startActivityWithToast(
                    activity,
                    intentPhoneAccountSettings,
                    "Can not find activity for menu_phone_account_settings"
                )
                true
            }
            else -> {
                // The options menu object gets the first chance at unknown items. A returned state
                // of 0 ends the whole function with true. If that object is unset or returns any
                // other state, the dialer view's own result is used.
                if (::dialpadOptionsMenu.isInitialized &&
                    dialpadOptionsMenu.onOptionsMenuItemSelected(menuItem).state == 0
                ) {
                    return true
                }
                dialerView.onOptionsItemSelected(menuItem)
            }
        }
    }

    fun startToDeleteMultiCallLog() {
        // The scene and usage are reported before the deletion is attempted. This happens even
        // when no call log feature exists and nothing is deleted.
        ExceptionCapture.reportScene(35)
        DialPadUsageReport.report(
            activity.resources.getInteger(R.integer.ID_PRESS_MENU_DELETE_CALLLOG),
            activity
        )
        getCallLogFeature()?.handleDeleteMultiCallLog()
    }

    private fun toCallRecord() {
        val intent = IntentHelper.getIntentForSoundRecorder(activity)
        // NEW_TASK together with CLEAR_TASK makes Android start the recorder in a task whose
        // existing activities are cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ActivityStartHelper.startActivityWithToast(
            activity,
            intent,
            "SoundRecorder is not exist"
        )
    }

    private fun startCallSetting() {
        ExceptionCapture.reportScene(33)
        val started = ActivityStartHelper.startActivityWithToast(
            activity,
            CallUtil.getCallSettingsIntent(),
            "anfe when start activity call settings"
        )
        // The transition is overridden only when the settings activity actually started, so a
        // failed launch leaves transitions unchanged.
        if (started) {
            AnimUtilReflection(activity).overrideTransition(1)
        }
    }

    fun clearDigitsText() {
        dialerView.clearDigitsText()
    }

    /**
     * check is digits empty
     *
     * @return is empty
     */
    fun isDigitsEmpty(): Boolean {
        return dialerView.isDigitsEmpty
    }

    override fun onUserLeaveHint() {
        dialerView.dismissVtDialogs()
    }

    /**
     * Always returns false, so no key press is consumed here.
     */
    override fun onKeyDown(keyCode: Int): Boolean {
        return false
    }

    override fun saveInstanceState(outState: Bundle?) {
        // Call log state is added to the bundle only when the feature is available and also
        // implements DialpadChildFeature.
        super.saveInstanceState(outState)
        (getCallLogFeature() as? DialpadChildFeature)?.saveInstanceState(outState)
    }

    /**
     * This is lateinit and may never be set, so every use first checks isInitialized to avoid an
     * exception on access.
     */
    private lateinit var dialpadOptionsMenu: DialpadOptionsMenu

    fun setOptionsMenu(menu: DialpadOptionsMenu?) {
        // A null argument leaves any previously set menu in place.
        menu?.let {
            dialpadOptionsMenu = it
        }
    }

    fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (::dialpadOptionsMenu.isInitialized) {
            dialpadOptionsMenu.onCreateOptionsMenu(menu, inflater)
        }
    }

    fun onPrepareOptionsMenu(menu: Menu?) {
        if (::dialpadOptionsMenu.isInitialized) {
            dialpadOptionsMenu.onPrepareOptionsMenu(menu)
            // The dialer view's menu preparation is also skipped while no options menu object has
            // been set.
            dialerView.prepareOptionsMenu(menu)
        }
    }

    /**
     * Gets the call log feature if its fragment is added to a valid activity.
     *
     * @return the call log feature, or null
     */
    private fun getCallLogFeature(): CallLogFeature? {
        // Returns null on the first failed check: an invalid dialpad fragment, a feature that is
        // not a Fragment, a fragment that is not added, or an invalid host activity.
        if (dialpadFrag.isFragmentValid) {
            val feature = CallLogFeature.getCallLogFeatureService(activity)
            if (feature is Fragment) {
                return if (feature.isAdded && ActivityHelper.isActivityValid(feature.activity)) {
                    feature
                } else {
                    null
                }
            }
        }
        return null
    }
}
