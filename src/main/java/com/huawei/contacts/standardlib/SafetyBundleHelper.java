/*
 * Wraps reads from an Android Bundle so that a null bundle or a failure while reading it yields a
 * fallback value and a log line instead of an exception. A Bundle received from another process
 * unparcels its contents lazily on first access, so any getter, or even size(), can throw when the
 * parcel is malformed. Each static method checks the bundle for null and calls the matching Bundle
 * getter inside a try. On a caught exception it logs through HwLog.e and returns either the
 * getter's value or a fallback chosen per method. No state is shared and no call order is needed.
 */
package com.huawei.contacts.standardlib;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.huawei.contacts.standardlib.log.HwLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so nothing carries over from one call to the next.
 */
public final class SafetyBundleHelper {
    /**
     * Never returns null: a null bundle, an absent key and a caught exception each give a
     * zero-length array.
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        String[] stringArray = new String[0];
        try {
            if (bundle != null) {
                stringArray = bundle.getStringArray(key);
                // Bundle returns null for a missing key, and replacing it here lets callers
                // iterate without a null check. For example, a bundle with no entry for key gives
                // a result of length 0.
                if (stringArray != null) {
                    return stringArray;
                }
                return new String[0];
            }
            return stringArray;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getStringArray catchd a IndexOutOfBoundsException");
            return stringArray;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getStringArray catchd a BadParcelableException");
            return stringArray;
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getStringArray catch a RuntimeException ");
            return stringArray;
        }
    }

    /**
     * Unlike getStringArray, the bundle's own result is returned as is for a non-null bundle, so
     * an absent key gives null. The empty list is returned only for a null bundle or a caught
     * exception.
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        ArrayList arrayList = new ArrayList(0);
        try {
            if (bundle != null) {
                return bundle.getStringArrayList(key);
            }
            return arrayList;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getStringArrayList catchd a IndexOutOfBoundsException");
            return arrayList;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getStringArrayList catchd a BadParcelableException");
            return arrayList;
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getStringArrayList catch a RuntimeException ");
            return arrayList;
        }
    }

    /**
     * Returns null when the bundle is null, the key is absent or reading fails. The catch clauses
     * only log, and control falls through to the single return of the initial null.
     */
    public static Serializable getSerializable(Bundle bundle, String key) {
        Serializable serializable = null;
        try {
            if (bundle != null) {
                serializable = bundle.getSerializable(key);
            }
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getSerializable catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getSerializable catchd a BadParcelableException");
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getSerializable catch a RuntimeException ");
        }
        return serializable;
    }

    /**
     * Returns a raw ArrayList, so the element type is not checked at the call site. An absent key
     * gives the bundle's null, while a null bundle or a caught exception gives a new empty list.
     */
    public static ArrayList getParcelableArrayList(Bundle bundle, String key) {
        ArrayList arrayList = new ArrayList(0);
        try {
            if (bundle != null) {
                return bundle.getParcelableArrayList(key);
            }
            return arrayList;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getParcelableArrayList catchd a IndexOutOfBoundsException");
            return arrayList;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getParcelableArrayList catchd a BadParcelableException");
            return arrayList;
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getParcelableArrayList catch a RuntimeException ");
            return arrayList;
        }
    }

    /**
     * Gives defaultValue for a null bundle, an absent key or a failed read, because the same value
     * seeds intValue and is passed on to Bundle.getInt. For example, getInt(null, "k", -1) returns
     * -1 without touching any bundle.
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        int intValue = defaultValue;
        try {
            if (bundle != null) {
                intValue = bundle.getInt(key, defaultValue);
            }
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getInt catchd a out of bounds error.");
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getInt catchd a bad parcelable error");
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getInt catch a RuntimeException ");
        }
        return intValue;
    }

    /**
     * The empty int[] covers only a null bundle or a caught exception. For a non-null bundle the
     * getter's value is returned directly, including null for a missing key.
     */
    public static int[] getIntArray(Bundle bundle, String key) {
        int[] arrayOfInt = new int[0];
        try {
            if (bundle != null) {
                return bundle.getIntArray(key);
            }
            return arrayOfInt;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getIntArray catchd a IndexOutOfBoundsException");
            return arrayOfInt;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getIntArray catchd a BadParcelableException");
            return arrayOfInt;
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getIntArray catch a RuntimeException ");
            return arrayOfInt;
        }
    }

    /**
     * Same fallback shape as getIntArray, with long[]: an empty array on a null bundle or a
     * failure, otherwise the bundle's own result, which may be null.
     */
    public static long[] getLongArray(Bundle bundle, String key) {
        long[] arrayOfLong = new long[0];
        try {
            if (bundle != null) {
                return bundle.getLongArray(key);
            }
            return arrayOfLong;
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getLongArray catchd a IndexOutOfBoundsException");
            return arrayOfLong;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getLongArray catchd a BadParcelableException");
            return arrayOfLong;
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getLongArray catch a RuntimeException ");
            return arrayOfLong;
        }
    }

