/*
 * Builds an alert explaining which phone switch blocks video calling, among Wi-Fi calling,
 * enhanced LTE, video call and mobile data, and offers to open the matching settings screen.
 * getMessage both picks the text and records in the static SETTINGS_TYPE which screen fits. The
 * positive button later reads that value through getSettingsIntentType. Because the value is
 * static, the most recently built dialog decides the target for any dialog whose button is pressed
 * afterwards.
 */
package com.android.contacts.hap.att;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.android.contacts.activities.HwCustCommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

public class MobileSettingsDialog {

    // 1: data roaming settings, 2: advanced network settings, 3: call feature settings
    private static int SETTINGS_TYPE;

    static {
        // Default target, data roaming, used only until getMessage has run.
        SETTINGS_TYPE = 1;
    }

    /**
     * Returns the dialog already shown, or null when the context is null.
     */
    public static AlertDialog show(final Context aContext) {
        AlertDialog aAlertDialog = null;
        if (aContext != null) {
            AlertDialog.Builder lBuilder = new AlertDialog.Builder(aContext);
            Resources lResources = aContext.getResources();
            lBuilder.setTitle(getDialogTitle(aContext, lResources));
            lBuilder.setMessage(getMessage(aContext, lResources));
            lBuilder.setNegativeButton(android.R.string.cancel, null);
            // The title and message are computed first, so SETTINGS_TYPE is already set when this
            // button is tapped, and Cancel just closes.
            lBuilder.setPositiveButton(R.string.dial_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoVideoCallSettings(aContext);
                }
            });
            aAlertDialog = lBuilder.create();
            aAlertDialog.show();
        }
        return aAlertDialog;
    }

    private static CharSequence getDialogTitle(Context aContext, Resources lResources) {
        boolean isWifiCallEnabled = HwCustCommonUtilMethods.isWifiCallingSwitchEnabled(aContext);
        boolean isEnhancedLteSwitchEnabled = HwCustCommonUtilMethods.isEnhanceLteSwitchEnabled(aContext);
        CharSequence title;
        // Uses the same test as the first branch of getMessage, so the Wi-Fi title always comes
        // with the Wi-Fi message.
        if (isWifiCallEnabled && !isEnhancedLteSwitchEnabled) {
            title = lResources.getString(R.string.att_wifi_call_title);
        } else {
            title = lResources.getString(R.string.att_video_call_off_dialog_title);
        }
        return title;
    }

    private static CharSequence getMessage(Context aContext, Resources lResources) {
        boolean isWifiCallEnabled = HwCustCommonUtilMethods.isWifiCallingSwitchEnabled(aContext);
        boolean isVideoCallSwitchEnabled = HwCustCommonUtilMethods.isVideoCallSwitchEnabled(aContext);
        boolean isEnhancedLteSwitchEnabled = HwCustCommonUtilMethods.isEnhanceLteSwitchEnabled(aContext);
        boolean isMobileDataEnabled = HwCustCommonUtilMethods.isMobileDataSwitchEnabled();
        CharSequence msg;

        // Wi-Fi on with enhanced LTE off takes priority. After that the eight mobile data, LTE and
        // video combinations are covered, with all three on falling to the final else. Every case
        // with LTE off targets advanced network settings (2), data off with LTE on targets data
        // roaming (1), and data and LTE on with video off targets call features (3).
        if (isWifiCallEnabled && !isEnhancedLteSwitchEnabled) {
            msg = lResources.getString(R.string.att_wifi_call_msg);
            SETTINGS_TYPE = 2;
        } else if (!isMobileDataEnabled && !isEnhancedLteSwitchEnabled
                && !isVideoCallSwitchEnabled) {
            msg = lResources.getString(R.string.att_video_call_mobile_lte_off_dialog_msg);
            SETTINGS_TYPE = 2;
        } else if (!isMobileDataEnabled && isEnhancedLteSwitchEnabled
                && !isVideoCallSwitchEnabled) {
            msg = lResources.getString(R.string.att_mobile_video_call_disabled_dialog_msg);
            SETTINGS_TYPE = 1;
        } else if (!isMobileDataEnabled && !isEnhancedLteSwitchEnabled
                && isVideoCallSwitchEnabled) {
            msg = lResources.getString(R.string.att_mobile_lte_disabled_dialog_msg);
            SETTINGS_TYPE = 2;
        } else if (isMobileDataEnabled && !isEnhancedLteSwitchEnabled
                && !isVideoCallSwitchEnabled) {
            msg = lResources.getString(R.string.att_lte_video_call_disabled_dialog_msg);
            SETTINGS_TYPE = 2;
        } else if (!isMobileDataEnabled && isEnhancedLteSwitchEnabled
                && isVideoCallSwitchEnabled) {
            msg = lResources.getString(R.string.att_mobile_data_disabled_dialog_msg);
            SETTINGS_TYPE = 1;
        } else if (isMobileDataEnabled && !isEnhancedLteSwitchEnabled
                && isVideoCallSwitchEnabled) {
            msg = lResources.getString(R.string.att_lte_disabled_dialog_msg);
            SETTINGS_TYPE = 2;
        } else if (isMobileDataEnabled && isEnhancedLteSwitchEnabled
                && !isVideoCallSwitchEnabled) {
            msg = lResources.getString(R.string.att_video_call_disabled_dialog_msg);
            SETTINGS_TYPE = 3;
        } else {
            msg = lResources.getString(R.string.att_video_call_mobile_lte_off_dialog_msg);
            SETTINGS_TYPE = 1;
        }
        return msg;
    }

    private static void gotoVideoCallSettings(Context aContext) {
        if (aContext != null) {
            Intent settingIntent = getSettingsIntentType();
            try {
                aContext.startActivity(settingIntent);
            } catch (ActivityNotFoundException e) {
                HwLog.e("MobileSettingsDialog",
                        "No activity found for Mobile network settings");
            } catch (SecurityException e) {
                HwLog.e("MobileSettingsDialog", "gotoVideoCallSettings SecurityException");
            }
        }
    }

    private static Intent getSettingsIntentType() {
        Intent lIntent;
        // Any value other than 2 or 3 falls through to the data roaming settings action.
        if (3 == SETTINGS_TYPE) {
            lIntent = new Intent().setClassName("com.android.phone",
                    "com.android.phone.CallFeaturesSetting");
        } else if (2 == SETTINGS_TYPE) {
            lIntent = new Intent().setClassName("com.android.phone",
                    "com.android.phone.AdvancedNetworkSettings");
        } else {
            lIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        }
        return lIntent;
    }
}
