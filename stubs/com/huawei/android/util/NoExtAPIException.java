/*
 * Stand-in for the Huawei framework's com.huawei.android.util.NoExtAPIException, which no registry
 * serves: thrown where a Huawei extension API is missing. Unchecked, and not an
 * UnsupportedOperationException (callers catch the two together).
 */
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException() {
    }

    public NoExtAPIException(String message) {
        super(message);
    }
}
