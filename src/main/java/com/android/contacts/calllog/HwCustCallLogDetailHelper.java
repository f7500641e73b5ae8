/*
 * Leaves call log queries and details untouched.
 */
package com.android.contacts.calllog;

import android.database.Cursor;

import com.android.contacts.PhoneCallDetails;

public class HwCustCallLogDetailHelper {

    public void updateEncryptCall(Cursor callCursor, PhoneCallDetails callDetail) {
    }

    public String[] updateCallLogProjectForEncrypt(String[] projection) {
        // The same array comes back, so the query projection is unchanged.
        return projection;
    }
}
