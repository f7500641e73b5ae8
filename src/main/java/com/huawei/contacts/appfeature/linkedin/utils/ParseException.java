package com.huawei.contacts.appfeature.linkedin.utils;

/**
 * A web address that WebAddress can't read.
 */
public class ParseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ParseException(String detailMessage) {
        super(detailMessage);
    }
}
