package com.android.contacts.util;

/**
 * Comparing what may be null.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /**
     * Whether both are null or equal.
     */
    public static boolean equals(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }

    /**
     * How wide the text is drawn at the text size, in pixels (rounded up).
     */
    public static int getTextWidth(String text, float textSize) {
        if (text == null) {
            return 0;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }
}
