/*
 * Stand-in for the Huawei framework class com.huawei.android.util.NoExtAPIException, which no
 * registry serves: thrown when a Huawei extension API is missing. Unchecked, and no
 * UnsupportedOperationException (callers catch the two together).
 */
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
