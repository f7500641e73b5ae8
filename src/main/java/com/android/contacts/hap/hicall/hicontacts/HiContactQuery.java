/*
 * Column projections for reading HiCall contact rows. Both arrays list the same 19 columns in the
 * same order and differ only at positions 2 and 6, which are display_name/sort_key versus their
 * _alt forms. Any column index therefore refers to the same column whichever array is chosen.
 */
package com.android.contacts.hap.hicall.hicontacts;

public class HiContactQuery {
    static final String[] HICALL_CONTACT_PROJECTION_PRIMARYS = {
            "_id",
            "contact_id",
            "display_name",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "sort_key",
            "data1",
            "data4",
            "data5",
            "data7",
            "data12",
            "group_concat",
            "data11",
            "data9",
            "data6",
            "data10",
            "data14",
            "data15"};

    /**
     * Same as the primary array, except the name and sort key columns, which use the alternative
     * forms.
     */
    static final String[] HICALL_CONTACT_PROJECTION_ALTERNATIVES = {
            "_id",
            "contact_id",
            "display_name_alt",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "sort_key_alt",
            "data1",
            "data4",
            "data5",
            "data7",
            "data12",
            "group_concat",
            "data11",
            "data9",
            "data6",
            "data10",
            "data14",
            "data15"};

}
