/*
 * Wraps one data row's ContentValues, and createFrom picks a subclass from the row's MIME type, so
 * callers can test an item with instanceof, as the loader does for phones and group memberships.
 * Typed reads go through getIntValue and getLongValue, which turn absent, null or unreadable
 * values into the caller's default. The values map is held as given, not copied, so
 * setRawContactId and writes through getContentValues change the item itself.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

/**
 * One row of the data table of a raw contact, kept as the column values it was read with.
 */
public class DataItem {
    private final ContentValues mContentValues;

    protected DataItem(ContentValues values) {
        mContentValues = values;
    }

    /**
     * The item of the class that matches the row's MIME type.
     */
    public static DataItem createFrom(ContentValues values) {
        // Each comparison puts the constant first, so a row without a MIME type gets null here and
        // falls through to a plain DataItem.
        final String mimeType = values.getAsString(Data.MIMETYPE);
        if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new PhoneDataItem(values);
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new EmailDataItem(values);
        } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new StructuredNameDataItem(values);
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new StructuredPostalDataItem(values);
        } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new ImDataItem(values);
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new OrganizationDataItem(values);
        } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new NicknameDataItem(values);
        } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new NoteDataItem(values);
        } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new WebsiteDataItem(values);
        } else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new SipAddressDataItem(values);
        } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new EventDataItem(values);
        } else if (Relation.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new RelationDataItem(values);
        } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new GroupMembershipDataItem(values);
        } else if (CamcardDataItem.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new CamcardDataItem(values);
        }
        // A row of any other type is kept as a plain DataItem rather than dropped.
        return new DataItem(values);
    }

    public ContentValues getContentValues() {
        return mContentValues;
    }

    public long getId() {
        Long id = mContentValues.getAsLong(Data._ID);
        // -1 when the row has no readable id.
        return id == null ? -1 : id;
    }

    public void setRawContactId(long rawContactId) {
        // Writes into the held values, so whoever shares the map sees the new id.
        mContentValues.put(Data.RAW_CONTACT_ID, rawContactId);
    }

    public String getMimeType() {
        return mContentValues.getAsString(Data.MIMETYPE);
    }

    public boolean isPrimary() {
        return getIntValue(Data.IS_PRIMARY, 0) != 0;
    }

    public boolean isSuperPrimary() {
        return getIntValue(Data.IS_SUPER_PRIMARY, 0) != 0;
    }

    /**
     * A default the user chose (primary in its raw contact) rather than one the contact got by
     * being alone of its kind.
     */
    public boolean isManualPrimary() {
        // True only when both flags are set; a super-primary row with is_primary 0 returns false.
        return isSuperPrimary() && isPrimary();
    }

    /**
     * The name a yellow-page number is shown under.
     */
    public String getAliasName() {
        return mContentValues.getAsString("alias_name");
    }

    /**
     * Reads an int column, falling back to defaultValue when the value is missing or unreadable;
     * isPrimary relies on this, so a row without is_primary counts as not primary.
     */
    public int getIntValue(String column, int defaultValue) {
        Integer value = null;
        try {
            value = mContentValues.getAsInteger(column);
        } catch (ClassCastException e) {
            value = null;
        }
        return value == null ? defaultValue : value;
    }

    /**
     * Works like getIntValue, but for long columns.
     */
    public long getLongValue(String column, long defaultValue) {
        Long value = null;
        try {
            value = mContentValues.getAsLong(column);
        } catch (ClassCastException e) {
            value = null;
        }
        return value == null ? defaultValue : value;
    }

    /**
     * The text the detail row shows for this item: the kind's body column.
     */
    public String buildDataString(Context context, DataKind kind) {
        // Returns null when there is no kind or no body column; otherwise returns the column's
        // value as text, which is null when the row lacks it.
        if (kind == null || kind.bodyColumn == null) {
            return null;
        }
        return mContentValues.getAsString(kind.bodyColumn);
    }
}
