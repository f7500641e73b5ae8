/*
 * Wraps an instant-messaging data row. It can also be derived from an e-mail row so that the same
 * address is offered as a Google Talk chat, and mCreatedFromEmail records which way an item was
 * made.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.Data;

/**
 * An instant-messaging row, or the chat address an e-mail address stands for.
 */
public class ImDataItem extends DataItem {
    /**
     * True only for items built by createFromEmail.
     */
    private final boolean mCreatedFromEmail;

    ImDataItem(ContentValues values) {
        this(values, false);
    }

    private ImDataItem(ContentValues values, boolean createdFromEmail) {
        super(values);
        mCreatedFromEmail = createdFromEmail;
    }

    /**
     * The chat address of an e-mail row: same id and address, Google Talk protocol.
     */
    public static ImDataItem createFromEmail(EmailDataItem item) {
        // Copies the values so the e-mail item's own values stay unchanged.
        ContentValues values = new ContentValues(item.getContentValues());
        values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
        values.put(Im.DATA, values.getAsString(Email.ADDRESS));
        values.put(Im.PROTOCOL, Im.PROTOCOL_GOOGLE_TALK);
        // Drops any custom protocol name so that only the fixed protocol describes the row.
        values.remove(Im.CUSTOM_PROTOCOL);
        return new ImDataItem(values, true);
    }

    public String getData() {
        return getContentValues().getAsString(Im.DATA);
    }

    public Integer getProtocol() {
        return getContentValues().getAsInteger(Im.PROTOCOL);
    }

    /**
     * Valid means only that a protocol value is present, not that it is a known protocol.
     */
    public boolean isProtocolValid() {
        return getProtocol() != null;
    }

    public String getCustomProtocol() {
        return getContentValues().getAsString(Im.CUSTOM_PROTOCOL);
    }

    public int getChatCapability() {
        return getIntValue(Data.CHAT_CAPABILITY, 0);
    }

    public boolean isCreatedFromEmail() {
        return mCreatedFromEmail;
    }
}
