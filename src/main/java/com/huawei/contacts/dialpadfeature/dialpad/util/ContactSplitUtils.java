/*
 * Extends the standard library's split-screen utilities with a dip-to-pixel conversion that hands
 * off to ContactDpiAdapter.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

/**
 * The split screen's sizes.
 */
public class ContactSplitUtils extends com.huawei.contacts.standardlib.ContactSplitUtils {
    public static int dip2px(Context context, float dip) {
        return ContactDpiAdapter.dip2px(context, dip);
    }
}
