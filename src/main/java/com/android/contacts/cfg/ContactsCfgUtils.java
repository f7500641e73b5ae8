/*
 * Reads system and global settings without letting a null resolver or a failing provider escape as
 * an exception; each reader logs the failure and returns the caller's default. String readers also
 * map a null or empty value to the default. Boolean readers accept "true" in any case or "1" and
 * treat any other text as false.
 */
package com.android.contacts.cfg;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;

public class ContactsCfgUtils {
    public static int getInt(ContentResolver resolver, String name, int def) {
        if (resolver == null) {
            return def;
        }
        int nStatus = def;
        try {
            // With a default argument, the platform returns def when the key is missing or not an
            // integer; the catches cover a denied or failed provider read.
            nStatus = Settings.System.getInt(resolver, name, def);
        } catch (SecurityException e) {
            HwLog.w("ContactsCfgUtils", false, "getInt, SecurityException.");
        } catch (RuntimeException e) {
            HwLog.w("ContactsCfgUtils", false, "getInt, RuntimeException.");
        }
        return nStatus;
    }

    public static String getString(ContentResolver resolver, String name) {
        return resolver == null ? "" : getString(resolver, name, "");
    }

    public static String getString(ContentResolver resolver, String name, String def) {
        if (resolver == null) {
            return def;
        }
        String nStatus = def;
        try {
            // Returns null for a missing key; that null and an empty value both fall back to def
            // below.
            nStatus = Settings.System.getString(resolver, name);
        } catch (SecurityException e) {
            HwLog.w("ContactsCfgUtils", false, "getString, SecurityException.");
        } catch (RuntimeException e) {
            HwLog.w("ContactsCfgUtils", false, "getString, RuntimeException.");
        }
        if (TextUtils.isEmpty(nStatus)) {
            nStatus = def;
        }
        return nStatus;
    }

    public static boolean getBoolean(ContentResolver resolver, String name) {
        // Reads the setting twice; it is true for "true" in any case or "1", so "TRUE" gives true
        // and "yes" or an unset key gives false.
        return resolver != null && ("true".equalsIgnoreCase(getString(resolver, name)) || "1".equals(getString(resolver, name)));
    }

    public static String getGlobalString(ContentResolver resolver, String name) {
        return resolver == null ? "" : getGlobalString(resolver, name, "");
    }

    public static String getGlobalString(ContentResolver resolver, String name, String def) {
        if (resolver == null) {
            return def;
        }
        String nStatus = def;
        try {
            nStatus = Settings.Global.getString(resolver, name);
        } catch (SecurityException e) {
            HwLog.w("ContactsCfgUtils", false, "getGlobalString, SecurityException.");
        } catch (RuntimeException e) {
            HwLog.w("ContactsCfgUtils", false, "getGlobalString, RuntimeException.");
        }
        if (TextUtils.isEmpty(nStatus)) {
            nStatus = def;
        }
        return nStatus;
    }

    public static boolean getGlobalBoolean(ContentResolver resolver, String name) {
        return (resolver == null || (!"true".equalsIgnoreCase(getGlobalString(resolver, name)) && !"1".equals(getGlobalString(resolver, name)))) ? false : true;
    }

    /**
     * Unlike the two-argument form, bDefault is kept only when the value is unset or empty; any
     * other text, such as "0" or "yes", gives false.
     */
    public static boolean getGlobalBoolean(ContentResolver resolver, String name, boolean bDefault) {
        boolean bStatus = bDefault;
        if (resolver != null) {
            String szValue = getGlobalString(resolver, name);
            if (!TextUtils.isEmpty(szValue)) {
                boolean isEnabled = "true".equalsIgnoreCase(szValue) || "1".equals(szValue);
                bStatus = isEnabled;
            }
        }
        return bStatus;
    }
}
