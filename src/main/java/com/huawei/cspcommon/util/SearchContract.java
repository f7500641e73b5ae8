/*
 * Supplies column projections and filter URIs for contact, phone, email, data and yellow page
 * search queries. Most projections are fixed string arrays in nested holder classes, and a few
 * static builders extend them at run time. The two top-level builders copy a base projection and
 * append a data7 column when CaasUtils reports Caas support for the context. The yellow page
 * builder appends three extra columns when the MeeTime emergency call feature is on.
 */
package com.huawei.cspcommon.util;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.huawei.Caas.CaasUtils;

/**
 * Defines projections for dialer-based search in the ContactsProvider.
 */
public class SearchContract {
    /**
     * Builds the data search projection, adding the Caas column when the provider supports it.
     */
    public static String[] getHwSearchDataQueryProjection(final Context context) {
        // The Caas check runs twice, once to size the array and once to fill the extra slot; the
        // last slot is written only when it was allocated.
        String[] projections;
        if (CaasUtils.isHwProviderSupportCaas(context)) {
            // DATA_SEARCH_PROJECTION holds 13 names, so with Caas the result has 14 entries and
            // data7 lands at index 13.
            projections = new String[DataQuery.DATA_SEARCH_PROJECTION.length + 1];
        } else {
            projections = new String[DataQuery.DATA_SEARCH_PROJECTION.length];
        }
        // The copy always fills the leading slots, so callers can read the base columns by the
        // same indexes whether or not data7 was added.
        System.arraycopy(DataQuery.DATA_SEARCH_PROJECTION, 0, projections, 0,
                DataQuery.DATA_SEARCH_PROJECTION.length);
        if (CaasUtils.isHwProviderSupportCaas(context)) {
            projections[DataQuery.DATA_SEARCH_PROJECTION.length] = "data7";
        }
        return projections;
    }

    /**
     * Builds the phone search projection for the given sort order (1 = primary),
     * adding the Caas column when the provider supports it.
     */
    public static String[] getHwSearchPhoneQueryProjection(
            final Context context, final int sortOrder) {
        // Both phone projections hold nine names, so sizing from the primary array fits either
        // choice.
        String[] projections;
        if (CaasUtils.isHwProviderSupportCaas(context)) {
            projections = new String[PhoneQuery.PROJECTION_PRIMARY.length + 1];
        } else {
            projections = new String[PhoneQuery.PROJECTION_PRIMARY.length];
        }
        // Only the value 1 selects the primary projection with display_name; any other sort order,
        // including 0 or negative values, falls to the alternative with display_name_alt.
        if (sortOrder == 1) {
            System.arraycopy(PhoneQuery.PROJECTION_PRIMARY, 0, projections, 0,
                    PhoneQuery.PROJECTION_PRIMARY.length);
        } else {
            System.arraycopy(PhoneQuery.PROJECTION_ALTERNATIVE, 0, projections,
                    0, PhoneQuery.PROJECTION_ALTERNATIVE.length);
        }
        if (CaasUtils.isHwProviderSupportCaas(context)) {
            // The index uses the alternative array's length, which equals the primary's nine, so
            // data7 always goes into slot 9 directly after the copied names.
            projections[PhoneQuery.PROJECTION_ALTERNATIVE.length] = "data7";
        }
        return projections;
    }

    /**
     * The two phone projections differ only in the display name column at index 7, which matches
     * the name ordering chosen by the caller.
     */
    public static class PhoneQuery {
        public static final String[] PROJECTION_PRIMARY = new String[] {
                "contact_id", "data_id", "data2", "data3",
                "data1", "lookup", "photo_id",
                "display_name", "company", };

        public static final String[] PROJECTION_ALTERNATIVE = new String[] {
                "contact_id", "data_id", "data2", "data3",
                "data1", "lookup", "photo_id",
                "display_name_alt", "company", };
    }

    /**
     * The aliased NULL expression yields a phonetic_name column that is null on every row.
     */
    public static class LegacyPhoneQuery {
        public static final String[] PHONES_PROJECTION = new String[] {
                "data_id", "data2", "data3", "data1",
                "display_name", "NULL AS phonetic_name" };
    }

    /**
     * As with phone queries, the two email projections differ only in the display name column.
     */
    public static class EmailQuery {
        public static final String[] PROJECTION_PRIMARY = new String[] {
                "contact_id", "data_id",
                "data2", "data3", "data1", "photo_id",
                "display_name", };

        public static final String[] PROJECTION_ALTERNATIVE = new String[] {
                "contact_id", "data_id",
                "data2", "data3", "data1", "photo_id",
                "display_name_alt", };
    }

