/*
 * Robolectric tests drive the call log fragment against the registered host providers, starting
 * from four unread calls seeded in setUp. Most tests start the whole program and find the call log
 * under the dial pad tab; one hosts the fragment alone in a bare activity. Each test acts on the
 * list or its menus, then polls the main looper until the shown rows or the provider reach an
 * expected state, failing after ten seconds. The shown rows are read back as text such as
 * "555-0100 (2)", so the assertions cover grouping, formatting and the visible count together.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The call log shows the provider's calls, grouped by number, filtered by the header's tabs; a tap
 * opens the call's detail; the context menu's delete removes a row's calls, the dial pad menu's
 * clear all of them and its multi-delete the checked rows'; leaving marks the missed calls read.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {
    private Context mContext;
    /**
     * Reference time that every seeded call date counts back from, so the four calls keep a fixed
     * newest-first order within a run.
     */
    private long mNow;

    @Before
    public void setUp() {
        // Must run before the inserts below, which go through the content resolver to these
        // providers.
        HostProviders.register();
        mContext = RuntimeEnvironment.getApplication();
        // Granted before any test code reads or writes the call log or contacts providers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        mNow = System.currentTimeMillis();
        // Trace, newest first: the missed call one minute ago, the missed call two minutes ago,
        // the outgoing call to 5550111, then the incoming call four minutes ago. The list
        // therefore shows "555-0100 (2)", "555-0111", "555-0100": the two adjacent missed calls
        // merge, and the outgoing call keeps the older incoming call apart.
        insertCall("5550100", Calls.MISSED_TYPE, 1);
        insertCall("5550100", Calls.MISSED_TYPE, 2);
        insertCall("5550111", Calls.OUTGOING_TYPE, 3);
        insertCall("5550100", Calls.INCOMING_TYPE, 4);
    }

    private void insertCall(String number, int type, int minutesAgo) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, type);
        // The long literal makes the product long arithmetic; for example, 4 minutes gives mNow -
        // 240000.
        values.put(Calls.DATE, mNow - minutesAgo * 60_000L);
        values.put(Calls.DURATION, 0);
        // Every seeded call starts unread, so countMissedUnread is 2 until something marks the
        // missed calls read.
        values.put(Calls.IS_READ, 0);
        mContext.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    /**
     * Polls the condition, advancing the main looper 50 ms per turn and yielding so background
     * threads can progress. It stops once uptime passes ten seconds beyond the start, and the
     * final assert fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 10_000;
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The rows the list shows: the name (or number) and the count of calls when there are several.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only the children currently laid out are visited, so rows scrolled out of view are not
        // reported.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            // Skips children with no name view, such as the header holding the filter tabs.
            if (name == null) {
                continue;
            }
            TextView count = row.findViewById(R.id.missed_call);
            // Any row with a name view is expected to also have the count view. The count is
            // appended only while it is visible, so a single call reads "555-0100" and a group
            // reads "555-0100 (2)".
            rows.add(name.getText() + (count.getVisibility() == View.VISIBLE ? " " + count.getText() : ""));
        }
        return rows;
    }

    /**
     * Waits until the list shows these rows (the numbers come formatted once the lookup wrote
     * them back).
     */
    private static void showsRows(ListView list, String... expected) {
        long end = SystemClock.uptimeMillis() + 10_000;
        // Compares the whole list, so both order and exact text must match; called with no rows,
        // it waits for an empty list.
        while (!rows(list).equals(List.of(expected)) && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
        assertEquals(List.of(expected), rows(list));
    }

    private int countMissedUnread() {
        // Selection arguments are strings, so the missed type 3 and the unread flag 0 are passed
        // as text.
        try (Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, null,
                Calls.TYPE + " = ? AND " + Calls.IS_READ + " = ?", new String[] {"3", "0"}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The call log the dial pad tab of the main screen shows under the dial pad.
     */
    public static CallLogFragment callLogOfDialpadTab(FragmentActivity people) {
        // One-element array so the lambda can hand the found fragment back out.
        Fragment[] callLog = new Fragment[1];
        waitFor(() -> {
            Fragment dialpad = people.getSupportFragmentManager().findFragmentByTag("tab_0");
            callLog[0] = dialpad == null ? null
                    : dialpad.getChildFragmentManager().findFragmentById(R.id.calllog_fragment);
            // Also waits for the fragment's view, which getListView on the result needs.
            return callLog[0] != null && callLog[0].getView() != null;
        });
        return (CallLogFragment) callLog[0];
    }

    @Test
    public void listShowsCallsGroupedAndFilteredAndDeleteRemovesTheRow() throws Exception {
        FragmentActivity people = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();
        ListView list = callLogOfDialpadTab(people).getListView();
        // Numbers appear formatted only after the lookup has written them back, hence the wait
        // instead of a direct read.
        showsRows(list, "555-0100 (2)", "555-0111", "555-0100");
        // Skips the header views to reach the first call row, the group of two missed calls.
        TextView name = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.name);
        assertTrue(name.getTextSize() > 0);

        // Drains every activity started during start-up, so the next read returns only what the
        // tap starts.
        while (shadowOf(people).getNextStartedActivity() != null) {
            // Only what the tap starts counts.
        }
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.primary_action_view).performClick();
        Intent detail = shadowOf(people).getNextStartedActivity();
        assertEquals("com.android.contacts.activities.ContactDetailActivity", detail.getComponent().getClassName());
        // The extras carry the raw, unformatted number and the ids of both calls in the tapped
        // group.
        assertEquals("5550100", detail.getStringExtra("EXTRA_CALL_LOG_NUMBER"));
        assertEquals(2, detail.getLongArrayExtra("EXTRA_CALL_LOG_IDS").length);

        HwSubTabWidget tabs = list.findViewById(R.id.calllog_subtabwidget);
        // Sub tab 1 keeps only missed calls, which still show as one grouped row.
        tabs.getSubTabAt(1).select();
        showsRows(list, "555-0100 (2)");

        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.primary_action_view).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // Finds the delete entry by its label rather than by a fixed position in the menu.
        int delete = -1;
        for (int i = 0; i < items.getCount(); i++) {
            if (mContext.getString(R.string.recentCalls_removeFromRecentList).equals(
                    String.valueOf(items.getItemAtPosition(i)))) {
                delete = i;
            }
        }
        shadowOf(items).performItemClick(delete);
        // Deleting the group empties the missed-call view.
        showsRows(list);

        tabs.getSubTabAt(0).select();
        // Back on the all-calls tab, only the outgoing and incoming calls remain, so the delete
        // removed exactly the group's two calls.
        showsRows(list, "555-0111", "555-0100");
    }

    @Test
    public void clearFromTheDialpadMenuDeletesTheCalls() throws Exception {
        FragmentActivity people = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();
        ListView list = callLogOfDialpadTab(people).getListView();
        showsRows(list, "555-0100 (2)", "555-0111", "555-0100");

        // Opens a confirmation dialog; the positive button confirms it.
        shadowOf(people).clickMenuItem(R.id.delete_all);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        showsRows(list);
        // Checks the provider as well as the list, so the calls are deleted and not just hidden.
        try (Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * if none matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void multiDeleteFromTheDialpadMenuDeletesTheCheckedRows() throws Exception {
        FragmentActivity people = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();
        ListView list = callLogOfDialpadTab(people).getListView();
        showsRows(list, "555-0100 (2)", "555-0111", "555-0100");

        shadowOf(people).clickMenuItem(R.id.overflow_menu_delete);
        // Lets the switch into multi-delete mode settle before the row is tapped; in that mode,
        // the tap checks the row instead of opening it.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.primary_action_view).performClick();
        // Finds the delete button by its label anywhere in the window's view tree.
        viewWithText(people.getWindow().getDecorView(), mContext.getString(R.string.menu_deleteContact)).performClick();
        showsRows(list, "555-0111", "555-0100");
    }

    private String cachedNameOf(String number) {
        // Returns the cached name of the first call with this exact number, or null when no call
        // matches.
        try (Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, new String[] {Calls.CACHED_NAME},
                Calls.NUMBER + " = ?", new String[] {number}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void contactNamesAreWrittenBackAndLeavingMarksMissedCallsRead() {
        ContentValues rawContact = new ContentValues();
        rawContact.put(RawContacts.ACCOUNT_NAME, "Phone");
        rawContact.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        // The contact's number matches the seeded outgoing call, so only that call's row can be
        // named.
        long rawContactId = ContentUris.parseId(mContext.getContentResolver().insert(RawContacts.CONTENT_URI,
                rawContact));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawContactId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ann");
        mContext.getContentResolver().insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawContactId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, "5550111");
        mContext.getContentResolver().insert(Data.CONTENT_URI, phone);

        // Hosts the fragment alone, without the program's tabs.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CallLogFragment fragment = new CallLogFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .commitNow();
        // The name reaches the provider first, then the list; the row reads just "Ann" because it
        // covers a single call and shows no count.
        waitFor(() -> "Ann".equals(cachedNameOf("5550111")));
        waitFor(() -> rows(fragment.getListView()).contains("Ann"));
        // Showing the list does not mark the missed calls read.
        assertEquals(2, countMissedUnread());

        // Pausing and stopping the host is what marks both missed calls read.
        controller.pause().stop();
        waitFor(() -> countMissedUnread() == 0);
    }
}
