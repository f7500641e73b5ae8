package com.android.contacts.list;

import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Which contacts a list shows: a filter type (0 one account, -2 all contacts, -3 the visible groups,
 * -35 adding e-mail addresses to a group, ...) with the account and group it is narrowed to.
 */
public final class ContactListFilter {
    static final String KEY_FILTER_TYPE = "filter.type";
    static final String KEY_ACCOUNT_NAME = "filter.accountName";
    static final String KEY_ACCOUNT_TYPE = "filter.accountType";
    static final String KEY_DATA_SET = "filter.dataSet";
    static final String KEY_GROUP_ID = "filter.groupId";

    public final int filterType;
    public final String accountType;
    public final String accountName;
    public final String dataSet;
    public final long groupId;

    private ContactListFilter(int filterType, String accountType, String accountName, String dataSet,
            long groupId) {
        this.filterType = filterType;
        this.accountType = accountType;
        this.accountName = accountName;
        this.dataSet = dataSet;
        this.groupId = groupId;
    }

    public static ContactListFilter createFilterWithType(int filterType) {
        return new ContactListFilter(filterType, null, null, null, 0L);
    }

    /**
     * A filter of the given type on the account and group that the intent names
     * ("extra_account_name", "extra_account_type", "extra_data_set", "extra_group_id").
     */
    public static ContactListFilter createFromIntent(int filterType, Intent intent) {
        return new ContactListFilter(filterType, intent.getStringExtra("extra_account_type"),
                intent.getStringExtra("extra_account_name"), intent.getStringExtra("extra_data_set"),
                intent.getLongExtra("extra_group_id", 0L));
    }

    /**
     * The filter saved by {@link ContactListFilterController}, or null when none was saved.
     */
    public static ContactListFilter restoreFromPreferences(SharedPreferences prefs) {
        if (prefs == null || !prefs.contains(KEY_FILTER_TYPE)) {
            return null;
        }
        return new ContactListFilter(prefs.getInt(KEY_FILTER_TYPE, -2), prefs.getString(KEY_ACCOUNT_TYPE, null),
                prefs.getString(KEY_ACCOUNT_NAME, null), prefs.getString(KEY_DATA_SET, null),
                prefs.getLong(KEY_GROUP_ID, 0L));
    }

    void saveToPreferences(SharedPreferences.Editor editor) {
        editor.putInt(KEY_FILTER_TYPE, filterType)
                .putString(KEY_ACCOUNT_TYPE, accountType)
                .putString(KEY_ACCOUNT_NAME, accountName)
                .putString(KEY_DATA_SET, dataSet)
                .putLong(KEY_GROUP_ID, groupId);
    }
}
