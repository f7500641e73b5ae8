/*
 * Lays out a call log detail row, then shrinks the number text after the normal pass so its right
 * edge does not pass the left edge of the call log info view, keeping its left and top position.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.contacts.R;

public class CallLogDetailItemLayout extends RelativeLayout {
    public CallLogDetailItemLayout(@NonNull Context context) {
        super(context);
    }

    public CallLogDetailItemLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLogDetailItemLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View callNumber = findViewById(R.id.call_number_text);
        View callLogInfo = findViewById(R.id.call_log_info);
        if (callNumber != null && callLogInfo != null) {
            int readMeasuredWidth = callNumber.getMeasuredWidth();
            int measuredHeight = callNumber.getMeasuredHeight();
            int[] callNumberPos = new int[2];
            int[] callLogInfoPos = new int[2];
            // Screen coordinates are compared, so the check works even when the two views have
            // different parents.
            callNumber.getLocationOnScreen(callNumberPos);
            callLogInfo.getLocationOnScreen(callLogInfoPos);
            // Shrink the number so it does not overlap the call log info
            if (callNumberPos[0] + readMeasuredWidth > callLogInfoPos[0]) {
                // Integer.MIN_VALUE carries the AT_MOST mode bits, so the width is capped at the
                // gap; with the number at x=100, width 300, and the info at x=350, the cap is 250.
                // A height mode of 0 is UNSPECIFIED.
                callNumber.measure(View.MeasureSpec.makeMeasureSpec(callLogInfoPos[0] - callNumberPos[0], Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(measuredHeight, 0));
                // The number is laid out again at its current left and top with the new measured
                // size, because remeasuring alone does not move its bounds.
                callNumber.layout(callNumber.getLeft(), callNumber.getTop(),
                        callNumber.getLeft() + callNumber.getMeasuredWidth(),
                        callNumber.getTop() + callNumber.getMeasuredHeight());
            }
        }
    }
}
