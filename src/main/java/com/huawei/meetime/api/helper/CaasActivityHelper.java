package com.huawei.meetime.api.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Start activity helper
 */
public class CaasActivityHelper {
    private static final String TAG = CaasActivityHelper.class.getName();

    private CaasActivityHelper() {
    }

    /**
     * start activity with Intent, without special toast.
     *
     * @param context  Context
     * @param intent   Intent
     * @param tag      String
     * @return  result boolean.
     */
    public static boolean startActivity(Context context, Intent intent, String tag) {
        // A resId of -1 means no toast on failure.
        return startActivity(context, intent, tag, -1, Toast.LENGTH_SHORT);
    }

    /**
     * start activity with Intent, with special toast.
     *
     * @param context Context
     * @param intent  Intent
     * @param tag     String
     * @param resId   int
     * @param flag    int
     * @return boolean
     */
    public static boolean startActivity(Context context, Intent intent, String tag, int resId, int flag) {
        // Null input returns false without a toast, even when resId is set.
        if (context == null || intent == null) {
            Log.e(TAG, "startActivity failed, cause by context or intent is null");
            return false;
        }
        boolean ret = true;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ret = false;
            CaasLogHelper.printError(tag, intent, "activity not found");
        } catch (IllegalArgumentException e) {
            ret = false;
            CaasLogHelper.printError(tag, intent, "illegal argument exception");
        } catch (SecurityException e) {
            ret = false;
            CaasLogHelper.printError(tag, intent, "security:no permissions");
        } finally {
            // This runs in finally so any of the three caught failures can show the toast. Other
            // exceptions propagate with ret still true, so no toast is shown for them.
            if (!ret && resId != -1) {
                Toast.makeText(context, resId, flag).show();
            }
        }
        return ret;
    }
}
