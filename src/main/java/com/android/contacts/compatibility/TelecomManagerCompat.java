/*
 * Places a call from an intent, through TelecomManager with the intent's data URI and extras when
 * CompatUtils.isMarshmallowCompatible() is true, otherwise by starting the intent as an activity
 * with request code 0.
 */
package com.android.contacts.compatibility;

import android.app.Activity;
import android.content.Intent;
import android.telecom.TelecomManager;

import androidx.annotation.Nullable;

import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;

public class TelecomManagerCompat {
    public static void placeCall(@Nullable Activity activity, @Nullable TelecomManager telecomManager,
                                 @Nullable Intent intent) {
        // Any null argument makes the whole call a silent no-op.
        if (activity == null || telecomManager == null || intent == null) {
            return;
        }
        if (CompatUtils.isMarshmallowCompatible()) {
            // Failures are logged, not thrown; the two specific catches must precede
            // RuntimeException, their superclass, to get their own messages.
            try {
                telecomManager.placeCall(intent.getData(), intent.getExtras());
            } catch (IllegalStateException e) {
                HwLog.e("TelecomManagerCompat", false, "makeCall telephony service illegal state." + e.getMessage());
            } catch (SecurityException e) {
                HwLog.e("TelecomManagerCompat", false, "makeCall not permission.");
            } catch (RuntimeException e) {
                HwLog.e("TelecomManagerCompat", false, "makeCall fail.");
            }
        } else {
            ActivityStartHelper.startActivityForResult(activity, intent, 0);
        }
    }
}
