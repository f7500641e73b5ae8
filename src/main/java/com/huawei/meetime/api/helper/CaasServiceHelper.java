/*
 * Starts a service from the given Intent and returns nothing, so callers get no signal of failure.
 * A null context or intent, or a start that throws, only produces a debug log under this class's
 * name plus the optional models suffix.
 */
package com.huawei.meetime.api.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * MeeTime service helper
 */
public class CaasServiceHelper {
    private static final String TAG = CaasServiceHelper.class.getSimpleName();

    /**
     * Start service with intent
     *
     * @param context       Context
     * @param intent        Intent
     * @param models        String
     */
    public static void startService(Context context, Intent intent, String models) {
        String tag = TAG;
        if (!TextUtils.isEmpty(models)) {
            // With models "call" the tag becomes "CaasServiceHelper-call".
            tag += "-" + models;
        }

        if (context == null || intent == null) {
            Log.d(tag, "startService failed due to illegal state");
            return;
        }

        try {
            // Only IllegalStateException and SecurityException are caught here; any other
            // exception reaches the caller.
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.d(tag, "startService failed due to illegal state");
        } catch (SecurityException e) {
            Log.d(tag, "startService failed due to no permissions");
        }
    }
}
