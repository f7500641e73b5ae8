package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.dialpadfeature.R;

/**
 * Helper class, wraps activity startup and start activity for result.
 */
public class ActivityStartHelper {
    /**
     * Start activity.
     *
     * <p>{@code context} and {@code intent} cannot be null.
     */
    public static void startActivityInner(Context context, Intent intent) {
        // Only ActivityNotFoundException is caught below. IllegalArgumentException and
        // SecurityException still reach the caller, unlike startActivity(Context, Intent, String,
        // int, int).
        if (context == null || intent == null) {
            HwLog.e("ActivityStartHelper", "startActivity failed, "
                    + "cause by context or intent is null");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog.e("ActivityStartHelper", "startActivityInner failed, "
                    + "cause by activity not found");
        }
    }

    /**
     * Start activity.
     *
     * @param context context
     * @param intent intent
     * @return start activity result.
     *          <p>{@code true} start activity success.
     *          <p>{@code false} start activity failed, arguments invalid or activity not found.
     */
    public static boolean startActivity(Context context, Intent intent) {
        // A resId of -1 means no toast is shown, so a failure here is only logged.
        return startActivity(context, intent, null, -1, Toast.LENGTH_SHORT);
    }

    /**
     * Start activity.
     *
     * @param context context
     * @param intent intent
     * @param failMsg fail message
     * @return see {@link #startActivity(Context, Intent)}
     */
    public static boolean startActivity(Context context, Intent intent, String failMsg) {
        return startActivity(context, intent, failMsg, -1, Toast.LENGTH_SHORT);
    }

    /**
     * Start activity.
     *
     * @param context context
     * @param intent intent
     * @param failMsg fail message
     * @param resId resource id
     * @param duration duration
     * @return see {@link #startActivity(Context, Intent)}
     */
    public static boolean startActivity(Context context, Intent intent, String failMsg, int resId,
            int duration) {
        // Returns false without a toast, because there may be no usable context to show one.
        if (context == null || intent == null) {
            HwLog.e("ActivityStartHelper", "startActivity failed, cause by context or intent "
                    + "is null");
            return false;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
            // -1 is the "no toast" sentinel. Any other value is passed to Toast.makeText as a
            // string resource id, so it must be one.
            if (resId != -1) {
                Toast.makeText(context, resId, duration).show();
            }
            // Logs the exception class name, for example "java.lang.SecurityException", so the
            // three caught types can be told apart.
            printError(failMsg, intent, e.getClass().getName());
            return false;
        }
        return true;
    }

    /**
     * Start activity with Toast if failed.
     * <p>
     * {@code context} and {@code intent} cannot be null.
     *
     * @param context context
     * @param intent intent
     * @return see {@link #startActivity(Context, Intent)}
     */
    public static boolean startActivityWithToast(Context context, Intent intent) {
        // Uses the same toast text as startActivityForResultWithToast, so any start failure in
        // these helpers shows one message.
        return startActivity(context, intent, null, R.string.quickcontact_missing_app_Toast,
                Toast.LENGTH_SHORT);
    }

    /**
     * Start activity with Toast if failed.
     *
     * <p>{@code context} and {@code intent} cannot be null.
     *
     * @param context context
     * @param intent intent
     * @param failMsg show failed message when exception occurs.
     * @return see {@link #startActivity(Context, Intent)}
     */
    public static boolean startActivityWithToast(Context context, Intent intent, String failMsg) {
        return startActivity(context, intent, failMsg, R.string.quickcontact_missing_app_Toast,
                Toast.LENGTH_SHORT);
    }

    /**
     * Start activity for result. Parameter {@code intent} and {@code activity} cannot be null.
     *
     * @param activity activity
     * @param intent intent
     * @param callerRequestCode callerRequestCode
     */
    public static void startActivityForResultInner(Activity activity, Intent intent,
            int callerRequestCode) {
        if (intent == null || activity == null) {
            HwLog.e("ActivityStartHelper", "startActivityForResultInner failed, cause by "
                    + "intent = null or activity = null");
            return;
        }
        // There is no try/catch here. ActivityNotFoundException propagates to the caller.
        activity.startActivityForResult(intent, callerRequestCode);
    }

    /**
     * Start activity for result. Parameter {@code intent}, {@code fragment} and
     * {@code fragment.getContext} cannot be null.
     *
     * @param fragment fragment
     * @param intent intent
     * @param callerRequestCode callerRequestCode
     */
    public static void startActivityForResultInner(Fragment fragment, Intent intent,
            int callerRequestCode) {
        // A null getContext() means the fragment is not attached. Starting an activity from a
        // detached fragment throws, so this returns early instead.
        if (fragment == null || fragment.getContext() == null || intent == null) {
            HwLog.e("ActivityStartHelper", "startActivityForResult failed, cause by "
                    + "intent or fragment or context is null.");
            return;
        }
        try {
            fragment.startActivityForResult(intent, callerRequestCode);
        } catch (ActivityNotFoundException e) {
            HwLog.e("ActivityStartHelper", "startActivityForResultInner by fragment failed, "
                    + "cause by activity not found");
        }
    }

