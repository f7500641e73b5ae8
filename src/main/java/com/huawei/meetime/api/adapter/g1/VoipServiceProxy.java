/*
 * Turns caller-supplied intents into explicit launches of components in one package. Each method
 * rejects a null intent, and for screens also a null context, with an error log; it then sets a
 * fixed ComponentName from the nested Constants on the given intent. Service starts go to
 * CaasServiceHelper with the context stored by the constructor. Screen starts go to
 * CaasActivityHelper with the caller's context, a failure message and two toast values read from
 * the intent. Apart from that stored context the methods share no state, so nothing in this class
 * ties one call to another.
 */
package com.huawei.meetime.api.adapter.g1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.meetime.api.helper.CaasActivityHelper;
import com.huawei.meetime.api.helper.CaasServiceHelper;

/**
 * This proxy is used to hide VoipService Application implements.
 */
public class VoipServiceProxy {
    /**
     * Tag for the error and info logs, which is also handed to CaasServiceHelper on each service
     * start.
     */
    private static final String TAG = VoipServiceProxy.class.getSimpleName();

    /**
     * Only the three service starters use this context, since the activity starters take their
     * context per call. It is held for the life of this proxy.
     */
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context context
     */
    public VoipServiceProxy(Context context) {
        mContext = context;
    }

    /**
     * Start voip call manager service, which is used to handle incoming and outgoing caas call and message.
     *
     * @param intent service intent
     */
    public void startCallManagerService(Intent intent) {
        // Unlike the activity starters, the service starters take no context argument and check
        // only the intent.
        if (intent == null) {
            Log.e(TAG, "startCallManagerService fail, intent is null.");
            return;
        }

        // The info log is written only after the null check passes, so it marks an accepted
        // request.
        Log.i(TAG, "startCallManagerService");

        // The caller's intent is changed in place: any component it already named is replaced, so
        // the caller cannot send it to a different target.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.HiCallManagerService.HICALLMANAGERSERVICE));
        // The stored context, not one from the caller, starts the service; that stored context is
        // not null-checked here.
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * Start meetime device manager service.
     *
     * @param intent service intent
     */
    public void startDeviceManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startDeviceManagerService fail, intent is null.");
            return;
        }

