package com.android.contacts.util;

/**
 * The app's name for {@link com.huawei.contacts.standardlib.log.HwLog}: the same flags and log calls.
 */
public final class HwLog extends com.huawei.contacts.standardlib.log.HwLog {
    private HwLog() {
    }
}
