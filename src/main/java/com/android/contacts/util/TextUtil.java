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
}
