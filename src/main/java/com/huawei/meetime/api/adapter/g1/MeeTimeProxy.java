/*
 * Launches one fixed screen. startMainActivity rewrites the caller's intent to target a hard-coded
 * component, then hands it to CaasActivityHelper together with two optional toast values read from
 * the intent. The nested Constants hold the package and class name of that component.
 */
package com.huawei.meetime.api.adapter.g1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.meetime.api.helper.CaasActivityHelper;

/**
 * This proxy is used to hide Meetime Application implements.
 */
public class MeeTimeProxy {
    private static final String TAG = MeeTimeProxy.class.getSimpleName();

    private Context mContext;

    /**
     * Constructor.
     *
     * @param context context
     */
    public MeeTimeProxy(Context context) {
        mContext = context;
    }

    /**
     * Start MeeTime main activity.
     *
     * @param context content
     * @param intent  activity intent
     */
    public void startMainActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startMainActivity fail, content or intent is null.");
            return;
        }

        Log.i(TAG, "startMainActivity");

        // setComponent changes the caller's Intent in place, so the target stays set if the caller
        // reuses the intent. The component's package and the prefix of its class name differ here,
        // so each comes from its own constant.
        intent.setComponent(new ComponentName(Constants.MEETIME, Constants.MeeTimeActivity.MEETIME_ACTIVITY));

        // Each toast extra falls back to -1 when the intent does not carry it; the values are only
        // read here and passed on.
        int toastId = intent.getIntExtra("toast_id", -1);
        int toastDuration = intent.getIntExtra("toast_duration", -1);

        CaasActivityHelper.startActivity(context, intent,
                "startMeeTimeActivity failed", toastId, toastDuration);
    }

    /**
     * Meetime constants.
     */
    private static class Constants {
        private static final String MEETIME = "com.huawei.meetime";

        /**
         * MeeTime activity related constants.
         */
        private static class MeeTimeActivity {
            private static final String MEETIME_ACTIVITY = "com.huawei.hicontacts" + ".MeetimeActivity";
        }
    }
}