    /**
     * Yields null for a null bundle, a missing key or a caught exception, so callers must
     * null-check before using the SparseArray.
     */
    public static SparseArray<Parcelable> getSparseParcelableArray(Bundle bundle, String key) {
        SparseArray<Parcelable> sparseArray = null;
        try {
            if (bundle != null) {
                sparseArray = bundle.getSparseParcelableArray(key);
            }
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("SafetyBundleHelper", "getSparseParcelableArray catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("SafetyBundleHelper", "getSparseParcelableArray catchd a BadParcelableException");
        } catch (RuntimeException e) {
            HwLog.e("SafetyBundleHelper", "getSparseParcelableArray catch a RuntimeException ");
        }
        return sparseArray;
    }

    /**
     * Reads with false as the default, so an absent or unreadable entry reads as false.
     */
    public static boolean getSafeBoolean(Bundle bundle, String key) {
        return getSafeBoolean(bundle, key, false);
    }

    /**
     * The null test sits outside the try, so only the getBoolean call is guarded. An
     * IndexOutOfBoundsException here falls into the RuntimeException clause, and every failure
     * leaves defaultValue as the result.
     */
    public static boolean getSafeBoolean(Bundle bundle, String key, boolean defaultValue) {
        boolean boolValue = defaultValue;
        if (bundle != null) {
            try {
                boolValue = bundle.getBoolean(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getBoolean catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getBoolean catch an exception due to invalid value");
            }
        }
        return boolValue;
    }

    /**
     * Delegates with 0 as the default.
     */
    public static int getSafeInt(Bundle bundle, String key) {
        return getSafeInt(bundle, key, 0);
    }

    /**
     * Returns the same results as getInt above: defaultValue for a null bundle, an absent key or
     * any caught RuntimeException.
     */
    public static int getSafeInt(Bundle bundle, String key, int defaultValue) {
        int intValue = defaultValue;
        if (bundle != null) {
            try {
                intValue = bundle.getInt(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getInt catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getInt catch an exception due to invalid value");
            }
        }
        return intValue;
    }

    /**
     * Delegates with 0 as the default; the int literal widens to long.
     */
    public static long getSafeLong(Bundle bundle, String key) {
        return getSafeLong(bundle, key, 0);
    }

    /**
     * Same pattern as getSafeInt: defaultValue is returned on a null bundle, an absent key or a
     * failed read.
     */
    public static long getSafeLong(Bundle bundle, String key, long defaultValue) {
        long longValue = defaultValue;
        if (bundle != null) {
            try {
                longValue = bundle.getLong(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getLong catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getLong catch an exception due to invalid value");
            }
        }
        return longValue;
    }

    /**
     * T is inferred from the caller's assignment and not checked here. If the stored object is of
     * another Parcelable type, the ClassCastException is raised at the caller, outside these catch
     * clauses. Returns null when the bundle is null, the key is absent or reading fails.
     */
    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key) {
        T parcelable = null;
        if (bundle != null) {
            try {
                parcelable = bundle.getParcelable(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getParcelable catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getParcelable catch an exception due to invalid value");
            }
        }
        return parcelable;
    }

    /**
     * Delegates with a null default, so a missing or unreadable string gives null.
     */
    public static String getSafeString(Bundle bundle, String key) {
        return getSafeString(bundle, key, null);
    }

    /**
     * defaultValue both seeds result and is passed to Bundle.getString. It therefore comes back
     * for an absent key as well as for a null bundle or a caught failure.
     */
    public static String getSafeString(Bundle bundle, String key, String defaultValue) {
        String result = defaultValue;
        if (bundle != null) {
            try {
                result = bundle.getString(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getString catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getString catch an exception due to invalid value");
            }
        }
        return result;
    }

    /**
     * A non-null defaultValue guarantees a non-null result, because result is replaced only by a
     * non-null read. As in the two-argument form, T is not checked here, and a type mismatch
     * surfaces at the caller.
     */
    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key, T defaultValue) {
        T result = defaultValue;
        if (bundle != null) {
            try {
                T parcelable = bundle.getParcelable(key);
                // Keep the default when the key is missing
                if (parcelable != null) {
                    result = parcelable;
                }
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeParcelable catch a bad parcelable exception");
            } catch (Exception e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeParcelable catch an exception due to invalid value");
            }
        }
        return result;
    }

    /**
     * Returns null for a null bundle, an absent key or a failed read.
     */
    public static CharSequence getSafeCharSequence(Bundle bundle, String key) {
        CharSequence charSequence = null;
        if (bundle != null) {
            try {
                charSequence = bundle.getCharSequence(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeCharSequence catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeCharSequence catch an exception due to invalid value");
            }
        }
        return charSequence;
    }

    /**
     * Null, not an empty array, is the fallback for a null bundle, a missing key or any caught
     * exception, so callers must check it before indexing.
     */
    public static CharSequence[] getSafeCharSequenceArray(Bundle bundle, String key) {
        CharSequence[] result = null;
        if (bundle != null) {
            try {
                result = bundle.getCharSequenceArray(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getSafeCharSequenceArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeCharSequenceArray catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeCharSequenceArray catch an exception due to invalid value");
            }
        }
        return result;
    }

    /**
     * Delegates with 0.0f as the default.
     */
    public static float getSafeFloat(Bundle bundle, String key) {
        return getSafeFloat(bundle, key, 0.0f);
    }

    /**
     * Same pattern as getSafeInt for float values: defaultValue covers a null bundle, an absent
     * key and a failed read.
     */
    public static float getSafeFloat(Bundle bundle, String key, float defaultValue) {
        float result = defaultValue;
        if (bundle != null) {
            try {
                result = bundle.getFloat(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getInt catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getInt catch an exception due to invalid value");
            }
        }
        return result;
    }

    /**
     * Counting entries forces the bundle to unparcel, which is why size() sits inside the try. A
     * null bundle and a failure both give 0, so 0 alone does not tell an empty bundle from an
     * unreadable one. For example, a readable bundle with three keys returns 3.
     */
    public static int getSafeSize(Bundle bundle) {
        int result = 0;
        if (bundle != null) {
            try {
                result = bundle.size();
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeSize catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeSize catch an exception due to invalid value");
            }
        }
        return result;
    }
}
