package com.android.contacts.util;

/**
 * The presence of the contact on one chat address (a StatusUpdates row).
 */
public class DataStatus {
    private final int mPresence;

    public DataStatus(int presence) {
        mPresence = presence;
    }

    public int getPresence() {
        return mPresence;
    }
}
