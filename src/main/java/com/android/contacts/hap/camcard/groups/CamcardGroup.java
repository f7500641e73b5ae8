package com.android.contacts.hap.camcard.groups;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;

/**
 * The business-card groups: keeps each group's sync2 column, which the card app reads, equal to the
 * group's current title.
 */
public final class CamcardGroup {
    private CamcardGroup() {
    }

    /**
     * Writes each group's title into its sync2 column where the two differ.
     */
    public static void updateGroupSync2Title(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
                new String[] {Groups._ID, Groups.TITLE, Groups.SYNC2}, Groups.DELETED + "=0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(1);
                if (title != null && !title.equals(cursor.getString(2))) {
                    ContentValues values = new ContentValues();
                    values.put(Groups.SYNC2, title);
                    context.getContentResolver().update(Groups.CONTENT_URI, values, Groups._ID + "=?",
                            new String[] {String.valueOf(cursor.getLong(0))});
                }
            }
        }
    }

    /**
     * The text of a contact's group titles. Card groups keep their title (see
     * updateGroupSync2Title), so the titles are shown as they are.
     */
    public static String replaceTitle(StringBuilder titles, Context context) {
        return titles.toString();
    }
}
