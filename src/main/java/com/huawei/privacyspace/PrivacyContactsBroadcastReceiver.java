/*
 * Starts the privacy contact check after boot, but only where privacy space is supported, a
 * privacy user exists, and the receiving user is that privacy user or user 0.
 */
package com.huawei.privacyspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.hwsdk.ContextF;

public class PrivacyContactsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = PrivacyContactsBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!PrivacyUtil.IS_SUPPORT_PRIVACYSPACE || !PrivacyUtil.hasPrivacyUser(context)) {
            return;
        }

        // Any other action matches no branch, so the receiver does nothing for it.
        String action = intent.getAction();
        int privacyId = PrivacyUtil.getPrivacyUserId(context);
        int currentId = ContextF.getUserId(context);

        // run the check in the privacy user or in the owner user (id 0)
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                && (currentId == privacyId || currentId == 0) ){
            PrivacyContactsCheckService.enqueueWork(context, new Intent());
        }
    }
}
