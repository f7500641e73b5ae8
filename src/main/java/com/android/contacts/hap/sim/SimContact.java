package com.android.contacts.hap.sim;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.List;

/**
 * One record of a SIM card's phone book: a name, a number, a second number (anr) and e-mail
 * addresses, and where it lies on the card (efid, index).
 */
public class SimContact {
    public final String name;
    public final String number;
    public final String anr;
    public final String emails;
    public final String efid;
    public final String index;

    public SimContact(String name, String number, String anr, String emails, String efid, String index) {
        this.name = name;
        this.number = number;
        this.anr = anr;
        this.emails = emails;
        this.efid = efid;
        this.index = index;
    }

    /**
     * Adds to {@code ops} what writes this record as a raw contact of the account; a contact of a
     * SIM account keeps where it lies on the card (sync1 efid, sync2 index).
     */
    public void addInsertOperations(List<ContentProviderOperation> ops, String accountName, String accountType,
            String dataSet, boolean isSimAccount) {
        int rawIndex = ops.size();
        ContentProviderOperation.Builder raw = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, accountName)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(RawContacts.DATA_SET, dataSet);
        if (isSimAccount) {
            raw.withValue(RawContacts.SYNC1, efid).withValue(RawContacts.SYNC2, index);
        }
        ops.add(raw.build());
        addData(ops, rawIndex, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name, -1);
        addData(ops, rawIndex, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number, Phone.TYPE_MOBILE);
        addData(ops, rawIndex, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, anr, Phone.TYPE_OTHER);
        for (String email : TextUtils.isEmpty(emails) ? new String[0] : emails.split(",")) {
            addData(ops, rawIndex, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email.trim(), Email.TYPE_OTHER);
        }
    }

    private static void addData(List<ContentProviderOperation> ops, int rawIndex, String mimeType, String column,
            String value, int type) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ContentProviderOperation.Builder data = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawIndex)
                .withValue(Data.MIMETYPE, mimeType)
                .withValue(column, value);
        if (type >= 0) {
            data.withValue(Phone.TYPE, type);
        }
        ops.add(data.build());
    }
}
