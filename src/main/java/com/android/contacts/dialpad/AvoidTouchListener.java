package com.android.contacts.dialpad;

import android.view.MotionEvent;
import android.view.View;

public class AvoidTouchListener implements View.OnTouchListener {
    /**
     * Holds no state, so this one shared instance can serve every view that must swallow touches.
     */
    public static final View.OnTouchListener AVOID_TOUCH_LISTENER = new AvoidTouchListener();

    /**
     * Consumes every touch event so it does not reach the view underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
