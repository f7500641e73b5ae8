package com.android.contacts.appfeature.rcs.external;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.util.HwLog;

/**
 * Helper for launch activity
 */
public class ActivityStartHelper {
    private static final String TAG = "ActivityStartHelper";
    /**
     * Passing -1 as toastId to startActivity or startActivityForResult skips the toast. The error
     * is still logged.
     */
    private static final int INVALID_TOAST_ID = -1;

    /**
     * start activity inner source app. Note: if target activity not exist,
     * nothing happen
     *
     * @param context the context where intent works
     * @param intent indicate the target activity
     */
    public static void startActivityInner(final Context context, final Intent intent) {
        // A null argument is logged and ignored, so the caller never sees an exception for it.
        if (null == context || null == intent) {
            HwLog.e(TAG, "startActivity failed, cause by context or intent is null");
            return;
        }
        // Only ActivityNotFoundException is caught. Any other exception thrown by startActivity
        // reaches the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog.e(TAG, "startActivity failed, cause by activity not found");
        }
    }

    /**
     * start activity with a toast guide
     *
     * @param context
     *            the context where intent works
     * @param intent
     *            indicate the target activity
     *
     */
    public static boolean startActivityWithToast(final Context context, final Intent intent) {
        // errMsg is null, so the log line holds only the intent summary.
        return startActivity(context, intent, null, R.string.quickcontact_missing_app_Toast, Toast.LENGTH_SHORT);
    }

    /**
     * start activity with handle operations
     *
     * @param context the context where intent works
     * @param intent  indicate the target activity
     * @param errMsg  log information when it happend ActivityNotFoundException
     * @param toastId toast info id
     * @param duration toast showing duration ,0 for short, 1 for long
     * @return result of start activity
     */
    public static boolean startActivity(final Context context, final Intent intent,
                                        final String errMsg, final int toastId, final int duration) {
        // The result stays false for a null argument or a missing target activity. It becomes true
        // only after startActivity returns normally.
        boolean ret = false;
        if (null == context || null == intent) {
            HwLog.e(TAG, "startActivityForResult failed, cause by intent = null or " +
                    "context = null");
            return ret;
        }
        try {
            context.startActivity(intent);
            ret = true;
        } catch (ActivityNotFoundException e) {
            if (INVALID_TOAST_ID != toastId) {
                // The toast text comes from the application, not from the passed context, so
                // toastId must be a string resource of this app.
                Toast.makeText(context, RcsApplication.getApplication().getText(toastId),
                        duration).show();
            }
            // The failure is logged whether or not a toast was shown.
            printError(errMsg, intent);
        }

        return ret;
    }

    /**
     * start activity for result with a toast guide
     *
     * @param activity
     *            the activity where intent works
     * @param intent
     *            indicate the target activity
     * @param requestCode
     *            requestCode of the startActivityForResult
     * @param errMsg
     *            log information when it happend ActivityNotFoundException
     *
     */
    public static boolean startActivityForResultWithToast
            (Activity activity, Intent intent, int requestCode, String errMsg) {
        return startActivityForResult(activity, intent, requestCode, errMsg,
                R.string.quickcontact_missing_app_Toast);
    }
    /**
     * start activity with handle operations
     *
     * @param activity the context where intent works
     * @param intent  indicate the target activity
     * @param requestCode requestCode of the startActivityForResult
     * @param errMsg  log information when it happend ActivityNotFoundException
     * @param toastId toast info id
     * @return result of start activity
     */
    public static boolean startActivityForResult(final Activity activity, final Intent intent,
                                                 final int requestCode, final String errMsg,
                                                 final int toastId) {
        boolean ret = false;
        if (null == activity || null == intent) {
            HwLog.e(TAG, "startActivityForResult failed, cause by intent = null or " +
                    "activity = null");
            return ret;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            ret = true;
        } catch (ActivityNotFoundException e) {
            if (INVALID_TOAST_ID != toastId) {
                // This variant always uses the short toast duration.
                Toast.makeText(activity, RcsApplication.getApplication().getText(toastId),
                        Toast.LENGTH_SHORT).show();
            }
            printError(errMsg, intent);
        }

        return ret;
    }

    /**
     * Sample output with errMsg "open": "open | intent=[action=A|package=P] | start failed due to
     * ActivityNotFoundException". An empty or null errMsg drops the leading "open | ".
     */
    private static void printError(String errMsg, Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(errMsg)) {
            sb.append(errMsg).append(" | ");
        }
        sb.append("intent=[");
        sb.append(parseInfo(intent)).append("]");
        sb.append(" | start failed due to ActivityNotFoundException");
        HwLog.e(TAG, sb.toString());
    }

    /**
     * Joins the fields that are present in the order action, package, component, with "|" between
     * them. With none present the result is "", so the log shows "intent=[]". Callers must pass a
     * non-null intent.
     */
    private static String parseInfo(Intent intent) {
        StringBuffer info = new StringBuffer();
        String action = intent.getAction();
        String aPackage = intent.getPackage();
        ComponentName componentName = intent.getComponent();
        if (!TextUtils.isEmpty(action)) {
            // The separator goes in only when a field was already appended, so the result never
            // starts with "|".
            if (info.length() > 0) {
                info.append("|");
            }
            info.append("action=").append(action);
        }
        if (!TextUtils.isEmpty(aPackage)) {
            if (info.length() > 0) {
                info.append("|");
            }
            info.append("package=").append(aPackage);
        }
        if (null != componentName) {
            if (info.length() > 0) {
                info.append("|");
            }
            info.append("component=").append(componentName.toShortString());
        }
        return info.toString();
    }
}
