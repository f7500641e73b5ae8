/*
 * Builds a contact through the real provider, loads it with ContactLoader and checks the detail
 * rows that ContactDetailModel produces. It also checks one row view cached with no entry. The
 * first test inserts a raw contact and its data rows in one batch, reads back the aggregate
 * contact id and loads the contact. It then reduces each standard-kind row to its mimetype suffix
 * and value, so order and folding can be checked by prefix. The helpers at the end build data
 * inserts and search those row strings.
 */
package com.android.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.ViewEntry;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.start.HostProviders;
import com.huawei.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows the detail builds from a contact's data: which rows, folded how, in which order.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailModelTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Both contact permissions are granted before the providers are registered, because the
        // tests read and write contacts through the resolver.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
    }

    @Test
    public void theDefaultNumberLeadsRepeatedNumbersFoldAndKindsFollowInTheirOrder() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact, and every data insert after it refers back to that
        // id with back-reference index 0.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone")
                .withValue(RawContacts.ACCOUNT_NAME, "Phone").build());
        // Type 0 leaves DATA2 unset. For a name row DATA2 is the given name, and a note has no
        // type.
        add(ops, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Ann Lee", 0);
        add(ops, Note.CONTENT_ITEM_TYPE, Note.NOTE, "met at the fair", 0);
        add(ops, Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1990-05-01", Event.TYPE_BIRTHDAY);
        add(ops, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, "1 Main St", 1);
        add(ops, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@example.com", Email.TYPE_HOME);
        // The same digits are written two ways under different types. The assertions expect one
        // row showing the first form, 555-0100.
        add(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0100", Phone.TYPE_MOBILE);
        add(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "5550100", Phone.TYPE_HOME);
        // This row is added last but marked primary and super primary, so it should lead the phone
        // rows despite its insertion order.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, "555-0199")
                .withValue(Phone.TYPE, Phone.TYPE_WORK)
                .withValue(Data.IS_PRIMARY, 1)
                .withValue(Data.IS_SUPER_PRIMARY, 1).build());
        // Element 0 of the results is the raw-contact insert, which matches the back-reference
        // index used by the data rows.
        Uri raw = mApp.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri;
        long contactId = contactIdOf(raw);
        // loadInBackground is called straight on the test thread, so the contact is fully loaded
        // when buildEntries runs.
        Contact contact = new ContactLoader(mApp, ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                true, false, false, true).loadInBackground();

        ContactDetailModel model = new ContactDetailModel();
        model.buildEntries(mApp, contact);

        List<String> rows = new ArrayList<>();
        for (ViewEntry entry : model.getAllEntries()) {
            // Only standard-kind detail rows are kept; entries of other classes and rows with a
            // custom mimetype are skipped.
            if (entry instanceof DetailViewEntry && ((DetailViewEntry) entry).customMimetype == null) {
                DetailViewEntry row = (DetailViewEntry) entry;
                // Keeps the text after the last slash, so the mobile row becomes "phone_v2
                // 555-0100".
                rows.add(row.mimetype.substring(row.mimetype.lastIndexOf('/') + 1) + " " + row.data);
            }
        }
        // The default number comes first, then the mobile number. Exactly two phone rows means the
        // home copy of 555-0100 was folded away.
        assertEquals(rows.toString(), 0, indexOf(rows, "phone_v2 555-0199"));
        assertEquals(rows.toString(), 1, indexOf(rows, "phone_v2 555-0100"));
        assertEquals(rows.toString(), 2, count(rows, "phone_v2"));
        // Each later kind must sit after the one before it: email after the phones, then postal,
        // event and note. A missing row gives -1 and fails its comparison.
        assertTrue(rows.toString(), indexOf(rows, "email_v2 ann@example.com") > 1);
        assertTrue(rows.toString(), indexOf(rows, "postal-address_v2 1 Main St") > indexOf(rows, "email_v2 ann@example.com"));
        assertTrue(rows.toString(), indexOf(rows, "contact_event") > indexOf(rows, "postal-address_v2 1 Main St"));
        assertTrue(rows.toString(), indexOf(rows, "note met at the fair") > indexOf(rows, "contact_event"));
        // getPhoneEntries keeps the same order, with the primary row first.
        assertTrue(model.getPhoneEntries().get(0).isPrimary);
    }

    @Test
    public void aRowCachedWithoutAnEntryAnswersAccessibility() {
        // The default detail row layout is inflated with no parent and given a cache whose entry
        // and other objects are null.
        View row = LayoutInflater.from(mApp).inflate(R.layout.detail_item_default, null);
        new ContactDetailEntryCache.DetailViewCache(mApp, row, false, 0, null, null, null, null, null, false);

        // The actions container must still return accessibility info after that construction.
        assertNotNull(row.findViewById(R.id.actions_view_container).createAccessibilityNodeInfo());
    }

    private static void add(ArrayList<ContentProviderOperation> ops, String mimetype, String column, String value,
            int type) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimetype)
                .withValue(column, value);
        // Non-zero types go into DATA2, the type column for phone, email, postal and event rows.
        if (type != 0) {
            builder.withValue(Data.DATA2, type);
        }
        ops.add(builder.build());
    }

    /**
     * Reads the aggregate contact id that the provider assigned to the raw contact; the cursor is
     * expected to hold that one row.
     */
    private long contactIdOf(Uri rawContact) {
        try (android.database.Cursor cursor = mApp.getContentResolver().query(rawContact,
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Returns the position of the first row starting with the prefix, or -1, which the order
     * checks above rely on.
     */
    private static int indexOf(List<String> rows, String start) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts prefix matches, which shows whether repeated numbers were folded.
     */
    private static int count(List<String> rows, String start) {
        int count = 0;
        for (String row : rows) {
            if (row.startsWith(start)) {
                count++;
            }
        }
        return count;
    }
}
