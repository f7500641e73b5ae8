/*
 * An edit text for dialed digits that fits its font size to its width on every layout.
 * adjustFontSize() steps the size in 4px jumps between a maximum read from resources and a minimum
 * of 0.5667 times that. At each step it measures the text's tight bounds with a private Paint,
 * then applies the result.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.huawei.carcontact.R;

public class DigitsEditText extends ImeDisableEditText {
    /**
     * Pixels per dip, used to convert the final pixel size back to dip.
     */
    private final float mDensityFactor;
    private final Paint mPaint;
    private final Rect mBounds;
    private float mMinFontSize;
    private float mMaxFontSize;

    public DigitsEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensityFactor = getResources().getDisplayMetrics().density;
        if (context != null) {
            mMaxFontSize = context.getResources().getDimension(R.dimen.hi_car_dialer_num_text_size);
        }
        mPaint = new Paint();
        mBounds = new Rect();
        // For a 60px maximum the minimum is about 34px.
        mMinFontSize = mMaxFontSize * 0.5667f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustFontSize();
    }

    public void adjustFontSize() {
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final String str = getText().toString();
        final int length = str.length();
        // Nothing changes before the view has a width or while the field is empty.
        if (availableWidth <= 0 || length <= 0) {
            return;
        }

        float oldTextSize = getTextSize();
        mPaint.setTextSize(oldTextSize);
        mPaint.getTextBounds(str, 0, length, mBounds);

        // If the text is too wide, the size shrinks in 4px steps until the text fits or the size
        // reaches the minimum. Otherwise it grows until the text fills the width or reaches the
        // maximum, then backs off one step.
        if (availableWidth < mBounds.width() && oldTextSize > mMinFontSize) {
            do {
                oldTextSize -= 4;
                mPaint.setTextSize(oldTextSize);
                mPaint.getTextBounds(str, 0, length, mBounds);
            } while (availableWidth < mBounds.width() && oldTextSize > mMinFontSize);
        } else {
            while (availableWidth > mBounds.width() && oldTextSize < mMaxFontSize) {
                oldTextSize += 4;
                mPaint.setTextSize(oldTextSize);
                mPaint.getTextBounds(str, 0, length, mBounds);
            }

            // Growing through 48, 52 and 56, where 56 is the first size to fill the width, ends at
            // 52.
            if (oldTextSize > mMinFontSize) {
                oldTextSize -= 4;
            }
        }
        // A trailing "1" takes one more step off, without going below the minimum.
        if (str.endsWith("1") && oldTextSize > mMinFontSize) {
            oldTextSize -= 4;
            if (oldTextSize < mMinFontSize) {
                oldTextSize = mMinFontSize;
            }
        }
        // The pixel size is divided by density and set in dip, so 48px at density 2 is set as
        // 24dip, which renders as 48px again.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, oldTextSize / mDensityFactor);
    }
}
