/*
 * Reads typed values out of a Bundle without letting a null bundle or a failed read reach the
 * caller. Each method returns null, or a caller default for the int reader, in those cases and
 * logs the failure. A Bundle that arrived by parcel is unpacked on its first read, so a malformed
 * payload surfaces as BadParcelableException or IndexOutOfBoundsException at the get call. The
 * methods are static and share no state, so they can be called in any order.
 */
package com.android.contacts.external;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.android.contacts.util.HwLog;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleHelper {
    /**
     * Returns null for a null bundle, a missing key or a caught read failure, and callers cannot
     * tell these three cases apart.
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        String[] result = null;
        if (bundle == null) {
            return null;
        }
        // Only these two exception types are caught here and in the other array readers; any other
        // runtime exception from the read still propagates.
        try {
            result = bundle.getStringArray(key);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("BundleHelper", "getStringArray catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getStringArray catchd a BadParcelableException");
        }
        return result;
    }

    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        ArrayList<String> result = null;
        if (bundle == null) {
            return null;
        }
        try {
            result = bundle.getStringArrayList(key);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("BundleHelper", "getStringArrayList catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getStringArrayList catchd a BadParcelableException");
        }
        return result;
    }

    public static Serializable getSerializable(Bundle bundle, String key) {
        Serializable result = null;
        if (bundle == null) {
            return null;
        }
        try {
            result = bundle.getSerializable(key);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("BundleHelper", "getSerializable catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getSerializable catchd a BadParcelableException");
        }
        return result;
    }

    /**
     * The result is a raw ArrayList, so the element type is unchecked and callers must cast each
     * item themselves.
     */
    public static ArrayList getParcelableArrayList(Bundle bundle, String key) {
        ArrayList result = null;
        if (bundle == null) {
            return null;
        }
        try {
            result = bundle.getParcelableArrayList(key);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("BundleHelper", "getParcelableArrayList catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getParcelableArrayList catchd a BadParcelableException");
        }
        return result;
    }

    public static int[] getIntArray(Bundle bundle, String key) {
        int[] result = null;
        if (bundle == null) {
            return null;
        }
        try {
            result = bundle.getIntArray(key);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("BundleHelper", "getIntArray catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getIntArray catchd a BadParcelableException");
        }
        return result;
    }

    public static long[] getLongArray(Bundle bundle, String key) {
        long[] result = null;
        if (bundle == null) {
            return null;
        }
        try {
            result = bundle.getLongArray(key);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("BundleHelper", "getLongArray catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getLongArray catchd a BadParcelableException");
        }
        return result;
    }

    /**
     * Follows the same null contract as the other readers; the returned SparseArray keeps the int
     * keys the sender stored.
     */
    public static SparseArray<Parcelable> getSparseParcelableArray(Bundle bundle, String key) {
        SparseArray<Parcelable> result = null;
        if (bundle == null) {
            return null;
        }
        try {
            result = bundle.getSparseParcelableArray(key);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e("BundleHelper", "getSparseParcelableArray catchd a IndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getSparseParcelableArray catchd a BadParcelableException");
        }
        return result;
    }

    /**
     * The bundle's getInt(key) yields 0 for a missing key, so defaultValue is used only when the
     * bundle is null or the read throws; getSafeInt(emptyBundle, "x", -1) returns 0.
     */
    public static int getSafeInt(Bundle bundle, String key, int defaultValue) {
        int result = defaultValue;
        if (bundle == null) {
            return defaultValue;
        }
        try {
            result = bundle.getInt(key);
        } catch (BadParcelableException e) {
            HwLog.e("BundleHelper", "getInt catch a bad parcelable exception");
        } catch (RuntimeException e) {
            HwLog.e("BundleHelper", "getInt catch an exception due to invalid value");
        }
        return result;
    }
}
