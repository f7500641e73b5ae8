package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * SystemPropertiesF.java
 *
 */
public class SystemPropertiesF {
    /**
     * get system property.
     * @param key key
     * @return String value
     */
    public static String get(String key) {
        // With no default supplied, an unset key yields whatever SystemPropertiesEx returns for
        // that case.
        return SystemPropertiesEx.get(key);
    }

    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }

    /**
     * get system property as int.
     * @param key key
     * @param def default value
     * @return int value
     */
    public static int getInt(String key, int def) {
        // def is passed through unchanged; this wrapper adds no parsing or range check.
        return SystemPropertiesEx.getInt(key, def);
    }
}
