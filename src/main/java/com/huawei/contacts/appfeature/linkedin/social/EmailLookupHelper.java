/*
 * Resolves an e-mail address to a local contact with two provider queries. The first finds a
 * contact id among the e-mail data rows, matching the address without regard to case. The second
 * reads that contact's family and given names. The id and the names then go to
 * SyncFilter.LiContactInfo.getContactInfo.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

/**
 * Finds the local contact that has an e-mail address, and its name, as PhonelLookupHelper does for
 * numbers.
 */
public class EmailLookupHelper {
    private ContentResolver mResolver;

    public EmailLookupHelper(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * @return the matching contact's name, null when no contact has the address
     */
    public SyncFilter.LiContactInfo lookupEmail(String email) {
        long contactId = -1;
        try (Cursor cursor = mResolver.query(Data.CONTENT_URI, new String[] {Data.CONTACT_ID},
                Data.MIMETYPE + " = ? AND " + Email.ADDRESS + " = ? COLLATE NOCASE",
                new String[] {Email.CONTENT_ITEM_TYPE, email}, null)) {
            // When several contacts share the address, only the first row's contact is used, in
            // whatever order the provider returns rows, since no sort order is given.
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
            }
        }
        // -1 means no match, including the case where the cursor is null.
        if (contactId == -1) {
            return null;
        }
        String lastName = null;
        String firstName = null;
        try (Cursor cursor = mResolver.query(Data.CONTENT_URI,
                new String[] {StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME},
                Data.MIMETYPE + " = ? AND " + Data.CONTACT_ID + " = ?",
                new String[] {StructuredName.CONTENT_ITEM_TYPE, Long.toString(contactId)}, null)) {
            // A contact with no structured-name row keeps both names null and is still returned
            // with its id.
            if (cursor != null && cursor.moveToFirst()) {
                lastName = cursor.getString(0);
                firstName = cursor.getString(1);
            }
        }
        return SyncFilter.LiContactInfo.getContactInfo(contactId, firstName, lastName);
    }
}
