package com.huawei.contacts.dialpadfeature.dialpad.util;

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
        return com.android.contacts.util.TextUtil.getTextWidth(text, textSize);
    }
}
