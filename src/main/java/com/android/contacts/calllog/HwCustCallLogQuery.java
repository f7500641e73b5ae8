/*
 * Default hooks for adjusting a call log query projection.
 */
package com.android.contacts.calllog;

public class HwCustCallLogQuery {
    public void updateHapProjectionForEncryptCall(String[] projection, int currentColumnIndex) {
    }

    /**
     * Returns the index unchanged, so no extra column is counted.
     */
    public int updateCurrentColumnIndexForEncryptCall(int currentColumnIndex) {
        return currentColumnIndex;
    }
}
