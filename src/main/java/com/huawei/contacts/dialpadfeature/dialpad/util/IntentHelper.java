/*
 * Builds intents that open other system apps: the call recording list, a permission request, the
 * harassment filter and number marking. It also reads intent fields so that a null or badly
 * parceled intent does not throw. Which package or action is targeted depends on installed
 * packages, the SDK level, or a product check made once at class load. The extra getters pass to
 * SafetyIntentHelper and return the caller's default, or null, for a null intent.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;

import com.android.contacts.ContactsUtils;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.util.NewHonorUtils;

/**
 * 放Intent支持的函数
 *
 */
public final class IntentHelper {
    public static final ComponentName TELEPHONY_CONNECTION_SERVICE = new ComponentName(
            "com.android.phone", "com.android.services.telephony.TelephonyConnectionService");

    /**
     * Resolved once at class load and used only by the pre-Q branch of
     * createRequestPermissionIntent.
     */
    private static final String SYSTEM_MANAGER_PACKAGE_NAME = NewHonorUtils.isNewHonorProduct() ?
            "com.hihonor.systemmanager" : "com.huawei.systemmanager";

    /**
     * 获取打开录音机通话录音列表的Intent
     *
     * @param context : context
     * @return soundrecorderintent
     */
    public static Intent getIntentForSoundRecorder(Context context) {
        Intent callRecordIntent = new Intent();
        // Targets RecordListActivity in the new recorder package if it is installed, otherwise in
        // the legacy package. The isCallfolder flag is set in both cases.
        if (ContactsUtils.isPackageInstalled(context,
                Constants.SOUND_RECORDER_NEW_PKG_NAME)) {
            callRecordIntent.setClassName(Constants.SOUND_RECORDER_NEW_PKG_NAME,
                    "com.android.soundrecorder.RecordListActivity");
        } else {
            callRecordIntent.setClassName("com.android.soundrecorder",
                    "com.android.soundrecorder.RecordListActivity");
        }
        callRecordIntent.putExtra("isCallfolder", true);
        return callRecordIntent;
    }

    /**
     * 申请权限Intent.
     *
     * @param permissions : permissions
     * @param packageName : packagename
     * @return app details settings intent above P, otherwise system manager permission request intent
     */
    public static Intent createRequestPermissionIntent(String[] permissions, String packageName) {
        Intent startIntent;
        // SDK_INT above P means Android 10 or later. That branch opens the app details settings
        // page through a package URI and does not send the permissions array. Older releases send
        // a custom action to the system manager package, with the permissions and package name as
        // extras.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            startIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri packageUri = Uri.fromParts("package", packageName, null);
            startIntent.setData(packageUri);
        } else {
            startIntent = new Intent("huawei.intent.action.REQUEST_PERMISSIONS");
            startIntent.setPackage(SYSTEM_MANAGER_PACKAGE_NAME);
            startIntent.putExtra("KEY_HW_PERMISSION_ARRAY", permissions);
            startIntent.putExtra("KEY_HW_PERMISSION_PKG", packageName);
        }
        return startIntent;
    }

    /**
     * HsmHarassment Intent.
     *
     * @return gethsmintent
     */
    public static Intent createHsmHarassmentIntent() {
        // The DEFAULT category is added so that an implicit start resolves only to activities that
        // declare it. The contacts package name and a fixed showTabsNumber of 1 are passed as
        // extras.
        Intent hsmIntent = new Intent("huawei.intent.action.HSM_HARASSMENT");
        hsmIntent.putExtra("package_name", Constants.CONTACTS_PKG_NAME);
        hsmIntent.putExtra("showTabsNumber", 1);
        hsmIntent.addCategory("android.intent.category.DEFAULT");
        return hsmIntent;
    }

    /**
     * mark number
     *
     * @param number : number
     * @return markintent
     */
    public static Intent getIntentForMark(String number) {
        // Explicitly targets the numberidentity package. It passes the number with an empty
        // summary and a MARK_TYPE of -1.
        Intent intent = new Intent();
        intent.setPackage("com.huawei.numberidentity");
        intent.setAction("huawei.intent.action.MARK_PHONENUMBER");
        intent.putExtra("PHONE_NUMBER", number);
        intent.putExtra("MARK_SUMMERY", "");
        intent.putExtra("MARK_TYPE", -1);
        return intent;
    }

    /**
     * getbooleanextra in safety way
     *
     * @param intent       : intent
     * @param key          : key
     * @param defaultValue : default
     * @return boolean
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        // A null intent returns defaultValue without calling SafetyIntentHelper.
        return (intent != null) ? SafetyIntentHelper.getBooleanExtra(intent, key, defaultValue) :
                defaultValue;
    }

    /**
     * getstringextra in safety way
     *
     * @param intent : intent
     * @param key    : key
     * @return stringvalue
     */
    public static String getStringExtra(Intent intent, String key) {
        return (intent != null) ? SafetyIntentHelper.getStringExtra(intent, key) : null;
    }

    /**
     * getintextra in safety way
     *
     * @param intent       : intent
     * @param key          : key
     * @param defaultValue : default
     * @return intvalue
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return (intent != null) ? SafetyIntentHelper.getIntExtra(intent, key, defaultValue) : defaultValue;

    }

    /**
     * get bundle extra.
     *
     * @param intent : intent
     * @return bundle
     */
    public static Bundle getExtras(Intent intent) {
        // Bundle stays null for a null intent and also when unparceling fails, so callers must
        // handle null in both cases.
        Bundle extras = null;
        if (intent != null) {
            try {
                // BadParcelableException is a RuntimeException, so it is caught first only to log
                // it separately. Any other runtime failure is logged and also yields null.
                extras = intent.getExtras();
            } catch (BadParcelableException ex) {
                HwLog.e("IntentHelper", "getExtras catchd a BadParcelableException ");
            } catch (RuntimeException ex) {
                HwLog.e("IntentHelper", "getExtras catchd a RuntimeException ");
            }
        }
        return extras;
    }

    /**
     * get action.
     *
     * @param intent : intent
     * @return for action
     */
    public static String getAction(Intent intent) {
        String action = null;
        if (intent != null) {
            try {
                // Same handling as getExtras: a null intent or a runtime failure while reading the
                // action returns null.
                action = intent.getAction();
            } catch (BadParcelableException ex) {
                HwLog.e("IntentHelper", "getAction catchd a BadParcelableException");
            } catch (RuntimeException ex) {
                HwLog.e("IntentHelper", "getAction catchd a RuntimeException ");
            }
        }
        return action;
    }

    /**
     * get long extra.
     *
     * @param intent       : intent
     * @param key          : key
     * @param defaultValue : default
     * @return long
     */
    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        // A null intent returns defaultValue, as in the boolean and int getters.
        return (intent != null) ? SafetyIntentHelper.getLongExtra(intent, key, defaultValue) : defaultValue;
    }
}
