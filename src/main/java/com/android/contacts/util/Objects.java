package com.android.contacts.util;

/**
 * Comparing objects that may be null.
 */
public final class Objects {
    private Objects() {
    }

    /**
     * Whether both are null or equal.
     */
    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
