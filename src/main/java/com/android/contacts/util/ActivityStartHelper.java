package com.android.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.R;

/**
 * The app's name for the dial pad's {@link com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper},
 * with the forms the rest of the app also calls.
 */
public final class ActivityStartHelper extends com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper {
    private ActivityStartHelper() {
    }

    /**
     * Starts {@code intent} for a result; a missing activity is only logged.
     *
     * @return true if started
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        return startActivityForResult(activity, intent, requestCode, null, -1, Toast.LENGTH_SHORT);
    }

    /**
     * Starts {@code intent} for a result from {@code fragment}; a missing activity shows a toast.
     *
     * @return true if started
     */
    public static boolean startActivityForResultWithToast(Fragment fragment, Intent intent, int requestCode,
            String failMsg) {
        return startActivityForResult(fragment, intent, requestCode, failMsg,
                R.string.quickcontact_missing_app_Toast, Toast.LENGTH_SHORT);
    }

    /**
     * Whether some activity can handle {@code intent}.
     */
    public static boolean activityExist(Context context, Intent intent) {
        return context != null && intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Starts {@code intent}; a missing activity shows the toast {@code resId}.
     *
     * @return true if started
     */
    public static boolean startActivity(Context context, Intent intent, String failMsg, int resId) {
        return startActivity(context, intent, failMsg, resId, Toast.LENGTH_SHORT);
    }
}
