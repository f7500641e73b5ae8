/*
 * Sends form-update intents, built by FaController from the app's package name, to the ability
 * framework. The three notify methods return at once and build and start their intent on a
 * ContactsThreadPool thread. startAbility is also called directly, on the caller's thread. It logs
 * and swallows security, state and argument failures, so callers get no failure signal.
 */
package com.huawei.contacts.form;

import android.content.Context;
import android.content.Intent;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.ohos.localability.AbilityUtils;

public class NotifyFa {
    private static final String TAG = NotifyFa.class.getSimpleName();

    /**
     * Holds static helpers only, so no instances are made.
     */
    private NotifyFa() {
    }

    public static void notifyRefreshContacts(Context context) {
        ContactsThreadPool.getInstance().execute(() -> {
            // A null context makes the queued task do nothing instead of throwing on the pool
            // thread.
            if (context != null) {
                Intent intent2ohos = FaController.getRefreshIntent(context.getPackageName());
                startAbility(context, intent2ohos);
            }
        });
    }

    public static void notifyRefreshMissCall(Context context) {
        ContactsThreadPool.getInstance().execute(() -> {
            if (context != null) {
                Intent intent2ohos = FaController.getMissCallRefreshIntent(context.getPackageName());
                startAbility(context, intent2ohos);
            }
        });
    }

    public static void notifyReceiveMissCall(Context context) {
        ContactsThreadPool.getInstance().execute(() -> {
            if (context != null) {
                Intent intent2ohos = FaController.missCallReceive(context.getPackageName());
                startAbility(context, intent2ohos);
            }
        });
    }

    public static void startAbility(Context context, Intent intent) {
        try {
            AbilityUtils.startAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            HwLog.w(TAG, "can not start Ability");
        }
    }
}
