package com.huawei.contacts.standardlib;

import android.util.LruCache;

/**
 * Where phone numbers are from (e.g. a city), as looked up before, so that lists need not look up
 * each number again. Emptied when the phone's country changes.
 */
public final class NumberLocationCache {
    private static final int MAX_NUMBERS = 200;

    private static final LruCache<String, String> LOCATIONS = new LruCache<>(MAX_NUMBERS);

    private NumberLocationCache() {
    }

    /**
     * The location found for {@code number} before, or null.
     */
    public static String getLocation(String number) {
        return number == null ? null : LOCATIONS.get(number);
    }

    /**
     * Forgets the locations of numbers.
     */
    public static void clearLocation() {
        LOCATIONS.evictAll();
    }

    /**
     * Forgets everything cached.
     */
    public static void clear() {
        LOCATIONS.evictAll();
    }

    /**
     * Keeps the location found for {@code number}.
     */
    public static void putLocation(String number, String location) {
        if (number != null && location != null) {
            LOCATIONS.put(number, location);
        }
    }
}
