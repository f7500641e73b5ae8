/*
 * Opens the app's main screen on tab 1 with a missing-app toast, then stops itself; binding
 * returns null.
 */
package com.android.contacts.hap.hicall.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.contacts.R;
import com.huawei.meetime.api.CaasManager;

public class StartMeetimeMainService extends Service {
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Intent tobeenteredIntent = new Intent();
        tobeenteredIntent.putExtra("extra_meetime_tab", 1);
        tobeenteredIntent.putExtra("toast_id", R.string.quickcontact_missing_app_Toast);
        tobeenteredIntent.putExtra("toast_duration", 0);
        // Needed because the activity is started from a service context, which has no task of its
        // own.
        tobeenteredIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CaasManager.getInstance().getCaasInterface().startMainActivity(getBaseContext(), tobeenteredIntent);
        stopSelf();
    }
}
