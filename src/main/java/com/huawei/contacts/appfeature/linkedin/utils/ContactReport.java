/*
 * Integer event IDs built as offsets from a shared private base of 1100, so
 * ID_LINKEDIN_ADD_ACCOUNT is 1228 and ID_LINKEDIN_DISASSOCIATE is 1242. Small value codes for tips
 * choices, auto-sync modes and sync scope sit alongside them.
 */
package com.huawei.contacts.appfeature.linkedin.utils;

public class ContactReport {
    /**
     * Changing this base shifts every event ID at once; the offsets leave gaps between 1230–1231
     * and 1240–1242.
     */
    private static final int BASE = 1100;
    public static final int ID_LINKEDIN_ADD_ACCOUNT = BASE + 128;
    public static final int ID_LINKEDIN_ADD_ACCOUNT_SUCCESS = BASE + 129;
    public static final int ID_LINKEDIN_TIPS_ADD_ACCOUNT = BASE + 130;

    public static final int TIPS_ASSOCIATE_LATER = 0;
    public static final int TIPS_ASSOCIATE_ASSOCIATE = 1;

    public static final int ID_LINKEDIN_VIEW_LINKED_IN_INFO = BASE + 131;
    public static final int ID_LINKEDIN_ADD_MY_LINKED_IN_INFO = BASE + 132;
    public static final int ID_LINKEDIN_SYNC_CONTACTS_SCOPE = BASE + 140;
    public static final int ID_LINKEDIN_AUTO_SYNC_TYPE = BASE + 141;
    public static final int ID_LINKEDIN_DISASSOCIATE = BASE + 142;

    /**
     * These codes start at 0, like the other value groups, so values from different groups are not
     * distinct numbers on their own.
     */
    public static final int AUTO_SYNC_ALL_NETWORK = 0;
    public static final int AUTO_SYNC_WIFI_ONLY = 1;
    public static final int AUTO_SYNC_CLOSE = 2;

    public static final int SYNC_CONTACTS_SCOPE_ALL = 0;
    public static final int SYNC_CONTACTS_SCOPE_ONLY_PHONE = 1;
}
