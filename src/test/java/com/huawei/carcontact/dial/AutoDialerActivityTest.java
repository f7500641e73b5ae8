/*
 * Drives the car dialer activity end to end: its dial pad, call log, contact list and contact
 * search. They run against the host content providers that setUp registers, with the phone,
 * contacts and call log permissions granted. Each test first fills the call log or contacts
 * through the content resolver, then starts the activity on the page named by the currentPageIndex
 * extra. It uses waitUntil wherever results appear only after background work. Calls the activity
 * places are read back from the shadow's started-activity queues by dialled, and the typed number
 * is read by digits.
 */
package com.huawei.carcontact.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.carcontact.R;
import com.huawei.carcontact.dial.widget.CallTypeIconsView;
import com.huawei.carcontact.dial.widget.CallTypeIncomingIconsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AutoDialerActivityTest {
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // Registered before any insert, so the rows written below reach the providers the activity
        // queries.
        HostProviders.register();
        // CALL_PRIVILEGED is granted as a plain string, because that is the action of every call
        // intent that dialled checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, "android.permission.CALL_PRIVILEGED");
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static ActivityController<? extends Activity> start(int page) throws Exception {
        // The activity is started from an argument list: the class name, then --extra with
        // key=value. As the tests use them, page 0 is the call log, 1 the contacts and 2 the dial
        // pad.
        return ProgramStart.start(ProgramStart.intentFrom(new String[] {AutoDialerActivity.class.getName(),
            "--extra", "currentPageIndex=" + page}));
    }

    /** Lets the main looper and the background work run until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once before any waiting, so a condition that already holds
        // costs no time.
        boolean holds = condition.getAsBoolean();
        // At most 100 rounds, each 200 ms of looper time plus 20 ms of real sleep, so about 2
        // seconds of real time pass before the assert fails.
        for (int i = 0; i < 100 && !holds; i++) {
            // Idling advances the main looper's clock so that posted and delayed work runs; the
            // real sleep gives background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            holds = condition.getAsBoolean();
        }
        assertTrue(holds);
    }

    private void insertCall(String number, int type, long minutesAgo) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, type);
        // DATE counts back from now: minutesAgo 120, for example, gives a call two hours old.
        values.put(Calls.DATE, System.currentTimeMillis() - minutesAgo * 60_000L);
        // NEW=1 and IS_READ=0 mark the call as unread, which the call log test later sees turned
        // to IS_READ=1.
        values.put(Calls.NEW, 1);
        values.put(Calls.IS_READ, 0);
        mResolver.insert(Calls.CONTENT_URI, values);
    }

    private void insertContact(String name, String number, boolean starred) {
        ContentValues raw = new ContentValues();
        // The raw contact row is inserted first to get its id; the name and the phone number then
        // become two data rows attached to that id.
        raw.put(RawContacts.STARRED, starred ? 1 : 0);
        long rawId = ContentUris.parseId(mResolver.insert(RawContacts.CONTENT_URI, raw));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        mResolver.insert(Data.CONTENT_URI, values);
        // Cleared so that the phone row doesn't also carry the name's DISPLAY_NAME.
        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        mResolver.insert(Data.CONTENT_URI, values);
    }

    /** The number the call intent that the activity started last dials. */
    private static String dialled(Activity activity, boolean forResult) {
        // The dial pad starts its call for a result, while list clicks use a plain start, so the
        // caller says which queue to read; reading the next intent also takes it off that queue.
        Intent call = forResult ? shadowOf(activity).getNextStartedActivityForResult().intent
                : shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
        // Separators are stripped, so a dialled "555-0123" compares equal to "5550123".
        return PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart());
    }

    private static String digits(Activity activity) {
        return PhoneNumberUtils.stripSeparators(((TextView) activity.findViewById(R.id.digits)).getText().toString());
    }

    @Test
    public void dialPadDialsTheTypedDigitsOrRecallsTheLastCall() throws Exception {
        insertCall("5550123", Calls.OUTGOING_TYPE, 5);
        Activity activity = start(2).get();
        // A long press on zero enters "+", so the six taps that follow make +493012.
        activity.findViewById(R.id.zero).performLongClick();
        for (int key : new int[] {R.id.four, R.id.nine, R.id.three, R.id.zero, R.id.one, R.id.two}) {
            activity.findViewById(key).performClick();
        }
        assertEquals("+493012", digits(activity));
        activity.findViewById(R.id.dialButton).performClick();
        assertEquals("+493012", dialled(activity, true));

        // An empty field and the dial key bring back the number of the last call.
        activity.findViewById(R.id.deleteButton).performLongClick();
        // Dial is clicked again and again on the empty field until the number of the last call,
        // 5550123, has been filled in.
        waitUntil(() -> {
            activity.findViewById(R.id.dialButton).performClick();
            return digits(activity).equals("5550123");
        });
    }

    @Test
    public void callLogListsTheCallsGroupedWithTheNamesOfTheirContacts() throws Exception {
        insertContact("Alice Smith", "5550100", false);
        // Two calls of Alice's number, one and two minutes old, and one two-hour-old call of an
        // unknown number: the two calls of Alice's number make one row, so the list has 2 rows.
        insertCall("5550100", Calls.INCOMING_TYPE, 1);
        insertCall("5550100", Calls.OUTGOING_TYPE, 2);
        insertCall("5550199", Calls.MISSED_TYPE, 120);
        ActivityController<? extends Activity> controller = start(0);
        Activity activity = controller.get();
        ListView list = activity.findViewById(R.id.call_log_list_dark);
        // Each visible text is a view id name, a colon and the text; the list counts as ready once
        // Alice's name is shown.
        waitUntil(() -> ProgramStart.visibleTexts(activity).contains("hi_car_name: Alice Smith"));
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = ProgramStart.visibleTexts(activity);
        // The recent calls come first, and the unknown number is shown by its number in place of a
        // name.
        assertTrue(texts.toString(), texts.indexOf("hi_car_name: Alice Smith") < texts.indexOf("hi_car_name: 5550199"));
        // The name found is written back to the call log.
        try (Cursor cursor = mResolver.query(Calls.CONTENT_URI, new String[] {Calls.CACHED_NAME},
                Calls.NUMBER + " = ?", new String[] {"5550100"}, null)) {
            while (cursor.moveToNext()) {
                assertEquals("Alice Smith", cursor.getString(0));
            }
        }

        // Row 1 is the missed call of 5550199, and a click dials it at once with a plain start.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("5550199", dialled(activity, false));

        // After pause and stop, the missed call's IS_READ has gone from 0 to 1.
        controller.pause().stop();
        try (Cursor cursor = mResolver.query(Calls.CONTENT_URI, new String[] {Calls.IS_READ},
                Calls.NUMBER + " = ?", new String[] {"5550199"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
    }

    @Test
    public void aNewIntentNamingAnotherTabShowsThatTab() throws Exception {
        ActivityController<? extends Activity> controller = start(0);
        // The extra arrives through a new intent while the activity is paused, and the pager moves
        // to page 2 without a restart.
        controller.pause().newIntent(new Intent().putExtra("currentPageIndex", 2));
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void contactsAreListedAndFoundByTheirInitials() throws Exception {
        insertContact("Carol White", "5550142", false);
        // Bob is starred, and the contacts are inserted out of alphabetical order, so the order
        // asserted below comes from the list's own sorting.
        insertContact("Bob Brown", "5550123", true);
        insertContact("Alice Smith", "5550100", false);
        Activity activity = start(1).get();
        ListView list = activity.findViewById(R.id.contact_list_dark);
        // The adapter may be unset until loading ends, so null is checked before the count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        List<String> texts = ProgramStart.visibleTexts(activity);
        // The starred contact first, then the others under their letters.
        assertTrue(texts.toString(), texts.containsAll(List.of("contact_name: Bob Brown", "section_head: A",
            "contact_name: Alice Smith", "section_head: C", "contact_name: Carol White")));
        assertTrue(texts.indexOf("contact_name: Bob Brown") < texts.indexOf("section_head: A"));
        assertTrue(texts.indexOf("contact_name: Alice Smith") < texts.indexOf("contact_name: Carol White"));
        // Child 0 is the starred Bob, so child 1 is Alice and the click dials 5550100.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("5550100", dialled(activity, false));

        // The first search shows the guide; then letters typed on the car keyboard find the contact.
        activity.findViewById(R.id.search_view).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contacts_search_guide_container).getVisibility());
        activity.findViewById(R.id.search_guide_got_it).performClick();
        assertTrue(activity.findViewById(R.id.alpha_pad).isShown());
        // C and W are Carol White's initials, so exactly one result is expected.
        activity.findViewById(R.id.alpha_c).performClick();
        activity.findViewById(R.id.alpha_w).performClick();
        activity.findViewById(R.id.go_search).performClick();
        ListView results = activity.findViewById(R.id.contact_search_result_list_dark);
        // The search results arrive later, so the test waits until the result list is shown and
        // holds exactly one row.
        waitUntil(() -> results.isShown() && results.getChildCount() == 1);
        assertEquals("Carol White", ((TextView) results.getChildAt(0).findViewById(R.id.contact_name)).getText()
                .toString());
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("5550142", dialled(activity, false));
    }

    @Test
    public void onlyOutgoingCallTypesAreOutgoing() {
        CallTypeIconsView view = new CallTypeIconsView(RuntimeEnvironment.getApplication());
        // Only OUTGOING_TYPE counts as outgoing; incoming and missed calls both give false.
        assertTrue(view.isCallTypeOutgoing(Calls.OUTGOING_TYPE));
        assertFalse(view.isCallTypeOutgoing(Calls.INCOMING_TYPE));
        assertFalse(view.isCallTypeOutgoing(Calls.MISSED_TYPE));
    }

    @Test
    public void countsWithoutTheShownCallTypeCountNone() {
        CallTypeIncomingIconsView view = new CallTypeIncomingIconsView(RuntimeEnvironment.getApplication());
        // The view has only the missed type added, so a map with only incoming calls in it counts
        // 0.
        view.add(Calls.MISSED_TYPE);
        assertEquals(0, view.setCallTypeCount(Map.of(Calls.INCOMING_TYPE, 2)));
    }
}
