package com.huawei.contacts.standardlib.util;

import android.app.Activity;

/**
 * Activity state checks: {@link com.huawei.story.helper.ActivityHelper} plus the activity form.
 */
public final class ActivityHelper extends com.huawei.story.helper.ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * Whether {@code activity} is there and neither finishing nor destroyed, so views and fragment
     * transactions may still be touched.
     *
     * @param activity the activity, may be null
     * @return true if it can still be used
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && isValidContext(activity);
    }
}
