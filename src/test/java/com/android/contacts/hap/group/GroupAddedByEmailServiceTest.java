package com.android.contacts.hap.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.ContactsApplication;
import com.android.contacts.start.HostProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupAddedByEmailServiceTest {
    private ContactsApplication mApp;
    private long mGroupId;

    @Before
    public void setUp() {
        mApp = (ContactsApplication) RuntimeEnvironment.getApplication();
        HostProviders.register();
        SystemProperties.set("ro.config.hw_email_add_group", "true");
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "Team");
        group.put(Groups.ACCOUNT_NAME, "Phone");
        group.put(Groups.ACCOUNT_TYPE, "com.android.huawei.phone");
        mGroupId = ContentUris.parseId(mApp.getContentResolver().insert(Groups.CONTENT_URI, group));
        long ann = insertRawContact();
        insertData(ann, Email.CONTENT_ITEM_TYPE, "ann@example.com");
    }

    private long insertRawContact() {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, "Phone");
        values.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        return ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, values));
    }

    private void insertData(long rawContactId, String mimetype, String data1) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimetype);
        values.put(Data.DATA1, data1);
        mApp.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    @Test
    public void addsKnownAddressesToTheGroupAndCreatesContactsForTheOthers() throws Exception {
        mApp.getCust().setEmailList(new ArrayList<>(Arrays.asList("ann@example.com", "bee@example.com")),
                new ArrayList<>(Arrays.asList("Ann", "Bee Bop")));
        Intent intent = GroupAddedByEmailService.createGroupAddedByEmailServiceIntent(mApp, mGroupId);
        intent.putExtra("extra_account_name", "Phone");
        intent.putExtra("extra_account_type", "com.android.huawei.phone");
        GroupAddedByEmailService service = Robolectric.buildService(GroupAddedByEmailService.class, intent)
                .create().get();
        service.onStartCommand(intent, 0, 1);

        for (int i = 0; i < 500 && memberEmails().size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("ann@example.com", "bee@example.com"), memberEmails());
        try (Cursor names = mApp.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.DISPLAY_NAME_PRIMARY}, null, null, RawContacts._ID)) {
            assertTrue(names.moveToLast());
            assertEquals("Bee Bop", names.getString(0));
        }
    }

    /** The e-mail addresses of the group's members, in order. */
    private ArrayList<String> memberEmails() {
        ArrayList<String> emails = new ArrayList<>();
        Uri data = Data.CONTENT_URI;
        try (Cursor cursor = mApp.getContentResolver().query(data, new String[] {Data.DATA1},
                Data.MIMETYPE + "=? AND " + Data.RAW_CONTACT_ID + " IN (SELECT raw_contact_id FROM view_data WHERE "
                        + Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?)",
                new String[] {Email.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(mGroupId)},
                Data.DATA1)) {
            while (cursor.moveToNext()) {
                emails.add(cursor.getString(0));
            }
        }
        return emails;
    }
}
