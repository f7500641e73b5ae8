package com.android.contacts.util;

/**
 * The app's name for {@link com.huawei.contacts.standardlib.util.CloseUtils}.
 */
public final class CloseUtils extends com.huawei.contacts.standardlib.util.CloseUtils {
    private CloseUtils() {
    }
}
