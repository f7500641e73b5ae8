/*
 * Fixed column list for phone lookup queries; the trailing numbers are the positions readers index
 * by.
 */
package com.huawei.carcontact.dial.calllog;

import android.provider.ContactsContract.PhoneLookup;

/**
 * The phone lookup columns that {@link ContactInfo} reads by index.
 */
final class PhoneQuery {
    /**
     * Append new columns at the end; inserting one shifts every later index.
     */
    static final String[] PROJECTIONS = {
        PhoneLookup._ID,                // 0
        PhoneLookup.DISPLAY_NAME,       // 1
        PhoneLookup.TYPE,               // 2
        PhoneLookup.LABEL,              // 3
        PhoneLookup.NUMBER,             // 4
        PhoneLookup.NORMALIZED_NUMBER,  // 5
        PhoneLookup.PHOTO_ID,           // 6
        PhoneLookup.LOOKUP_KEY,         // 7
        PhoneLookup.PHOTO_URI           // 8
    };

    /**
     * Constants only; never instantiated.
     */
    private PhoneQuery() {
    }
}
