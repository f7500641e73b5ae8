package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * The dial pad's digits field: typed through the dial pad, never through the soft keyboard, and its
 * text shrinks (down to 60 % of the layout's size) so that a long number stays on one line.
 */
public class DigitsEditText extends EditText {
    private static final float MIN_SIZE_RATIO = 0.6f;

    private final float mMaxTextSize;

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
        setShowSoftInputOnFocus(false);
        setRawInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustFontSize();
    }

    /**
     * Sets the largest text size, up to the layout's, at which the text fits the field's width.
     */
    public void adjustFontSize() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        if (availableWidth <= 0 || text == null || text.length() == 0) {
            return;
        }
        float size = mMaxTextSize;
        float minSize = mMaxTextSize * MIN_SIZE_RATIO;
        Paint paint = new Paint(getPaint());
        paint.setTextSize(size);
        float width = paint.measureText(text, 0, text.length());
        if (width > availableWidth) {
            size = Math.max(minSize, size * availableWidth / width);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