    /**
     * Each literal "NULL" entry returns an empty column, so later columns keep fixed positions in
     * the cursor.
     */
    public static class DataQuery {
        /**
         * The projection to use when querying for results for contact search.
         */
        public static final String[] CONTACT_SEARCH_PROJECTION = new String[] {
                "contact_id",
                "_id", "display_name",
                "display_name_alt", "photo_id",
                "photo_thumb_uri", "lookup",
                "NULL", "NULL", "NULL", "NULL", "NULL",
                "company", "number_ori",
                "email_ori",
                "organization_ori",
                "nick_name_ori", "address_ori",
        };

        /**
         * Index 10 is a NULL placeholder between data3 and is_primary.
         */
        public static final String[] DATA_SEARCH_PROJECTION = { "contact_id",
                "data_id", "display_name",
                "display_name_alt", "photo_id",
                "photo_uri", "lookup", "data1",
                "data2", "data3", "NULL",
                "is_primary", "company",
        };
    }

    /**
     * The primary and alternative lists differ only at index 1 (display name) and index 8 (sort
     * key); raw_contact_id appears at indexes 7, 9 and 14.
     */
    public static class ContactQuery {
        public static final String[] CONTACTS_SEARCH_PROJECTION_PRIMARY = {
                "contact_id", "display_name",
                "contact_presence", "contact_status",
                "photo_id", "photo_thumb_uri",
                "lookup",
                "raw_contact_id",
                "sort_key",
                "raw_contact_id", "times_contacted",
                "company", "starred",
                "is_camcard",
                "raw_contact_id",
                "number_ori", "organization_ori",
                "nick_name_ori", "email_ori",
                "address_ori", "note_ori", "im_ori"
        };

        public static final String[] CONTACTS_SEARCH_PROJECTION_ALTERNATIVE = {
                "contact_id", "display_name_alt",
                "contact_presence", "contact_status",
                "photo_id", "photo_thumb_uri",
                "lookup",
                "raw_contact_id",
                "sort_key_alt",
                "raw_contact_id", "times_contacted",
                "company", "starred",
                "is_camcard",
                "raw_contact_id",
                "number_ori", "organization_ori",
                "nick_name_ori", "email_ori",
                "address_ori", "note_ori", "im_ori"
        };

        /**
         * The NULL AS aliases give the yellow page rows columns named like those in contact
         * search, such as sort_key and times_contacted, with empty values.
         */
        private static final String[] YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE = {
                "_ID",
                "name",
                "number",
                "photouri",
                "photo",
                "NULL AS sort_key",
                "dial_map",
                "NULL AS data2",
                "NULL AS data3",
                "NULL AS data4",
                // lookup key built from the yellow page uri and the entry id
                "'" + NumberIdentityConstant.YELLOW_PAGE_URI
                        + "/'||ypid AS lookup",
                "NULL AS dialer_map",
                "NULL AS times_contacted" };

        /**
         * With the feature on, the 13 base names are copied and device_type, match_pattern and
         * alias_name fill slots 13 to 15, giving 16 columns.
         */
        public static String[] getYellowProjects() {
            final String[] projection;
            // The feature is checked against the application context, so the result does not
            // depend on any caller context.
            if (EmuiFeatureManager
                    .isSupportMeetimeEmergencyCallFeature(ContactsApplication.getContext())) {
                projection = new String[YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE.length + 3];
                System.arraycopy(YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE, 0,
                        projection, 0,
                        YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE.length);
                int index = YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE.length;
                projection[index++] = "device_type";
                projection[index++] = "match_pattern";
                projection[index++] = "alias_name";
            } else {
                // Cloning hands each caller its own array, so writing into the result leaves the
                // private constant unchanged.
                projection = YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE.clone();
            }
            return projection;
        }
    }

    public static class ContactsSearch implements BaseColumns {
        /**
         * Reuses the platform contacts filter URI; the BaseColumns interface adds the standard _id
         * column name.
         */
        public static final Uri CONTACTS_CONTENT_FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;
    }

    /**
     * Phone and email search use the platform filter URIs for those data kinds.
     */
    public static class DataSearch implements BaseColumns {
        public static final Uri PHONE_CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;

        public static final Uri EMAIL_CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
    }

    /**
     * Unlike the other URIs, this one points at the contacts app's own yellow_page/filter path
     * rather than the platform contacts provider.
     */
    public static class YellowPageSearch implements BaseColumns {
        /**
         * Search yellow page address book
         */
        public static final Uri CONTENT_FILTER_URI = Uri.parse("content://com.android.contacts.app/yellow_page/filter");
    }
}
