/*
 * Records, in the default device-protected shared preferences, whether each of the three guide
 * tips has been shown, and reports whether each one, or any of them, is still pending. A flag that
 * was never written reads as false, so its tip stays pending until its setter stores true.
 */
@file:JvmName("GuideTipsPresenterKt")

package com.android.contacts.hap.hicall

import android.content.Context

import com.android.contacts.util.SharePreferenceUtil

private const val ACCOUNT_SETTING_TIPS_SHOWN = "guide_tips_account_setting_shown"
private const val FAST_CALL_TIPS_SHOWN = "guide_tips_fast_call_shown"
private const val FAST_SMS_TIPS_SHOWN = "guide_tips_fast_sms_shown"

fun isShowAccountSettingTips(context: Context): Boolean {
    // When no preferences object is available, this returns false, so the tip is treated as not
    // due rather than shown again and again.
    val sp = SharePreferenceUtil
            .getDefaultDeviceProtectedSharedPref(context) ?: return false
    return !sp.getBoolean(ACCOUNT_SETTING_TIPS_SHOWN, false)
}

fun setAccountSettingTipsShown(context: Context) {
    // A null preferences object makes this a no-op, and apply() writes the change asynchronously.
    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
            ?.edit()
            ?.putBoolean(ACCOUNT_SETTING_TIPS_SHOWN, true)
            ?.apply()
}

fun isShowFastCallTips(context: Context): Boolean {
    val sp = SharePreferenceUtil
            .getDefaultDeviceProtectedSharedPref(context) ?: return false
    return !sp.getBoolean(FAST_CALL_TIPS_SHOWN, false)
}

fun setFastCallTipsShown(context: Context) {
    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
            ?.edit()
            ?.putBoolean(FAST_CALL_TIPS_SHOWN, true)
            ?.apply()
}

fun isShowFastSmsTips(context: Context): Boolean {
    val sp = SharePreferenceUtil
            .getDefaultDeviceProtectedSharedPref(context) ?: return false
    return !sp.getBoolean(FAST_SMS_TIPS_SHOWN, false)
}

fun setFastSmsTipsShown(context: Context) {
    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
            ?.edit()
            ?.putBoolean(FAST_SMS_TIPS_SHOWN, true)
            ?.apply()
}

fun isShowGuideTips(context: Context): Boolean {
    val sp = SharePreferenceUtil
            .getDefaultDeviceProtectedSharedPref(context) ?: return false
    // True while at least one flag is unset; for example, call and SMS shown but account settings
    // not yet gives true.
    return (!sp.getBoolean(FAST_CALL_TIPS_SHOWN, false)
            || !sp.getBoolean(FAST_SMS_TIPS_SHOWN, false)
            || !sp.getBoolean(ACCOUNT_SETTING_TIPS_SHOWN, false))
}
