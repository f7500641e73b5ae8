/*
 * Swallows touch-down events that land in a strip along the left or right side, so children never
 * receive them. One check serves both intercepting and direct touch handling. The strip width
 * comes from a dimension resource read in the constructor.
 */
package com.huawei.contacts.dialpadfeature.dialpad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;

/**
 * Dialer linear layout
 */
public class DialpadLinearLayout extends LinearLayout {
    /**
     * Width of each side strip in pixels; it stays 0 until the constructor reads the resource.
     */
    private int mEdge = 0;

    public DialpadLinearLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdge = context.getResources().getDimensionPixelSize(
                R.dimen.dialpad_huawei_container_touch_edge);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the gesture away from the children before they see the down
        // event.
        if (processTouch(ev)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also consumes edge downs that reach this layout directly, for example when no child is
        // under the finger.
        if (processTouch(ev)) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    // Consumes a down event on the left or right edge unless the single-hand mode points to that side
    private boolean processTouch(MotionEvent ev) {
        final float actX = ev.getX();
        // Only ACTION_DOWN is checked, so move and up events always fall through to the
        // superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (actX < mEdge && SingleHandModeManager.getInstance(getContext().getApplicationContext()).getCurrentHandMode() != 2) {
                return true;
            }

            // For example, with a measured width of 1080 and mEdge of 40, a down at x greater than
            // 1040 counts as the right edge.
            if (actX > getMeasuredWidth() - mEdge && SingleHandModeManager.getInstance(getContext().getApplicationContext()).getCurrentHandMode() != 1) {
                return true;
            }
        }
        return false;
    }
}
