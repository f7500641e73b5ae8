/*
 * Static helpers that read system properties by forwarding each call to SystemPropertiesEx,
 * passing any caller-supplied default through unchanged for the delegate to use.
 */
package com.huawei.contacts.appfeature.linkedin.hwsdk;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemPropertiesF {

    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
