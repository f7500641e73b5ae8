package com.huawei.contacts.dialpadfeature.dialpad.hwsdk;

import android.app.Activity;

import com.huawei.contacts.dialpadfeature.R;

/**
 * The transition of an activity the dial pad starts.
 */
public class AnimUtilReflection {
    /**
     * A screen opens over the dial pad.
     */
    public static final int TRANSITION_OPEN = 1;

    private final Activity mActivity;

    public AnimUtilReflection(Activity activity) {
        mActivity = activity;
    }

    /**
     * Slides the new screen in from the end (TRANSITION_OPEN) or the start.
     */
    public void overrideTransition(int type) {
        if (mActivity == null) {
            return;
        }
        if (type == TRANSITION_OPEN) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
