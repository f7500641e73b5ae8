package com.huawei.contacts.appfeature.linkedin.utils;

/**
 * A web address as a user or a server writes it, completed: the app's WebAddress reads it, and a
 * text that is no address is this package's ParseException.
 */
public class WebAddress {
    private final com.android.contacts.hap.WebAddress mAddress;

    /**
     * @throws ParseException when the address has no host or isn't an address
     */
    public WebAddress(String address) throws ParseException {
        try {
            mAddress = new com.android.contacts.hap.WebAddress(address);
        } catch (com.android.contacts.hap.ParseException e) {
            throw new ParseException(e.response);
        }
    }

    @Override
    public String toString() {
        return mAddress.toString();
    }
}
