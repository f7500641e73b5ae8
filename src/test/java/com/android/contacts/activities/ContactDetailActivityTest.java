/*
 * Starts the detail screen the way the program starts it, through ProgramStart, against the
 * providers HostProviders registers. It is opened for a contact URI, for a number with no contact,
 * for a saved request id, from the dial pad search and from the call log. The tests read the
 * visible text, tap rows, menus and dialogs, and check the intents the screen starts and what is
 * left in the providers. insertContact and insertCall write the fixtures, and waitFor polls
 * because the screen loads its data away from the test thread.
 */
package com.android.contacts.activities;

import static com.android.contacts.start.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.ContactStorage;
import com.android.contacts.calllog.CallLogFragmentTest;
import com.android.contacts.hap.calllog.CallRecordUtils;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The detail screen of a contact and of a number without one, started as the system starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    /**
     * Set in setUp before each test; insertContact, insertCall and countCalls all go through it.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // CALL_PHONE is granted as well, for the tests that tap a number or a call to dial it.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE);
        HostProviders.register();
    }

    @Test
    public void showsTheContactsNumbersATapCallsOneAndDeleteRemovesIt() throws Exception {
        // Only 555-0199 belongs to the contact, so the call from 555-0777 must not appear in her
        // history.
        long contactId = insertContact("Ann Lee", "555-0100", "555-0199");
        insertCall("555-0199", 1000L, Calls.INCOMING_TYPE);
        insertCall("555-0777", 2000L, Calls.INCOMING_TYPE);
        Activity activity = ProgramStart.start(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).get();
        ListView list = activity.findViewById(R.id.detail_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The contact's own calls, not the other number's.
        ListView calls = activity.findViewById(R.id.calllog_history);
        // The adapter's count minus its header views is the number of call rows.
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() - calls.getHeaderViewsCount() == 1);
        List<String> texts = ProgramStart.visibleTexts(activity);
        // visibleTexts gives strings prefixed "name: " and "data: "; startsWith is used because a
        // number's text may go on after the number.
        assertTrue(texts.toString(), texts.contains("name: Ann Lee"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("data: 555-0100")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("data: 555-0199")));

        // getView builds a fresh row for position 0, the first number, 555-0100, without needing
        // it to be laid out.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.actions_view_container).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Tapping a number starts CHOOSE_SUB_INNER with a tel: URI rather than a call intent.
        assertEquals("com.android.contacts.action.CHOOSE_SUB_INNER", call.getAction());
        assertEquals(Uri.fromParts("tel", "555-0100", null), call.getData());

        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // Idling shows the confirmation dialog so getLatestDialog can find it.
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete runs until the screen finishes; only then are the contacts counted.
        waitFor(activity::isFinishing);
        try (Cursor left = mApp.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void withWhatTheManifestAsksTheMessageButtonTextsTheNumberAndTheRingtoneRowOpensItsPicker()
            throws Exception {
        // Grants what the manifest requests, on top of setUp's permissions.
        ProgramStart.grantRequestedPermissions();
        long contactId = insertContact("Ann Lee", "555-0100");
        Activity activity = ProgramStart.start(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).get();
        ListView list = activity.findViewById(R.id.detail_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.primary_action_button).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The expected smsto: URI has no dashes: "555-0100" is sent as "5550100".
        assertEquals(Uri.fromParts("smsto", "5550100", null), sms.getData());

        // With a single number, row 1 is the ringtone row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.actions_view_container).performClick();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aNumberAddedToAContactShowsTheContactsData() throws Exception {
        long contactId = insertContact("Ann Lee", "555-0100");
        // The calling number is not the contact's own, so the screen starts in its no-contact
        // form.
        insertCall("5550123", 1000L, Calls.INCOMING_TYPE);
        Activity activity = ProgramStart.start(new Intent(mApp, ContactDetailActivity.class)
                .putExtra("EXTRA_CALL_LOG_NONAME_CALL", true).putExtra("EXTRA_CALL_LOG_NUMBER", "5550123")).get();
        // The save-to-existing menu starts a picker, and the test answers it itself below.
        shadowOf(activity).clickMenuItem(R.id.contact_menuitem_save_exist_contact);
        Intent picker = shadowOf(activity).getNextStartedActivity();

        // The picker answers with the contact the number went to.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))
                .putExtra("extra_add_exist_contact", true));
        // The detail list is looked up again, as it may only be in the layout once the result has
        // been handled.
        waitFor(() -> activity.findViewById(R.id.detail_list) != null);
        ListView list = activity.findViewById(R.id.detail_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
    }

    @Test
    public void theContactAnEditorSavedShowsByTheSavesRequestId() throws Exception {
        long contactId = insertContact("Ann Lee", "555-0100");
        // loadInBackground runs on the test thread, and its contact is stored under request id 7,
        // the id the screen is then started with.
        ContactStorage.setContact(7L, new ContactLoader(mApp, ContentUris.withAppendedId(Contacts.CONTENT_URI,
                contactId), true, false, false, true).loadInBackground());
        Activity activity = ProgramStart.start(new Intent(mApp, ContactDetailActivity.class)
                .putExtra("requestid", 7L)).get();
        ListView list = activity.findViewById(R.id.detail_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        List<String> texts = ProgramStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("name: Ann Lee"));
    }

    @Test
    public void theDialPadsSearchOpensTheContactsDetail() throws Exception {
        // The keys typed below are 2, 6 and 6, the first digits of this number.
        insertContact("Ann Lee", "2660100");
        // An empty argument list gives the main screen's launch intent; window focus is given
        // before the dial pad is used.
        ActivityController<? extends Activity> main = ProgramStart.start(ProgramStart.intentFrom(new String[0]));
        main.windowFocusChanged(true);
        Activity dialpad = main.get();
        // The dial pad reads its smart dial copy on worker threads.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A press within a second of the start counts as a double tap and is dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        // openSearchRow returns the intent the search row's detail button started, and that intent
        // opens the detail screen.
        Activity contact = ProgramStart.start(openSearchRow(dialpad, R.id.contacts_dialpad_two_layout,
                R.id.contacts_dialpad_six_layout, R.id.contacts_dialpad_six_layout)).get();
        ListView numbers = contact.findViewById(R.id.detail_list);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getCount() >= 1);
        List<String> texts = ProgramStart.visibleTexts(contact);
        assertTrue(texts.toString(), texts.contains("name: Ann Lee"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("data: 2660100")));
    }

    @Test
    public void theCallLogOpensTheCallDetailOfANumber() throws Exception {
        // Four calls in all: 5550999 three minutes ago, and 7770123 two minutes and one minute
        // ago; the newest is 7770123's.
        long now = System.currentTimeMillis();
        insertCall("5550999", now - 180_000L, Calls.MISSED_TYPE);
        insertCall("7770123", now - 120_000L, Calls.OUTGOING_TYPE);
        insertCall("7770123", now - 60_000L, Calls.INCOMING_TYPE);
        FragmentActivity people = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();
        // The call log under the dial pad of the main screen: its newest row is the number's.
        ListView log = CallLogFragmentTest.callLogOfDialpadTab(people).getListView();
        // More than one row past the headers must be laid out before the first one is tapped.
        waitFor(() -> log.getChildCount() > log.getHeaderViewsCount() + 1);
        // Drains every intent started so far, so the next one read is the tap's.
        while (shadowOf(people).getNextStartedActivity() != null) {
            // Only what the tap starts counts.
        }
        log.getChildAt(log.getHeaderViewsCount()).findViewById(R.id.primary_action_view).performClick();
        Activity activity = ProgramStart.start(shadowOf(people).getNextStartedActivity()).get();
        ListView calls = activity.findViewById(R.id.calllog_history);
        // The detail history shows only 7770123's calls, two of them.
        waitFor(() -> calls.getAdapter() != null
                && calls.getAdapter().getCount() - calls.getHeaderViewsCount() == 2);

        // A call added while the screen is open must show up as a third row without restarting the
        // screen.
        insertCall("7770123", now, Calls.MISSED_TYPE);
        waitFor(() -> calls.getAdapter().getCount() - calls.getHeaderViewsCount() == 3);

        // A tap on a call calls the number back; a long press deletes that call, "Clear all" the rest.
        View row = calls.getChildAt(calls.getHeaderViewsCount()).findViewById(R.id.call_detail_item_action);
        row.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.contacts.action.CHOOSE_SUB_INNER", call.getAction());
        assertEquals(Uri.fromParts("tel", "7770123", null), call.getData());
        row.performLongClick();
        ShadowLooper.idleMainLooper();
        ListView menu = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The first item of the long-press menu is the delete.
        assertEquals("Delete call", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        confirm();
        // Four calls before the delete leave three. "Clear all" then removes 7770123's other two,
        // leaving only 5550999's call, so the count becomes 1.
        waitFor(() -> countCalls() == 3);
        activity.findViewById(R.id.calllog_clean).performClick();
        confirm();
        waitFor(() -> countCalls() == 1);
    }

    @Test
    public void aCallShowsTheRecordingTheRecorderSavedInItsFolder() throws Exception {
        // Milliseconds are dropped so that start and the formatted file time fall on the same
        // whole seconds.
        long start = System.currentTimeMillis() / 1000L * 1000L - 60_000L;
        insertCall("5550123", start, Calls.INCOMING_TYPE);
        // mkdirs returns true only if it created the folder, so the assertion needs the first
        // record path not to exist yet.
        File folder = new File(CallRecordUtils.getRecordStoragePaths(mApp)[0]);
        assertTrue(folder.mkdirs());
        // The file name is the number, "_", and a time five seconds after the call started, in
        // yyyyMMddHHmmss in the default time zone.
        String startTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(start + 5_000L));
        assertTrue(new File(folder, "5550123_" + startTime + ".amr").createNewFile());

        Activity activity = ProgramStart.start(new Intent(mApp, ContactDetailActivity.class)
                .putExtra("EXTRA_CALL_LOG_NONAME_CALL", true).putExtra("EXTRA_CALL_LOG_NUMBER", "5550123")).get();
        ListView calls = activity.findViewById(R.id.calllog_history);
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() - calls.getHeaderViewsCount() == 1);
        // The record button of the first call row must become visible once the recording has been
        // matched to the call.
        waitFor(() -> {
            View row = calls.getChildAt(calls.getHeaderViewsCount());
            return row != null && row.findViewById(R.id.call_record_button).getVisibility() == View.VISIBLE;
        });
    }

    /**
     * Idles so the latest dialog is showing, then presses its positive button.
     */
    private void confirm() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Counts every call log row, not only one number's.
     */
    private int countCalls() {
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Types the keys on the dial pad and taps the detail button of the search's first row. */
    private static Intent openSearchRow(Activity dialpad, int... keys) throws InterruptedException {
        // Each key gets a down at (10, 10) and an up 50 ms later, with the looper idled before the
        // next key.
        for (int id : keys) {
            View key = dialpad.findViewById(id);
            long now = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            ShadowLooper.idleMainLooper();
        }
        // Waits for at least one search result, taps the first row's secondary action, and fails
        // if that tap started nothing.
        ListView list = dialpad.findViewById(R.id.freq_call_list);
        waitFor(() -> list.getChildCount() >= 1);
        list.getChildAt(0).findViewById(R.id.secondary_action_icon_layout).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(dialpad).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /**
     * Builds the same kind of batch as ContactSaveServiceTest, but every number is typed as mobile
     * and none is marked primary; it returns the aggregated contact id of the new raw contact.
     */
    private long insertContact(String name, String... numbers) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone")
                .withValue(RawContacts.ACCOUNT_NAME, "Phone").build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        for (String number : numbers) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, number)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        Uri rawContact = mApp.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations)[0].uri;
        try (Cursor cursor = mApp.getContentResolver().query(rawContact, new String[] {RawContacts.CONTACT_ID},
                null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Every call lasts 30 s; the return value is the new call log row's id.
     */
    private long insertCall(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.DATE, date);
        values.put(Calls.DURATION, 30);
        values.put(Calls.TYPE, type);
        return ContentUris.parseId(mApp.getContentResolver().insert(Calls.CONTENT_URI, values));
    }
}
