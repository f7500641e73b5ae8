package com.huawei.contacts.list.hivoice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;

import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;

import java.util.Optional;

public class HiVoiceUtil {
    private static final String TAG = "HiVoiceUtil";

    /**
     * transmitted dpValue to pValue
     *
     * @param context Context
     * @param dpValue dpValues
     * @return pValue
     */
    public static int dip2px(Context context, float dpValue) {
        int result = 0;
        if (context == null) {
            HwLog.i(TAG, false, "dip2px context is null");
        } else {
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dpValue, context.getResources().getDisplayMetrics());
        }
        return  result;
    }

    /**
     * Check system call time
     *
     * @param context Context
     * @return boolean
     */
    public static boolean checkCallTimes(Context context) {
        boolean result = false;
        if (context == null) {
            HwLog.e(TAG, "checkCallTimes context is null");
        } else {
            int callTime = Settings.Secure.getInt(context.getContentResolver(),
                    "ai_voice_system_call_times", 0);
            HwLog.d(TAG, "call times :" + callTime);
            if (callTime < 3) {
                result = true;
            }
        }
        return  result;
    }

    /**
     * Check the hivoice is supported or not
     *
     * @param context Context
     * @return false if it's not supported
     */
    public static boolean isFeatureSupport(Context context) {
        boolean result = false;
        if (context == null) {
            HwLog.i(TAG, false, "isFeatureSupport context null");
            return result;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return result;
            }
            ApplicationInfo ainfo = packageManager.getApplicationInfo(
                    "com.huawei.vassistant", PackageManager.GET_META_DATA);
            if (ainfo.metaData == null) {
                HwLog.e(TAG, "isFeatureSupport metaData is null");
                return result;
            }
            result = ainfo.metaData.getBoolean("hivoice_call_support", false);
            HwLog.i(TAG, "isFeatureSupport hivoice call: " + result);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "isFeatureSupport: PackageManager name not found");
        }
        return  result;
    }

    /**
     * put boolean value in copied sharedPreferences
     *
     * @param context Context
     * @param key key
     * @param value value
     */
    public static void putBoolean(Context context, String key, boolean value) {
        Optional.ofNullable(context).ifPresent(variable -> {
            SharedPreferences spHivoice = SharePreferenceUtil
                    .getDefaultDeviceProtectedSharedPref(variable);
            SharedPreferences.Editor editorHivoice = spHivoice.edit();
            editorHivoice.putBoolean(key, value);
            editorHivoice.apply();
        });
    }

    /**
     * get the stored value of the specific key in the copied sharedPreferences
     *
     * @param context Context
     * @param key key
     * @param value value
     * @return the stored value of the specific key in the copied sharedPreferences
     */
    public static boolean getBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences spHivoice = SharePreferenceUtil
                    .getDefaultDeviceProtectedSharedPref(context);
            value = spHivoice.getBoolean(key, value);
        }
        return  value;
    }

    /**
     * Start HiVoice
     *
     * @param context Context
     */
    public static void startActivityToHiVoice(Context context) {
        // open HiVoice in phonebook mode
        Intent intentHivoice = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vassistant://com.huawei.vassistant/startmode?mode=phonebookmode"));
        intentHivoice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentHivoice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStartHelper.startActivity(context, intentHivoice);
    }
}
