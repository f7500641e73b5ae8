/*
 * Reacts to ability added, removed and updated broadcasts whose bundleName extra matches
 * MEETIME_BUNDLE_NAME, updating the installed state kept by HiCallUtils on a background handler.
 * When the bundle is added or updated and is then found installed, CaasManager is reset, and if
 * contact support is reported the call observer is registered. Registration and unregistration
 * share one lazily created static receiver and the sIsRegistered flag, so unregistering only takes
 * effect after a matching registration.
 */
package com.android.contacts.compatibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.contacts.hap.hicall.AutoRegisterUtils;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.utils.BackgroundGenricHandler;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.meetime.api.CaasManager;

/**
 * Listens for ability added / removed / updated broadcasts and sets up MeeTime accordingly.
 */
public class AbilityReceiver extends BroadcastReceiver {
    private static final String TAG = "AbilityReceiver";
    private static final String ACTION_ABILITY_ADDED = "common.event.ABILITY_ADDED";
    private static final String ACTION_ABILITY_REMOVED = "common.event.ABILITY_REMOVED";
    private static final String ACTION_ABILITY_UPDATED = "common.event.ABILITY_UPDATED";
    private static final String BUNDLE_NAME = "bundleName";
    private static final String MEETIME_BUNDLE_NAME = "com.huawei.meetime";
    /**
     * Created on first registration and reused, so the instance later passed to unregisterReceiver
     * is the one that was registered.
     */
    private static volatile AbilityReceiver sReceiver = null;
    /**
     * Guards unregisterReceiver, so unregistering twice, or before any registration, does nothing.
     */
    private static boolean sIsRegistered = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            HwLog.w(TAG, false, "Intent is null.");
            return;
        }
        String action = intent.getAction();
        HwLog.i(TAG, false, "action == " + action);
        String packageName = intent.getStringExtra(BUNDLE_NAME);
        // Broadcasts for any other bundle are ignored; calling equals on the constant also handles
        // a missing bundleName extra, which yields null.
        if (MEETIME_BUNDLE_NAME.equals(packageName)) {
            setUpMeeTime(action, context);
        }
    }

    private void setUpMeeTime(final String action, final Context context) {
        // The work is posted to the background handler, so the install check and reset run off the
        // thread that delivers the broadcast.
        BackgroundGenricHandler.getInstance().post(() -> {
                HwLog.i(TAG, false, "set up meetime");
                // Removal only clears the flag; added and updated both take the else branch, which
                // re-queries whether the app is installed instead of relying on the action.
                if (ACTION_ABILITY_REMOVED.equals(action)) {
                    HwLog.i(TAG, false, "setUpMeeTime removed");
                    HiCallUtils.Companion.setMeeTimeAppInstalled(false);
                } else {
                    HiCallUtils.Companion.updateMeeTimeAppInstalled(context);
                    if (HiCallUtils.Companion.isMeeTimeAppInstalled()) {
                        CaasManager.reset(context);
                        HwLog.i(TAG, false, "setUpMeeTime install");
                        if (MeetimeFeatureManager.isMeeTimeSupportContact()) {
                            HwLog.i(TAG, false, "setUpMeeTime isMeeTimeSupportContact");
                            AutoRegisterUtils.registerHiCallObserver();
                        }
                    }
                }
        });
    }

    /**
     * Register a broadcast to listen to the installation / uninstallation of a specified ability.
     * @param context the context.
     */
    public static void registerPackagesChangeReceiver(Context context) {
        if (context == null) {
            HwLog.i(TAG, false, "Register package change receiver failed because of null context.");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ABILITY_ADDED);
        intentFilter.addAction(ACTION_ABILITY_REMOVED);
        intentFilter.addAction(ACTION_ABILITY_UPDATED);
        HwLog.i(TAG, false, "Register package change listener dynamically.");
        if (sReceiver == null) {
            sReceiver = new AbilityReceiver();
        }
        // Only senders holding the named permission can deliver these broadcasts to the receiver.
        context.registerReceiver(sReceiver, intentFilter, "ohos.permission.LISTEN_BUNDLE_CHANGE", null);
        sIsRegistered = true;
    }

    /**
     * Unregister the broadcast.
     * @param context the context.
     */
    public static void unregisterPackagesChangeReceiver(Context context) {
        if (context == null || sReceiver == null) {
            return;
        }
        if (sIsRegistered) {
            context.unregisterReceiver(sReceiver);
            sIsRegistered = false;
        }
    }

}
