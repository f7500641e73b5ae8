/*
 * Replaces the simple names of selected exceptions and errors with fixed labels "exception 1"
 * through "exception 11", and returns any other name unchanged.
 */
package com.huawei.contacts.standardlib.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps exception names to masked values.
 *
 */
public class ExceptionMapping {
    /**
     * Filled once by the static block below; the shown code never changes it afterwards.
     */
    private static Map<String, String> sExceptionMap = new HashMap<String, String>(16);
    static {
        sExceptionMap.put("FileNotFoundException", "exception 1");
        sExceptionMap.put("JarException", "exception 2");
        sExceptionMap.put("MissingResourceException", "exception 3");
        sExceptionMap.put("NotOwnerException", "exception 4");
        sExceptionMap.put("ConcurrentModificationException", "exception 5");
        sExceptionMap.put("InsufficientResourcesException", "exception 6");
        sExceptionMap.put("BindException", "exception 7");
        sExceptionMap.put("OutOfMemoryError", "exception 8");
        sExceptionMap.put("StackOverflowError", "exception 9");
        sExceptionMap.put("SQLException", "exception 10");
        sExceptionMap.put("SQLiteException", "exception 11");
    }

    /**
     * Lookup is exact and case-sensitive: "SQLException" gives "exception 10", while
     * "java.sql.SQLException" or "IOException" comes back as passed. A null argument finds nothing
     * and returns null.
     */
    public static String getMappedException(String exception) {
        String mappedException = sExceptionMap.get(exception);
        if (mappedException == null) {
            mappedException = exception;
        }
        return mappedException;
    }
}
