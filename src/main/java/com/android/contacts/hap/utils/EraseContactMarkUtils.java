package com.android.contacts.hap.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

/**
 * The traces of how often a contact was called: whether there are any, and erasing them.
 */
public final class EraseContactMarkUtils {
    private EraseContactMarkUtils() {
    }

    /**
     * The contact's row when it has been contacted; empty when it never was.
     */
    public static Cursor getDataUsageState(Context context, long contactId) {
        return context.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                new String[] {Contacts._ID}, Contacts.TIMES_CONTACTED + ">0", null, null);
    }

    /**
     * Sets the contact's contact counts back to none; whether a row changed.
     */
    public static boolean isSuccessEraseContactTimes(Context context, long contactId) {
        ContentValues values = new ContentValues(2);
        values.put(Contacts.TIMES_CONTACTED, 0);
        values.put(Contacts.LAST_TIME_CONTACTED, 0);
        return context.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                values, null, null) > 0;
    }
}
