/*
 * Constants for contact search queries: column projections for primary and alternative name order,
 * plus content filter URIs for contacts, email, phone and yellow page rows. The two projections
 * differ only in the name and sort key columns, so a column position means the same thing in
 * either one.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

public class SearchContract {

    public static class ContactQuery {
        /**
         * Holds 22 columns, with raw_contact_id at positions 7, 9 and 14; adding or removing any
         * earlier entry shifts every later position.
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_PRIMARY = new String[]{
            "contact_id", "display_name", "contact_presence", "contact_status", "photo_id", "photo_thumb_uri", "lookup",
            "raw_contact_id", "sort_key", "raw_contact_id", "times_contacted", "company", "starred", "is_camcard",
            "raw_contact_id", "number_ori", "organization_ori", "nick_name_ori", "email_ori", "address_ori", "note_ori", "im_ori"};
        /**
         * Uses display_name_alt at position 1 and sort_key_alt at position 8, so it keeps the
         * primary layout.
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_ALTERNATIVE = new String[]{"contact_id", "display_name_alt", "contact_presence", "contact_status", "photo_id", "photo_thumb_uri", "lookup", "raw_contact_id", "sort_key_alt", "raw_contact_id", "times_contacted", "company", "starred", "is_camcard", "raw_contact_id", "number_ori", "organization_ori", "nick_name_ori", "email_ori", "address_ori", "note_ori", "im_ori"};
    }

    public static class ContactsSearch implements BaseColumns {
        public static final Uri CONTACTS_CONTENT_FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;
    }

    public static class DataSearch implements BaseColumns {
        public static final Uri EMAIL_CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
        public static final Uri PHONE_CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
    }

    public static class YellowPageSearch implements BaseColumns {
        /**
         * This filter URI is parsed from a fixed string, unlike the framework URIs above.
         */
        public static final Uri CONTENT_FILTER_URI = Uri.parse("content://com.android.contacts.app/yellow_page/filter");
    }
}