        Log.i(TAG, "startDeviceManagerService");
        // This follows the same null check, in-place component rewrite and stored-context start as
        // startCallManagerService; only the target class differs.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.HiCallDeviceManagerService.HICALLDEVICEMANAGERSERVICE));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * Start caas account auto register service.
     *
     * @param intent service intent
     */
    public void startAutoRegisterService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startAutoRegisterService fail, intent is null.");
            return;
        }

        Log.i(TAG, "startAutoRegisterService");
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.HiCallAutoRegisterService.HICALLAUTOREGISTERSERVICE));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * Start Caas Activity that bind phone number.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        // A null context or intent stops the launch with an error log before the intent is
        // touched, so a rejected call leaves the intent unchanged.
        if (context == null || intent == null) {
            Log.e(TAG, "startBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }

        // The component is set before the toast extras are read; setComponent leaves the extras
        // untouched, so this order does not change the values read.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.HiCallBootBindPhoneNumberActivity.HICALLBOOTBINDPHONENUMBERACTIVITY));

        // A missing extra yields -1. The two values are passed to CaasActivityHelper unchanged,
        // and the intent itself still carries the extras.
        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        // The message string is what the helper receives for a failed start; each activity starter
        // puts its own method name in it.
        CaasActivityHelper.startActivity(context, intent, "startBindPhoneNumberActivity failed", toastId, toastDuration);
    }

    /**
     * Start Caas Activity to auto bind phone number.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startAutoBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startAutoBindPhoneNumberActivity");
        // The target is a different class in the same login subpackage as the boot bind screen;
        // the rest of the flow matches startBindPhoneNumberActivity.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.HiCallAutoBindPhoneNumberActivity.HICALLAUTOBINDPHONENUMBERACTIVITY));

        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent, "startAutoBindPhoneNumberActivity failed", toastId, toastDuration);
    }

    /**
     * Start Caas Activity to show caas privacy.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startPrivacyActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPrivacyActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startPrivacyActivity");
        // This is the only starter that targets the privacy subpackage.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.PrivacyAboutActivity.PRIVACYABOUTACTIVITY));

        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent, "startPrivacyActivity failed", toastId, toastDuration);
    }

    /**
     * Start Caas Activity to show caas enable.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startCaasEnableActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startCaasEnableActivity");
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.EnableHiCallActivity.ENABLEHICALLACTIVITY));

        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent, "startCaasEnableActivity failed", toastId, toastDuration);
    }

    /**
     * Start Caas Activity to show caas setting.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startCaasSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasSettingActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startCaasSettingActivity");
        // Account settings resolve under the login subpackage, as do the enable screen, both bind
        // screens and the auto register service.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.HiCallAccountSettingsActivity.HICALLACCOUNTSETTINGSACTIVITY));

        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent, "startCaasSettingActivity failed", toastId, toastDuration);
    }

    /**
     * Start Caas Activity to show caas photo setting.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startPhotoSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPhotoSettingActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startPhotoSettingActivity");
        // The photo setting and call reminder screens both resolve under the contacts subpackage,
        // as does the device manager service.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.PhotoSettingActivity.PHOTOSETTINGACTIVITY));

        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent, "startPhotoSettingActivity failed", toastId, toastDuration);
    }

    /**
     * Start Caas Activity to show caas call reminder.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startCallReminderActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCallReminderActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startCallReminderActivity");
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.CallReminderActivity.CALLREMINDERACTIVITY));

        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent, "startCallReminderActivity failed", toastId, toastDuration);
    }

    /**
     * Start Caas Activity to show caas board message.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startBoardMessageActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startBoardMessageActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startBoardMessageActivity");
        // The component package is HWVOIPSERVICE, but the class name taken from
        // ComposeMessageActivity is a full name outside that prefix. The pair must still match a
        // component declared by the target package.
        intent.setComponent(new ComponentName(Constants.HWVOIPSERVICE, Constants.ComposeMessageActivity.COMPOSEMESSAGEACTIVITY));

        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent, "startBoardMessageActivity failed", toastId, toastDuration);
    }

    /**
     * VoipService constants.
     */
    private static class Constants {
        /**
         * Every component here is in this package. Each nested class name except
         * ComposeMessageActivity's is built by appending a suffix to this constant, so changing it
         * moves all of those targets at once.
         */
        private static final String HWVOIPSERVICE = "com.huawei.hwvoipservice";

        /**
         * HiCall Call Manager Service related constants.
         */
        private static class HiCallManagerService {
            /**
             * Each nested holder keeps one fully qualified class name; because they are private
             * static, only this proxy can reach them.
             */
            private static final String HICALLMANAGERSERVICE = HWVOIPSERVICE + ".HiCallManagerService";
        }

        /**
         * HiCall Device Manager Service related constants.
         */
        private static class HiCallDeviceManagerService {
            private static final String HICALLDEVICEMANAGERSERVICE = HWVOIPSERVICE + ".contacts.devicemanager.HiCallDeviceManagerService";
        }

        /**
         * HiCall Auto Register Service related constants.
         */
        private static class HiCallAutoRegisterService {
            private static final String HICALLAUTOREGISTERSERVICE = HWVOIPSERVICE + ".login.AutoRegisterJobIntentService";
        }

        /**
         * HiCall Boot Bind Phone Number Activity related constants.
         */
        private static class HiCallBootBindPhoneNumberActivity {
            private static final String HICALLBOOTBINDPHONENUMBERACTIVITY = HWVOIPSERVICE + ".login.HiCallBootBindPhoneNumberActivity";
        }

        /**
         * HiCall Auto Bind Phone Number Activity related constants.
         */
        private static class HiCallAutoBindPhoneNumberActivity {
            private static final String HICALLAUTOBINDPHONENUMBERACTIVITY = HWVOIPSERVICE + ".login.HiCallAutoBindPhoneNumberActivity";
        }

        private static class PrivacyAboutActivity {
            private static final String PRIVACYABOUTACTIVITY = HWVOIPSERVICE + ".privacy.PrivacyAboutActivity";
        }

        private static class EnableHiCallActivity {
            private static final String ENABLEHICALLACTIVITY = HWVOIPSERVICE + ".login.EnableHiCallActivity";
        }

        private static class HiCallAccountSettingsActivity {
            private static final String HICALLACCOUNTSETTINGSACTIVITY = HWVOIPSERVICE + ".login.HiCallAccountSettingsActivity";
        }

        private static class PhotoSettingActivity {
            private static final String PHOTOSETTINGACTIVITY = HWVOIPSERVICE + ".contacts.PhotoSettingActivity";
        }

        private static class CallReminderActivity {
            private static final String CALLREMINDERACTIVITY = HWVOIPSERVICE + ".contacts.callreminder.CallReminderActivity";
        }

        private static class ComposeMessageActivity {
            /**
             * This name is written as a literal, so it does not follow changes to HWVOIPSERVICE.
             */
            private static final String COMPOSEMESSAGEACTIVITY = "com.huawei.hiim.ui.ComposeMessageActivity";
        }
    }
}
