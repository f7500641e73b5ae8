/*
 * Wraps non-empty numbers in Unicode left-to-right embedding marks; null and empty input are
 * returned unchanged.
 */
package com.huawei.contacts.dialpadfeature.dialpad.format;

import android.text.TextUtils;

public class FormatUtils {
    public static String forceLeftToRight(String number) {
        return !TextUtils.isEmpty(number) ? "\u202a" + number + "\u202c" : number;
    }
}
