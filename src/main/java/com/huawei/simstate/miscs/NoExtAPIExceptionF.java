/*
 * Subclass of NoExtAPIException that only forwards a detail message to its parent constructor.
 */
package com.huawei.simstate.miscs;

import com.huawei.android.util.NoExtAPIException;

/**
 * wrapper afa
 *
 */
public class NoExtAPIExceptionF extends NoExtAPIException {
    public NoExtAPIExceptionF(String detailMessage) {
        super(detailMessage);
    }
}
