/*
 * Subclass of the platform NoExtAPIException that only forwards a message to its superclass
 * constructor.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.util.NoExtAPIException;

/**
 * NoExtAPIExceptionF
 */
public class NoExtAPIExceptionF extends NoExtAPIException {
    public NoExtAPIExceptionF(String message) {
        super(message);
    }
}
