/*
 * Stand-in for com.huawei.uikit.hwunifiedinteract.widget.HwCompoundEventDetector of Huawei's UI kit,
 * which no registry serves: the multi-select gestures of mouse and keyboard on a view: a press with
 * Ctrl held selects one item (discrete), a drag with Shift held selects a run of items (continuous;
 * isZoomIn while the pointer moves away from where the drag began).
 */
package com.huawei.uikit.hwunifiedinteract.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class HwCompoundEventDetector {
    /** Hears the multi-select gestures; true when it used one. */
    public interface OnMultiSelectListener {
        boolean onSelectDiscrete(@NonNull MotionEvent event);

        boolean onSelectContinuous(boolean isZoomIn, @NonNull MotionEvent event);
    }

    private OnMultiSelectListener mOnMultiSelectListener;
    private float mDownX;
    private float mDownY;
    private double mDistance;

    public void setOnMultiSelectListener(OnMultiSelectListener listener) {
        mOnMultiSelectListener = listener;
    }

    /** To be called from the view's onTouchEvent; true when the listener used the event. */
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnMultiSelectListener == null) {
            return false;
        }
        int action = event.getActionMasked();
        boolean isShift = (event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mDistance = 0;
            if ((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0) {
                return mOnMultiSelectListener.onSelectDiscrete(event);
            }
            return isShift && mOnMultiSelectListener.onSelectContinuous(true, event);
        }
        if (action == MotionEvent.ACTION_MOVE && isShift) {
            double distance = Math.hypot(event.getX() - mDownX, event.getY() - mDownY);
            boolean isZoomIn = distance >= mDistance;
            mDistance = distance;
            return mOnMultiSelectListener.onSelectContinuous(isZoomIn, event);
        }
        return false;
    }
}