    /**
     * Start activity for result. Parameter {@code intent} and {@code Fragment} cannot be null.
     *
     * @param fragment fragment
     * @param intent intent
     * @param callerRquestCode callerRquestCode
     * @return see {@link #startActivityForResult(Activity, Intent, int, String, int, int)}
     */
    public static boolean startActivityForResult(Fragment fragment, Intent intent,
            int callerRquestCode) {
        // Passes -1 as the toast id, so failures are only logged, never toasted.
        return startActivityForResult(fragment, intent, callerRquestCode, null, -1,
                Toast.LENGTH_SHORT);
    }

    /**
     * Start activity for result. Parameter {@code activity} cannot be null.
     *
     * @param activity activity
     * @param intent intent
     * @param callerRequestCode see {@link Activity}'s startActivityForResult
     * @param failMsg failMsg
     * @param toastResId the reason string id for show in Toast
     * @param duration duration
     * @return {@code true} if started.
     *          <p>{@code false}
     *              1, parameter is invalid, log a reason
     *              2, start error, toast a reason
     */
    public static boolean startActivityForResult(Activity activity, Intent intent,
            int callerRequestCode, String failMsg, int toastResId, int duration) {
        if (intent == null || activity == null) {
            HwLog.e("ActivityStartHelper", "startActivityForResult failed, cause by "
                    + "intent = null or activity = null");
            return false;
        }
        boolean result = true;
        try {
            activity.startActivityForResult(intent, callerRequestCode);
        } catch (ActivityNotFoundException e) {
            result = false;
            if (toastResId != -1) {
                Toast.makeText(activity, toastResId, duration).show();
            }
            // The two-argument printError always names ActivityNotFoundException, which matches
            // the only exception caught here.
            printError(failMsg, intent);
        }
        return result;
    }

    /**
     * Start activity for result. Parameter {@code intent}, {@code fragment} and
     * {@code fragment.getContext} cannot be null.
     *
     * @param fragment fragment
     * @param intent intent
     * @param callerRequestCode callerRequestCode
     * @param failMsg failMsg
     * @param toastResId toastResId
     * @param duration duration
     * @return start Activity For Result
     */
    public static boolean startActivityForResult(Fragment fragment, Intent intent,
            int callerRequestCode, String failMsg, int toastResId, int duration) {
        if (fragment == null || fragment.getContext() == null || intent == null) {
            HwLog.e("ActivityStartHelper", "startActivityForResult failed, cause by "
                    + "intent or fragment or context is null.");
            return false;
        }
        boolean result = true;
        try {
            fragment.startActivityForResult(intent, callerRequestCode);
        } catch (ActivityNotFoundException e) {
            result = false;
            if (toastResId != -1) {
                Toast.makeText(fragment.getContext(), toastResId, duration).show();
            }
            printError(failMsg, intent);
        }
        return result;
    }

    /**
     * Start activity for result with Toast message while failed. Parameter {@code activity} cannot
     * be null.
     *
     * @param activity activity
     * @param intent intent
     * @param callerRequestCode callerRequestCode
     * @param failMsg failMsg
     * @return {@code true} if activity has been started.
     *          <p>{@code false} if start has failed.
     *              1. argument is invalid
     *              2. activity not found.
     */
    public static boolean startActivityForResultWithToast(Activity activity, Intent intent,
            int callerRequestCode, String failMsg) {
        return startActivityForResult(activity, intent, callerRequestCode, failMsg,
                R.string.quickcontact_missing_app_Toast, Toast.LENGTH_SHORT);
    }

    private static void printError(String failMsg, Intent intent) {
        printError(failMsg, intent, "ActivityNotFoundException");
    }

    /**
     * Example output: "open dialer | intent=[action=android.intent.action.DIAL] | start failed due
     * to ActivityNotFoundException". The failMsg prefix is omitted when it is empty.
     */
    private static void printError(String failMsg, Intent intent, String exceptionInfo) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(failMsg)) {
            sb.append(failMsg).append(" | ");
        }
        sb.append("intent=[").append(parseInfo(intent)).append("]");
        sb.append(" | start failed due to ").append(exceptionInfo);
        HwLog.e("ActivityStartHelper", sb.toString());
    }

    /**
     * The intent must be non-null. Only the action, package and component are logged, never data
     * or extras. If none of them is set, the result is "" and the log shows "intent=[]".
     */
    private static String parseInfo(Intent intent) {
        StringBuilder sb = new StringBuilder();
        String action = intent.getAction();
        String packageName = intent.getPackage();
        ComponentName component = intent.getComponent();
        if (!TextUtils.isEmpty(action)) {
            // The "|" separator goes only between fields that are present.
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append("action=").append(action);
        }
        if (!TextUtils.isEmpty(packageName)) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append("package=").append(packageName);
        }
        if (component != null) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append("component=").append(component.toShortString());
        }
        return sb.toString();
    }
}
