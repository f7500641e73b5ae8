/*
 * Broadcast receiver that disables app components on boot and on user setup. A boot-completed
 * broadcast makes it disable itself. A user-initialize broadcast disables the dialer activity, but
 * only when the current user is a managed work profile. Both paths go through one helper that sets
 * a component of the package to disabled.
 */
package com.android.contacts.hap;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserManager;

import com.android.contacts.hwsdk.UserManagerF;
import com.android.contacts.util.HwLog;

public class PreBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intentFirst) {
        // Returns early with a warning, because every later step needs the context and the action
        // string.
        if (context == null || intentFirst == null || intentFirst.getAction() == null) {
            HwLog.w("PreBootReceiver", false, "Unknown intent");
            return;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("PreBootReceiver", false, "onReceive() action: %{public}s", intentFirst.getAction());
        }
        if ("android.intent.action.BOOT_COMPLETED".equals(intentFirst.getAction())) {
            if ("com.huawei.contacts".equals("com.android.contacts")) {
                disableDialtactsActivityForWorkProfile(context);
            }
            // Turning this receiver off means later boot broadcasts no longer reach it. The
            // package manager keeps that setting.
            disableComponent(context, PreBootReceiver.class.getName());
        } else if ("android.intent.action.USER_INITIALIZE".equals(intentFirst.getAction())) {
            disableDialtactsActivityForWorkProfile(context);
        } else {
            HwLog.w("PreBootReceiver", false, "Unknown action");
        }
    }

    private void disableComponent(Context context, String mClassName) {
        ComponentName mComponentName = new ComponentName("com.huawei.contacts", mClassName);
        PackageManager mPackageManager = context.getPackageManager();
        // The value 2 is the disabled state. The flag 1 (do not kill app) keeps the running
        // process alive.
        mPackageManager.setComponentEnabledSetting(mComponentName, 2, 1);
    }

    private void disableDialtactsActivityForWorkProfile(Context context) {
        Object userObject = context.getSystemService("user");
        // The instanceof check also rejects a null service, so the cast cannot fail.
        if (userObject instanceof UserManager && UserManagerF.isManagedProfile((UserManager) userObject)) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("PreBootReceiver", false, "Disable DialtactsActivity for work profile.");
            }
            disableComponent(context, "com.android.contacts.activities.DialtactsActivity");
        }
    }
}
