package com.android.contacts.hap.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.contacts.ContactsApplication;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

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
    /**
     * Row id of the "Team" group; the service intent, the membership query and the picker's
     * started service all refer to it.
     */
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
        // parseId takes the trailing id from the URI that insert returns.
        mGroupId = ContentUris.parseId(mApp.getContentResolver().insert(Groups.CONTENT_URI, group));
        // Ann exists before any run and is not in the group, so adding her must reuse this raw
        // contact instead of creating a new one.
        long ann = insertRawContact();
        insertData(ann, Email.CONTENT_ITEM_TYPE, "ann@example.com");
    }

    private long insertRawContact() {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, "Phone");
        values.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        return ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, values));
    }

    /**
     * Writes one data row with only its first data column set, which is enough for the e-mail rows
     * these tests need.
     */
    private void insertData(long rawContactId, String mimetype, String data1) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimetype);
        values.put(Data.DATA1, data1);
        mApp.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    @Test
    public void addsKnownAddressesToTheGroupAndCreatesContactsForTheOthers() throws Exception {
        // The two lists are index-aligned: ann pairs with Ann and bee with "Bee Bop", the name
        // that the contact created for the unknown address must get.
        mApp.getCust().setEmailList(new ArrayList<>(Arrays.asList("ann@example.com", "bee@example.com")),
                new ArrayList<>(Arrays.asList("Ann", "Bee Bop")));
        Intent intent = GroupAddedByEmailService.createGroupAddedByEmailServiceIntent(mApp, mGroupId);
        intent.putExtra("extra_account_name", "Phone");
        intent.putExtra("extra_account_type", "com.android.huawei.phone");
        // The controller's create() does not deliver the intent, so onStartCommand is called
        // directly on the created service.
        GroupAddedByEmailService service = Robolectric.buildService(GroupAddedByEmailService.class, intent)
                .create().get();
        service.onStartCommand(intent, 0, 1);

        // Polls up to 500 rounds of 10 ms until two member addresses appear, then runs 50 more
        // rounds. Any work still pending after that point would then show up as an extra member or
        // contact before the assertions run.
        for (int i = 0; i < 500 && memberEmails().size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The expected list is ordered by DATA1, so ann comes before bee. A raw contact count of 2
        // proves that Ann was reused and only Bee was created, and ordering by _ID puts the newest
        // contact, Bee Bop, last.
        assertEquals(Arrays.asList("ann@example.com", "bee@example.com"), memberEmails());
        try (Cursor names = mApp.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.DISPLAY_NAME_PRIMARY}, null, null, RawContacts._ID)) {
            assertEquals(2, names.getCount());
            assertTrue(names.moveToLast());
            assertEquals("Bee Bop", names.getString(0));
        }
    }

    @Test
    public void aRunWithoutAddressesAddsNoOne() throws Exception {
        // Nothing is put in the getCust() lists and no account extras are added. After about a
        // second of looper and sleep rounds the group must still have no member, not even the
        // existing Ann.
        Intent intent = GroupAddedByEmailService.createGroupAddedByEmailServiceIntent(mApp, mGroupId);
        GroupAddedByEmailService service = Robolectric.buildService(GroupAddedByEmailService.class, intent)
                .create().get();
        service.onStartCommand(intent, 0, 1);

        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(new ArrayList<String>(), memberEmails());
    }

    /** The e-mail addresses of the group's members, in order. */
    private ArrayList<String> memberEmails() {
        // A member contributes one entry per e-mail row, so a member without an e-mail is absent
        // and one with two addresses appears twice. The inner select on view_data finds the raw
        // contacts that hold a membership row for mGroupId.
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

    @Test
    public void theGroupPickerStartedByAnEmailAppHandsTheAddressesToTheService() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Intent pick = new Intent("com.huawei.android.intent.action.EMAIL_SELECT_CONTACT_GROUP")
                .putStringArrayListExtra("email_list", new ArrayList<>(Arrays.asList("bee@example.com")))
                .putStringArrayListExtra("email_displayname_list", new ArrayList<>(Arrays.asList("Bee Bop")));
        Activity picker = ProgramStart.start(pick).get();
        assertTrue(ProgramStart.visibleTexts(picker).contains("group_title: Team"));

        ListView groups = picker.findViewById(R.id.group_list);
        // Team is the only group, so position 0 selects it.
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        ViewGroup toolbar = picker.findViewById(R.id.hwtoolbar);
        // Keeps the last visible ImageButton in the toolbar, since the loop overwrites confirm on
        // each match; that button is the one tapped as confirm.
        View confirm = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton && toolbar.getChildAt(i).getVisibility() == View.VISIBLE) {
                confirm = toolbar.getChildAt(i);
            }
        }
        // A tap on the window where the confirm button shows.
        int[] at = new int[2];
        // Computes the button's centre in window coordinates: a button at (600, 40) sized 96 by 96
        // gets the tap at (648, 88). The down event at time 0 and the up event at 50 ms go through
        // the decor view, so the tap passes the window's normal hit testing rather than calling
        // the button's listener directly.
        confirm.getLocationInWindow(at);
        float x = at[0] + confirm.getWidth() / 2f;
        float y = at[1] + confirm.getHeight() / 2f;
        View window = picker.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();

        // The started service must carry the group chosen in the picker, and the picker must have
        // moved the address list from the intent into getCust() before finishing.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals("com.huawei.android.intent.action.EMAIL_ADD_GROUP_SERVICE", started.getAction());
        assertEquals(mGroupId, started.getLongExtra("extra_group_id", -1L));
        assertEquals(Arrays.asList("bee@example.com"), mApp.getCust().getEmailList());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theGroupPickerOpensForAnAddressFileWithoutANamesFile() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Here email_list is a single content URI string with is_file set, not a list, and no
        // display-name list is given; the picker must still open and show the group.
        Intent pick = new Intent("com.huawei.android.intent.action.EMAIL_SELECT_CONTACT_GROUP")
                .putExtra("is_file", true)
                .putExtra("email_list", "content://com.example.mail/emails");
        Activity picker = ProgramStart.start(pick).get();
        assertTrue(ProgramStart.visibleTexts(picker).contains("group_title: Team"));
    }
}
