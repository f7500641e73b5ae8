/*
 * Touch listener that consumes every touch event, so the view it is set on never handles taps;
 * AVOID_TOUCH_LISTENER is one shared instance.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.view.MotionEvent;
import android.view.View;

public class AvoidTouchListener implements View.OnTouchListener {
    public static final View.OnTouchListener AVOID_TOUCH_LISTENER = new AvoidTouchListener();

    @Override public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
