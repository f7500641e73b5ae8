/*
 * Wraps an organization data row; getCompany and getTitle read the company and job title columns,
 * and each returns null when its column is absent.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Organization;

/**
 * A company row with its job title.
 */
public class OrganizationDataItem extends DataItem {
    OrganizationDataItem(ContentValues values) {
        super(values);
    }

    public String getCompany() {
        return getContentValues().getAsString(Organization.COMPANY);
    }

    public String getTitle() {
        return getContentValues().getAsString(Organization.TITLE);
    }
}
