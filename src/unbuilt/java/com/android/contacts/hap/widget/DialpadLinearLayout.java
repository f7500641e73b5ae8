/*
 * Blocks touch-down events that land in a thin strip along the layout's left or right edge,
 * depending on the single-hand mode the shared manager reports. Both the intercept hook and the
 * touch hook run the same check, and otherwise fall back to normal LinearLayout handling.
 */
package com.android.contacts.hap.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.contacts.hap.util.SingleHandModeManager;
import com.huawei.contacts.R;

public class DialpadLinearLayout extends LinearLayout {
    /**
     * Strip width in pixels, read once from a dimension resource in the constructor.
     */
    private int mEdge = 0;

    public DialpadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = context.getResources();
        mEdge = res.getDimensionPixelSize(R.dimen.dialpad_huawei_container_touch_edge);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on a down event takes the gesture away from child views.
        if (processTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (processTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // Consumes a down event at the left or right edge unless the current hand mode is 2 or 1 respectively
    private boolean processTouch(MotionEvent ev) {
        float actX = ev.getX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The right strip is measured from the measured width: with width 1080 and edge 40, a
            // down at x greater than 1040 qualifies.
            if ((actX < mEdge && SingleHandModeManager.getInstance(getContext()
                    .getApplicationContext()).getCurrentHandMode() != 2)
                    || (actX > getMeasuredWidth() - mEdge && SingleHandModeManager.getInstance(
                            getContext().getApplicationContext()).getCurrentHandMode()
                            != 1)) {
                    return true;
            }
        }
        // Events other than down are never consumed here.
        return false;
    }
}
