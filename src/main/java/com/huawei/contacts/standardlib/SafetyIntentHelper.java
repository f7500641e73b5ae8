/*
 * Wraps Intent extra getters so that a null intent or a failure while reading its extras gives a
 * fallback value and a log line instead of an exception. Intent extras sit in a Bundle that
 * unparcels on first access, which is where these getters can throw. Each static method checks the
 * intent for null and calls the matching Intent getter inside a try. On a caught RuntimeException
 * it logs through HwLog.e and returns a per-method fallback; some methods log the bad-parcel and
 * index cases separately. The only shared state is DEFAULT_STRING, the fallback for
 * getStringExtra.
 */
package com.huawei.contacts.standardlib;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcelable;

import com.huawei.contacts.standardlib.log.HwLog;

import java.util.ArrayList;

public class SafetyIntentHelper {
    /**
     * Set to null in the static initializer and not reassigned in this class; getStringExtra
     * returns it when the intent is null or reading fails.
     */
    private static String DEFAULT_STRING;

    static {
        DEFAULT_STRING = null;
    }

    /**
     * defaultValue seeds the result and is passed to getIntExtra, so it comes back for a null
     * intent, an absent extra or a caught exception.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        int intExtra = defaultValue;
        try {
            if (intent != null) {
                intExtra = intent.getIntExtra(name, defaultValue);
            }
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getIntExtra catchd a BadParcelableException ");
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", "getIntExtra catchd a RuntimeException ");
        }
        return intExtra;
    }

    /**
     * For a non-null intent the getter's own result is returned, which is null when no such extra
     * exists; the empty list is only the fallback for a null intent or a caught exception.
     * BadParcelableException and IndexOutOfBoundsException are unrelated RuntimeException
     * subclasses, so either can come first, but both must precede the RuntimeException clause.
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        ArrayList arrayList = new ArrayList();
        try {
            if (intent != null) {
                return intent.getStringArrayListExtra(name);
            }
            return arrayList;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getStringArrayListExtra catchd a BadParcelableException ");
            return arrayList;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyIntentHelper", "getStringArrayListExtra catchd a IndexOutOfBoundsException");
            return arrayList;
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", "getStringArrayListExtra catchd a RuntimeException ");
            return arrayList;
        }
    }

    /**
     * Returns defaultValue for a null intent, a missing extra or a failed read, because the same
     * value seeds booleanExtra and is passed to getBooleanExtra.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        boolean booleanExtra = defaultValue;
        try {
            if (intent != null) {
                booleanExtra = intent.getBooleanExtra(name, defaultValue);
            }
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getBooleanExtra catchd a BadParcelableException ");
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", "getBooleanExtra catchd a RuntimeException ");
        }
        return booleanExtra;
    }

    /**
     * Returns null through DEFAULT_STRING for a null intent or a caught exception, and the
     * getter's null for a missing extra.
     */
    public static String getStringExtra(Intent intent, String name) {
        String str = DEFAULT_STRING;
        try {
            if (intent != null) {
                return intent.getStringExtra(name);
            }
            return str;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getStringExtra catchd a BadParcelableException ");
            return str;
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", "getStringExtra catchd a RuntimeException ");
            return str;
        }
    }

    /**
     * Same fallback shape as getStringArrayListExtra: a fresh empty list for a null intent or a
     * caught failure, otherwise the intent's result, which may be null.
     */
    public static ArrayList<Integer> getIntegerArrayListExtra(Intent intent, String name) {
        ArrayList<Integer> defaultValue = new ArrayList();
        try {
            if (intent != null) {
                return intent.getIntegerArrayListExtra(name);
            }
            return defaultValue;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getIntegerArrayListExtra catchd a BadParcelableException ");
            return defaultValue;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyIntentHelper", "getIntegerArrayListExtra catchd a IndexOutOfBoundsException");
            return defaultValue;
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", "getIntegerArrayListExtra catchd a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * The zero-length array is returned only when the intent is null or reading fails; a missing
     * extra passes through as null.
     */
    public static long[] getLongArrayExtra(Intent intent, String name) {
        long[] longArrayExtra = new long[0];
        try {
            if (intent != null) {
                return intent.getLongArrayExtra(name);
            }
            return longArrayExtra;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getLongArrayExtra catchd a BadParcelableException");
            return longArrayExtra;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyIntentHelper", "getLongArrayExtra catchd a IndexOutOfBoundsException");
            return longArrayExtra;
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", "getLongArrayExtra catchd a RuntimeException ");
            return longArrayExtra;
        }
    }

    /**
     * Same pattern as getIntExtra for long values, with defaultValue covering a null intent, an
     * absent extra and a failed read.
     */
    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        long longExtra = defaultValue;
        try {
            if (intent != null) {
                longExtra = intent.getLongExtra(name, defaultValue);
            }
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getLongExtra catchd a BadParcelableException");
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", "getLongExtra catchd a RuntimeException ");
        }
        return longExtra;
    }

    /**
     * The null check sits outside the try, so only the getter is guarded. Null comes back for a
     * null intent, a missing extra or a failed read.
     */
    public static CharSequence getCharSequenceExtra(Intent intent, String name) {
        CharSequence charSequence = null;
        if (intent != null) {
            try {
                charSequence = intent.getCharSequenceExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getCharSequenceExtra catch a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getCharSequenceExtra catch a RuntimeException ");
            }
        }
        return charSequence;
    }

    /**
     * T is taken from the caller's assignment and not verified. A stored Parcelable of another
     * type raises ClassCastException at the caller, outside these catch clauses. Null is returned
     * for a null intent, a missing extra or a failed read.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        T parcelable = null;
        if (intent != null) {
            try {
                parcelable = intent.getParcelableExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableExtra catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableExtra catchd a RuntimeException ");
            }
        }
        return parcelable;
    }
}
