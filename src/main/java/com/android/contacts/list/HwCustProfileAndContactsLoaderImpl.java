/*
 * Builds a merged cursor for adding email addresses to a contact group. It acts only when the
 * feature is enabled, the filter has type -35 and the application helper supplied an email list.
 * It first queries data rows of the filter's account and marks them as present in the group. It
 * then appends rows from the caller's cursor whose email has not been seen, marked absent, and
 * finally adds one synthetic row for each list email matched by neither source. The merged
 * MatrixCursor replaces the caller's cursor in the list, so setFilter must run before
 * getAddEmailGroupCursor or the list is left untouched.
 */
package com.android.contacts.list;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.android.contacts.ContactsApplication;
import com.android.contacts.HwCustContactApplicationHelper;
import com.android.contacts.util.HwCustContactFeatureUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HwCustProfileAndContactsLoaderImpl extends HwCustProfileAndContactsLoader {
    /**
     * Starting id for synthetic rows; it is decremented per row, so two unmatched emails get ids
     * -1000 and -1001.
     */
    private static final long DEFAULT_CONTACT_ID = -1000;
    private static final String IS_PRSENT_IN_GROUP = "is_present_in_group";
    /**
     * Query projection; Phone.NUMBER is the "data1" column that the loops read as the email
     * address.
     */
    private final String[] CONTACT_PROJECTION_EMAIL_ADD_GROUP = new String[] { Data.CONTACT_ID,
            Contacts.DISPLAY_NAME_PRIMARY, Contacts.CONTACT_PRESENCE, Contacts.CONTACT_STATUS,
            Contacts.PHOTO_ID, Contacts.PHOTO_THUMBNAIL_URI, Contacts.LOOKUP_KEY,
            Contacts.SORT_KEY_PRIMARY, Contacts.NAME_RAW_CONTACT_ID, Contacts.TIMES_CONTACTED,
            Phone.NUMBER, Data.RAW_CONTACT_ID, "company",
            "title", "is_private", "starred"};
    /**
     * Output layout: the same columns as the query projection, with is_user_profile inserted at
     * index 7 and is_present_in_group appended at index 17. So output column i above 7 reads
     * source column i-1; for example, index 8 (SORT_KEY_PRIMARY) reads query index 7.
     */
    private String[] CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX = new String[] { Data.CONTACT_ID,
            Contacts.DISPLAY_NAME_PRIMARY, Contacts.CONTACT_PRESENCE, Contacts.CONTACT_STATUS,
            Contacts.PHOTO_ID, Contacts.PHOTO_THUMBNAIL_URI, Contacts.LOOKUP_KEY, "is_user_profile",
            Contacts.SORT_KEY_PRIMARY, Contacts.NAME_RAW_CONTACT_ID, Contacts.TIMES_CONTACTED,
            Phone.NUMBER, Data.RAW_CONTACT_ID, "company",
            "title", "is_private",
            ContactsContract.Contacts.STARRED,IS_PRSENT_IN_GROUP };
    private ContactListFilter mfilter;
    /**
     * Stays null when the context, application or helper is missing, which makes
     * getAddEmailGroupCursor return immediately.
     */
    private ArrayList<String> mList;

    public HwCustProfileAndContactsLoaderImpl(Context aContext) {
        super(aContext);
        if (aContext != null) {
            // Assumes the application context is a ContactsApplication; any other application
            // class makes this cast throw ClassCastException.
            ContactsApplication mApplication = (ContactsApplication) aContext.getApplicationContext();
            if(mApplication != null) {
                HwCustContactApplicationHelper mCust = mApplication.getCust();
                if (mCust != null) {
                    mList = mCust.getEmailList();
                }
            }
        }
    }

    @Override
    public void setFilter(ContactListFilter afilter) {
        mfilter = afilter;
    }

    @Override
    public void getAddEmailGroupCursor(Cursor aCursor, List<Cursor> cursors, Context context) {

        Cursor cursorEmailData = null;
        // -35 is the filter type used for adding emails to a group
        if (!HwCustContactFeatureUtils.isEmailAddGroupSupport()||mfilter==null || mList == null
                || mfilter.filterType != -35) {
            return;
        }

        StringBuilder aSelectionBuilder = new StringBuilder();
        ArrayList<String> aSelectionArgs = new ArrayList<>();
        // A copy, so that removing matched emails never changes mList across calls.
        ArrayList<String> emails = new ArrayList<>(mList);
        // Holds every email already written to the result, so the caller's cursor cannot add a
        // second row for it.
        HashSet<String> setToAvoidDuplicate = new HashSet<String>();

        MatrixCursor result = new MatrixCursor(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX);
        // One row array is reused for every addRow call; each loop writes every column so that no
        // value leaks between rows.
        Object[] row = new Object[result.getColumnCount()];
        // With a null dataSet and a groupId of 0, the selection becomes "account_name=? AND
        // account_type=? AND data_set IS NULL" with two arguments.
        aSelectionBuilder.append("account_name").append("=? AND ")
                .append("account_type").append("=? AND ");
        aSelectionArgs.add(mfilter.accountName);
        aSelectionArgs.add(mfilter.accountType);

        // SQL "= ?" never matches NULL, so a null data set needs IS NULL and takes no argument.
        if (mfilter.dataSet == null) {
            aSelectionBuilder.append("data_set").append(" IS NULL");
        } else {
            aSelectionBuilder.append("data_set").append("=?");
            aSelectionArgs.add(mfilter.dataSet);
        }
        // Restricts results to email rows of contacts holding a membership row for this group. The
        // three arguments are added in placeholder order: email mimetype, membership mimetype,
        // then group id.
        if (mfilter.groupId != 0) {
            aSelectionBuilder.append(" AND ").append(Data.MIMETYPE).append("=?");
            aSelectionBuilder.append(" AND ").append(Data.CONTACT_ID).append(" IN (");
            aSelectionBuilder.append("SELECT ").append(Data.CONTACT_ID)
                    .append(" FROM view_data WHERE ")
                    .append(Data.MIMETYPE).append("=? AND ")
                    .append(GroupMembership.GROUP_ROW_ID)
                    .append("=?)");
            aSelectionArgs.add(Email.CONTENT_ITEM_TYPE);
            aSelectionArgs.add(GroupMembership.CONTENT_ITEM_TYPE);
            aSelectionArgs.add(String.valueOf(mfilter.groupId));
        }
        cursorEmailData = context.getContentResolver().query(Data.CONTENT_URI, CONTACT_PROJECTION_EMAIL_ADD_GROUP,
                aSelectionBuilder.toString(),
                aSelectionArgs.toArray(new String[0]), null, null);

        // The query may return null; an empty cursor is closed in the else branch without adding
        // rows.
        if (cursorEmailData != null && cursorEmailData.moveToFirst()) {
            try {
                do {
                    int index = cursorEmailData.getColumnIndex("data1");
                    String email = cursorEmailData.getString(index);
                    // remove drops only the first occurrence, so a duplicated list entry still
                    // yields a synthetic row.
                    if (emails.contains(email)) {
                        emails.remove(email);
                    }
                    // Copy the columns of the data row; the query has no is_user_profile column,
                    // so columns after it are shifted by one
                    for (int colIndex = 0; colIndex < row.length; colIndex++) {
                        if (IS_PRSENT_IN_GROUP.equals(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX[colIndex])) {// is_present_in_group
                            // Rows from the query are marked as members, while rows from the
                            // caller's cursor get false; both sources set is_user_profile to -1.
                            row[colIndex]=true;
                        } else if ("is_user_profile".equals(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX[colIndex])) {// is_user_profile
                            row[colIndex]=-1;
                        } else if (colIndex > 7) {
                            row[colIndex] = cursorEmailData.getString(colIndex - 1);
                        } else {
                            row[colIndex] = cursorEmailData.getString(colIndex);
                        }
                    }
                    result.addRow(row);
                    setToAvoidDuplicate.add(email);

                } while (cursorEmailData.moveToNext());
            }finally {
                cursorEmailData.close();
            }
        } else if (cursorEmailData != null) {
            cursorEmailData.close();
        }

        // Columns are read by position, so the caller's cursor must share the query projection's
        // layout. It is not closed here.
        if (aCursor != null && aCursor.moveToFirst()) {
            do {
                int index = aCursor.getColumnIndex("data1");
                String email = aCursor.getString(index);
                if (emails.contains(email)) {
                    emails.remove(email);
                }
                if (!setToAvoidDuplicate.contains(email)) { // skip emails already added
                    // Copy the columns of the row
                    for (int colIndex = 0; colIndex < row.length; colIndex++) {
                        if (IS_PRSENT_IN_GROUP.equals(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX[colIndex])) {// is_present_in_group
                            row[colIndex]=false;
                        } else if ("is_user_profile".equals(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX[colIndex])) {// is_user_profile
                            row[colIndex]=-1;
                        } else if (colIndex > 7) {
                            row[colIndex] = aCursor.getString(colIndex - 1);
                        } else {
                            row[colIndex] = aCursor.getString(colIndex);
                        }
                    }
                    result.addRow(row);
                }

                // Added even when the row was skipped, so later repeats of the same email in the
                // caller's cursor are skipped as well.
                setToAvoidDuplicate.add(email);

            } while (aCursor.moveToNext());
        }

        // Each remaining list email gets a row with the email as its display name, an empty status
        // and is_present_in_group false. Every other column, including the number and
        // is_user_profile, holds the current synthetic id.
        long contactId = DEFAULT_CONTACT_ID;
        for (String email : emails) {
            for (int colIndex = 0; colIndex < row.length; colIndex++) {
                if (Contacts.DISPLAY_NAME_PRIMARY.equals(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX[colIndex])) {
                    row[colIndex] = email;
                } else if (Contacts.CONTACT_STATUS.equals(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX[colIndex])) {
                    row[colIndex] = "";
                } else if (IS_PRSENT_IN_GROUP.equals(CONTACT_PROJECTION_EMAIL_ADD_GROUP_MATRIX[colIndex])) {// is_present_in_group
                    row[colIndex]=false;
                }else {
                    row[colIndex] = contactId;
                }
            }
            contactId--;
            result.addRow(row);
        }
        // Swaps the caller's cursor for the merged one; if aCursor was not in the list, remove
        // does nothing and the result is still added.
        cursors.remove(aCursor);
        cursors.add(result);

        setToAvoidDuplicate.clear();
    }

}
