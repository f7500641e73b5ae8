/*
 * Exercises the screen that moves chosen contacts between the privacy space and the main space.
 * The app runs as private user 10, and the owner's contacts are reached through a resolver for
 * user 0. Each move test inserts contacts with insertContact and drives the list, menu and
 * confirmation dialog through moveFirstContact. It then compares the names and numbers read back
 * from both resolvers. The contactExchangeType extra picks the direction: 1 takes contacts from
 * this space and 0 from the main space, and a start without it closes the screen. The list loader
 * and the move run on other threads, so waitFor polls while idling the main looper.
 */
package com.huawei.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PrivacyContactsMultiSelectActivityTest {
    private static final int PRIVACY_USER = 10;

    private Application mApp;
    private ContentResolver mHere;
    private ContentResolver mMainSpace;

    /**
     * A phone of the region that has the privacy space (PrivacyUtil reads that once, when it loads); the
     * program runs in the privacy space (its own user), the main space is the owner, user 0.
     */
    @Before
    public void runInThePrivacySpace() throws Exception {
        PrivacyContactsCheckServiceTest.supportThePrivacySpace();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp.getSystemService(UserManager.class)).addProfile(0, PRIVACY_USER,
                new UserInfo(PRIVACY_USER, "Privacy", null, 0, UserManager.USER_TYPE_PROFILE_PRIVATE));
        ((ShadowContextImpl) Shadow.extract(mApp.getBaseContext())).setUserId(PRIVACY_USER);
        HostProviders.register();
        HostProviders.registerUser(0);
        mHere = mApp.getContentResolver();
        // A package context for user 0 gives a resolver that reads and writes the main space while
        // the app itself runs as user 10.
        mMainSpace = mApp.createPackageContextAsUser(mApp.getPackageName(), 0, UserHandle.of(0)).getContentResolver();
        // Set for the move tests, which bind a service. bindNoRealServices clears it after each
        // test so the setting does not leak into other test classes.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void bindNoRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void movesTheChosenContactToTheMainSpace() throws Exception {
        insertContact(mHere, "Alice", "555-0101");
        insertContact(mHere, "Bob", "555-0102");

        // Alice is the first row, since names lists in ascending order, and Bob is the one
        // expected to stay behind.
        Activity activity = moveFirstContact(1, mHere);

        // Result code 2 together with SUCCESS_NUM 1 is what the screen reports after moving one
        // contact.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("SUCCESS_NUM", 0));
        assertEquals(List.of("Bob"), names(mHere));
        assertEquals(List.of("Alice"), names(mMainSpace));
        // The phone number moves with the contact, not only the name.
        assertEquals(List.of("555-0101"), numbers(mMainSpace));
    }

    /** The list shows the main space's contacts; a group membership stays behind with the groups. */
    @Test
    public void movesTheChosenContactFromTheMainSpaceWithoutItsGroups() throws Exception {
        long rawId = insertContact(mMainSpace, "Carol", "555-0103");
        ContentValues membership = new ContentValues();
        membership.put(Data.RAW_CONTACT_ID, rawId);
        membership.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        membership.put(GroupMembership.GROUP_ROW_ID, 1);
        // Group row id 1 puts Carol in a group in the main space. The check below expects no group
        // membership row to arrive in this space.
        mMainSpace.insert(Data.CONTENT_URI, membership);
        insertContact(mHere, "Dave", "555-0104");
        insertContact(mHere, "Erin", "555-0105");

        moveFirstContact(0, mMainSpace);

        assertEquals(List.of(), names(mMainSpace));
        // Carol sorts first among this space's contacts, because names reads in ascending
        // display-name order.
        assertEquals(List.of("Carol", "Dave", "Erin"), names(mHere));
        try (Cursor groups = mHere.query(Data.CONTENT_URI, null, Data.MIMETYPE + " = ?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE}, null)) {
            assertEquals(0, groups.getCount());
        }
    }

    /** Leaving the screen while the move runs still lets go of the wake lock and of the service. */
    @Test
    public void leavingTheScreenDuringTheMoveReleasesTheWakeLockAndTheService() throws Exception {
        insertContact(mHere, "Alice", "555-0101");
        // Drives the move by hand instead of through moveFirstContact, so the activity can be
        // finished while the move is still running.
        Activity activity = ProgramStart.start(new Intent(mApp, PrivacyContactsMultiSelectActivity.class)
                .putExtra("contactExchangeType", 1)).get();
        ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        shadowOf(activity).clickMenuItem(R.id.menu_action_operation);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing right after confirming leaves the move running on its own thread.
        activity.finish();

        // Passes only once the contact has reached the main space and the latest wake lock is no
        // longer held.
        waitFor(() -> names(mMainSpace).size() == 1 && !ShadowPowerManager.getLatestWakeLock().isHeld());
        // No bound service connection may remain after the screen has gone.
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void withoutADirectionTheScreenCloses() throws Exception {
        Activity activity = ProgramStart.start(new Intent(mApp, PrivacyContactsMultiSelectActivity.class)).get();
        // Without contactExchangeType the screen finishes at once.
        assertTrue(activity.isFinishing());
    }

    /**
     * Starts the screen for the direction, waits for the list of the source's contacts, ticks the first
     * row, moves it and waits until the screen has closed and the contact has left the source.
     */
    private static Activity moveFirstContact(int exchangeType, ContentResolver source) throws Exception {
        // The source count is taken before the start. The first wait expects exactly that many
        // rows, and the last expects one fewer after the move.
        int count = names(source).size();
        Activity activity = ProgramStart.start(new Intent(RuntimeEnvironment.getApplication(),
                PrivacyContactsMultiSelectActivity.class).putExtra("contactExchangeType", exchangeType)).get();
        ListView list = activity.findViewById(android.R.id.list);
        // The loader fills the list on another thread, so the row count is polled rather than read
        // once.
        waitFor(() -> list.getAdapter().getCount() == count);

        shadowOf(list).performItemClick(0);
        shadowOf(activity).clickMenuItem(R.id.menu_action_operation);
        // Idling lets the menu action show its confirmation dialog before the positive button is
        // looked up.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both must hold. The screen finishing alone does not prove the source lost exactly one
        // contact.
        waitFor(() -> activity.isFinishing() && names(source).size() == count - 1);
        return activity;
    }

    static long insertContact(ContentResolver resolver, String name, String number) {
        // An empty raw contact is inserted first; its id links the name and phone rows below.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        // The values are reused. StructuredName.DISPLAY_NAME and Phone.NUMBER both name the data1
        // column, so the number replaces the name, while RAW_CONTACT_ID carries over.
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        resolver.insert(Data.CONTENT_URI, values);
        return rawId;
    }

    static List<String> names(ContentResolver resolver) {
        return column(resolver, Contacts.CONTENT_URI, Contacts.DISPLAY_NAME);
    }

    private static List<String> numbers(ContentResolver resolver) {
        return column(resolver, Phone.CONTENT_URI, Phone.NUMBER);
    }

    private static List<String> column(ContentResolver resolver, Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // Ordered by the column itself, so results come back in ascending order and compare stably
        // against List.of.
        try (Cursor cursor = resolver.query(uri, new String[] {column}, null, null, column)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** Lets the main looper run until the condition holds; the loader and the move run on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most ten seconds, checking every 20 ms.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Checks the condition once more after the loop, so a timeout fails right here.
        assertTrue(condition.getAsBoolean());
    }
}
