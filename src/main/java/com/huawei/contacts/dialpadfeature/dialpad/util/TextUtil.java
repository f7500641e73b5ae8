package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.graphics.Paint;

/**
 * Measures texts.
 */
public class TextUtil {
    private TextUtil() {
    }

    /**
     * The width in pixels of the text at the text size.
     */
    public static int getTextWidth(String text, float textSize) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }
}
