/*
 * Reads system and global settings through a ContentResolver. Each reader returns the caller's
 * default when the resolver or name is null or the read throws SecurityException; global strings
 * also fall back when the stored value is empty. The boolean readers build on getGlobalString and
 * treat "true" in any case, or "1", as true.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cfg;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.HwLog;

public class ContactsCfgUtils {
    public static int getInt(ContentResolver cr, String name, int def) {
        if (cr == null || name == null) {
            return def;
        }
        try {
            return Settings.System.getInt(cr, name, def);
        } catch (SecurityException e) {
            HwLog.w("ContactsCfgUtils", false, "Failed to getInt.");
        }
        return def;
    }

    public static String getGlobalString(ContentResolver cr, String name) {
        return getGlobalString(cr, name, "");
    }

    public static String getGlobalString(ContentResolver cr, String name, String def) {
        if (cr == null || name == null) {
            return def;
        }
        String result = def;
        try {
            result = Settings.Global.getString(cr, name);
        } catch (SecurityException e) {
            HwLog.w("ContactsCfgUtils", false, "Failed to getGlobalString.");
        }
        if (TextUtils.isEmpty(result)) {
            result = def;
        }
        return result;
    }

    public static boolean getGlobalBoolean(ContentResolver contentResolver, String name) {
        // Unset, empty or any other text gives false; for example "TRUE" → true, "yes" → false.
        return "true".equalsIgnoreCase(getGlobalString(contentResolver, name)) || "1".equals(getGlobalString(contentResolver, name));
    }

    public static boolean getGlobalBoolean(ContentResolver cr, String name, boolean def) {
        // Only an unset or empty value gives def; a set value other than "true" or "1" gives false
        // even when def is true.
        String result = getGlobalString(cr, name);
        if (!TextUtils.isEmpty(result)) {
            return "true".equalsIgnoreCase(result) || "1".equals(result);
        }
        return def;
    }
}
