/*
 * Reads a system property by key through SystemPropertiesEx and returns its value.
 */
package com.huawei.simstate.miscs;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * wrapper afa
 *
 */
public class SystemPropertiesF {
    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }
}
