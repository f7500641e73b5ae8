package com.huawei.simstate.exceptions;

/**
 * When there is unsupported request, the exception should be thrown.
 *
 */
public class UnsupportedException extends Exception {
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
