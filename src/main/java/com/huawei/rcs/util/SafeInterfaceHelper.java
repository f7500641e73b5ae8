/*
 * Reads one value, the action, the extras or the key set from an Intent, Bundle or
 * PersistableBundle without letting read failures reach the caller. Each method checks its inputs
 * for null and performs a single read inside a try block. It catches BadParcelableException and
 * then any other RuntimeException, logs a fixed text through MLog.e, and returns a fallback: the
 * caller's default, 0, null or an empty set.
 */
package com.huawei.rcs.util;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.util.HashSet;
import java.util.Set;

public class SafeInterfaceHelper {
    /**
     * A key holding null counts as missing: the default comes back, so the result is null only
     * when defaultValue is null.
     */
    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        String res = defaultValue;
        if ((bundle != null) && (key != null)) {
            try {
                String value = bundle.getString(key);
                if (value != null) {
                    res = value;
                }
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getBundleString failed.");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getBundleString error.");
            }
        }
        return res;
    }

    public static boolean getBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        boolean res = defaultValue;
        if ((bundle != null) && (key != null)) {
            try {
                // Bundle.getBoolean already yields defaultValue for an absent key, so absence and
                // failure both leave the default in res.
                res = bundle.getBoolean(key, defaultValue);
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getBundleBoolean failed.");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getBundleBoolean error.");
            }
        }
        return res;
    }

    /**
     * Takes no default and falls back to 0, the same value Bundle.getInt gives for a missing key.
     * Callers therefore cannot tell a stored 0 from absence or failure.
     */
    public static int getBundleInt(Bundle bundle, String key) {
        int res = 0;
        if ((bundle != null) && (key != null)) {
            try {
                res = bundle.getInt(key);
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getBundleIntNoDefault failed.");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getBundleIntNoDefault error.");
            }
        }
        return res;
    }

    public static int getIntentIntExtra(Intent intent, String key, int defaultValue) {
        int res = defaultValue;
        if ((intent != null) && (key != null)) {
            try {
                // The default covers three cases alike: no extras, a missing key and a failed
                // read.
                res = intent.getIntExtra(key, defaultValue);
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getIntentStringExtra failed.");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getIntentStringExtra error.");
            }
        }
        return res;
    }

    /**
     * Works like the Bundle overload, but for PersistableBundle; null stored values also fall back
     * to defaultValue.
     */
    public static String getBundleString(PersistableBundle bundle, String key, String defaultValue) {
        String res = defaultValue;
        if ((bundle != null) && (key != null)) {
            try {
                String value = bundle.getString(key);
                if (value != null) {
                    res = value;
                }
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getBundleString failed.");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getBundleString error.");
            }
        }
        return res;
    }

    public static String getIntentAction(Intent intent) {
        // Stays null for a null intent, an intent without an action, or a failed read.
        String action = null;
        if (intent != null) {
            try {
                action = intent.getAction();
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getAction catchd a BadParcelableException");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getAction catchd a RuntimeException ");
            }
        }
        return action;
    }

    public static Bundle getIntentExtras(Intent intent) {
        // Null means a null intent, no extras or a failed read, so callers must check the result
        // before use.
        Bundle bundle = null;
        if (intent != null) {
            try {
                bundle = intent.getExtras();
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getExtras catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getExtras catchd a RuntimeException ");
            }
        }
        return bundle;
    }

    /**
     * Takes BaseBundle so both Bundle and PersistableBundle can use it.
     */
    public static Set<String> getBundleKeySet(BaseBundle bundle) {
        if (bundle != null) {
            try {
                return bundle.keySet();
            } catch (BadParcelableException e) {
                MLog.e("SafeInterfaceHelper", "getInt keySet a bad parcelable exception");
            } catch (RuntimeException e) {
                MLog.e("SafeInterfaceHelper", "getKeySet  catch an exception due to invalid value");
            }
        }
        // The null-input and failure paths both return a new empty HashSet, so callers on those
        // paths can iterate without a null check.
        return new HashSet<String>(0);
    }
}
