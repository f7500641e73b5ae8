/*
 * Turns CaaS requests into explicit launches of components inside the com.huawei.meetime package.
 * Every method first rejects a null intent, and also a null context where one is passed, by
 * logging and returning. It then fixes the target component and hands off to CaasActivityHelper or
 * CaasServiceHelper with a failure text. Place-call builds its own intent around the caller's,
 * while the service and activity methods overwrite the component of the intent they receive, so
 * the caller's object changes too. Service starts use the context stored at construction; activity
 * starts use the context passed with each call.
 */
package com.huawei.meetime.api.adapter.g2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.meetime.api.helper.CaasActivityHelper;
import com.huawei.meetime.api.helper.CaasServiceHelper;

/**
 * 畅connect接口调用Proxy
 */
public class MeeTimeProxy {
    private static final String TAG = MeeTimeProxy.class.getSimpleName();

    /**
     * Read only by the three service methods, which pass it to CaasServiceHelper without checking
     * it themselves.
     */
    private Context mContext;

    /**
     * Keeps the reference as given; the adapter passes the caller's context here, not the
     * application context.
     */
    public MeeTimeProxy(Context context) {
        mContext = context;
    }

    /**
     * 去拨号
     * @param cxt 上下文
     * @param intent 原拨给原电话应用的Intent
     */
    public void startPlaceCall(Context cxt, Intent intent) {
        // Logged before the null check, so this entry also appears for calls that are then
        // rejected.
        Log.w(TAG, "startPlaceCall");
        if (cxt == null || intent == null) {
            Log.w(TAG, "startPlaceCall fail, context or intent is null");
            return;
        }
        // A fresh intent carries the caller's intent as the Parcelable extra call_intent, so the
        // caller's own intent object is not modified here.
        final Intent placeIntent = new Intent("com.huawei.meetime.PLACE_CALL");
        // An explicit class name makes this a direct launch of PlaceCallActivity instead of a
        // lookup of apps handling the action.
        placeIntent.setClassName("com.huawei.meetime", "com.huawei.meetime.telecom.PlaceCallActivity");
        placeIntent.putExtra("call_intent", intent);
        // Uses the overload without toast values, so no toast settings are forwarded for
        // place-call.
        CaasActivityHelper.startActivity(cxt, placeIntent, "startPlaceCall failed");
    }

    /**
     * 启动畅Connect通话管理服务
     * @param intent intent
     */
    public void startCallManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startCallManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startCallManagerService");
        // setComponent replaces any component the caller set, so the intent always goes to
        // HiCallManagerService; its action and extras are kept.
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.hicontacts.meetime.HiCallManagerService"));
        // Uses the stored context, since the service methods take no context argument.
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * 启动畅Connect设备管理服务
     * @param intent intent
     */
    public void startDeviceManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startDeviceManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startDeviceManagerService");
        // Same pattern as the call-manager service: component overwritten, stored context used.
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * 启动畅Connect自动注册服务
     * @param intent intent
     */
    public void startAutoRegisterService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startAutoRegisterService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startAutoRegisterService");
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.meetime.login.AutoRegisterJobIntentService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * 启动畅Connect开机领取号码界面
     * @param context 上下文
     * @param intent intent
     */
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity"));
        // Optional toast settings travel as int extras. If toast_id or toast_duration is missing,
        // or stored as a non-int type, getIntExtra yields -1, and that value is passed on
        // unchanged. For example, an intent holding only toast_id=5 gives toastIds 5 and duration
        // -1.
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startBindPhoneNumberActivity failed",
                toastIds, duration);
    }

    /**
     * 启动畅Connect自动领取号码页面
     * @param context 上下文
     * @param intent intent
     */
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startAutoBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startAutoBindPhoneNumberActivity");
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startAutoBindPhoneNumberActivity failed",
                toastIds, duration);
    }

    /**
     * 启动畅Connect隐私条款页面
     * @param context 上下文
     * @param intent intent
     */
    public void startPrivacyActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPrivacyActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPrivacyActivity");
        // Same flow as the bind-number method: check inputs, pin the component, read the toast
        // extras with -1 defaults, then launch.
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.privacy.PrivacyAboutActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startPrivacyActivity failed",
                toastIds, duration);
    }

    /**
     * 启动畅Connect激活设置界面
     * @param context 上下文
     * @param intent intent
     */
    public void startCaasEnableActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivity");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.login.EnableHiCallActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startCaasEnableActivity failed",
                toastIds, duration);
    }

    /**
     * 启动畅Connect设置页面
     * @param context 上下文
     * @param intent intent
     */
    public void startCaasSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasSettingActivity");
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.meetime.login.HiCallAccountSettingsActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startCaasSettingActivity failed",
                toastIds, duration);
    }

    /**
     * 照片设置页面
     * @param context 上下文
     * @param intent intent
     */
    public void startPhotoSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPhotoSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPhotoSettingActivity");
        // The class name lies under a different namespace than the login screens, but the
        // ComponentName still names com.huawei.meetime as the package to launch in.
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.moments.story.ui.PhotoSettingActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startPhotoSettingActivity failed",
                toastIds, duration);
    }

    /**
     * 启动畅Connect通话提醒设置页面
     * @param context 上下文
     * @param intent intent
     */
    public void startCallReminderActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCallReminderActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCallReminderActivity");
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.hicontacts.callreminder.voip.CallReminderActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startCallReminderActivity failed",
                toastIds, duration);
    }

    /**
     * 启动畅Connect留言消息页面
     * @param context 上下文
     * @param intent intent
     */
    public void startBoardMessageActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startBoardMessageActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startBoardMessageActivity");
        // This class also sits outside com.huawei.meetime's own namespace, yet it is launched
        // within the com.huawei.meetime package.
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.hiim.ui.ComposeMessageActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        CaasActivityHelper.startActivity(context, intent, "startBoardMessageActivity failed",
                toastIds, duration);
    }

    /**
     * 启动畅Connect主页面
     * @param context 上下文
     * @param intent intent
     */
    public void startMainActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startMainActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startMainActivity");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.MainMenuActivity"));
        int toastIds = intent.getIntExtra("toast_id", -1);
        int duration = intent.getIntExtra("toast_duration", -1);
        // The failure text names startMeeTimeActivity rather than this method, so logs for a
        // failed main-page launch carry that text.
        CaasActivityHelper.startActivity(context, intent, "startMeeTimeActivity failed",
                toastIds, duration);
    }
}
