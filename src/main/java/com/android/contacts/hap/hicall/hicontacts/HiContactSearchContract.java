/*
 * Column projections for HiCall contact search queries. Both arrays hold the same 17 columns in
 * the same order and differ only at positions 2 and 6, display_name/sort_key versus _alt. Compared
 * with HiContactQuery, they use photo_uri and add mimetype_id, data_id and hw_account_id.
 */
package com.android.contacts.hap.hicall.hicontacts;

public class HiContactSearchContract {
    static final String[] HICALL_SEARCH_PROJECTION_PRIMARYS = {
            "_id",
            "contact_id",
            "display_name",
            "photo_id",
            "photo_uri",
            "lookup",
            "sort_key",
            "data1",
            "data4",
            "data5",
            "data7",
            "group_concat",
            "data11",
            "mimetype_id",
            "data10",
            "data_id",
            "hw_account_id"};

    static final String[] HICALL_SEARCH_PROJECTION_ALTERNATIVES = {
            "_id",
            "contact_id",
            "display_name_alt",
            "photo_id",
            "photo_uri",
            "lookup",
            "sort_key_alt",
            "data1",
            "data4",
            "data5",
            "data7",
            "group_concat",
            "data11",
            "mimetype_id",
            "data10",
            "data_id",
            "hw_account_id"};

}
