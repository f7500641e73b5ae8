/*
 * Tests the user-profile tab of the main contacts screen, which startTab opens with the
 * USER_PROFILE action. Without extra setup the tab shows guide pages and an enable button.
 * hiCallOn puts in place the app stubs, the status rows, a usage setting and an account, and with
 * these the tab lists contacts that have a DEVICE data row. Contacts, device rows and call-log
 * entries are written straight into the registered providers before the tab starts. The screen
 * loads them on loader and pool threads, so each check goes through waitFor, which advances the
 * main looper's clock while those threads run.
 */
package com.android.contacts.hap.hicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.hicall.detail.DeviceDetailActivity;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ContactsUserProfileFragmentTest {
    /**
     * Mime type of the data rows written for listed contacts and for the profile's own device.
     */
    private static final String DEVICE = "vnd.huawei.cursor.item/hicall_device";
    private Application mApp;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
        HostProviders.register();
    }

    @After
    public void tearDown() {
        // Called after every test, whether or not hiCallOn ran.
        MeeTimeProviders.reset();
    }

    /** MeeTime installed, its account registered and logged in, HiCall used before, a Huawei ID. */
    private void hiCallOn() {
        MeeTimeProviders.install();
        MeeTimeProviders.registered();
        // Without any of this setup the tab shows the guide instead, as the first test checks.
        MeeTimeProviders.put("caas_hicall_status", "hicall_login_status", 0);
        MeeTimeProviders.put("childAccountAndPipl", "childAccountAndPiplStatus", 0);
        Settings.System.putInt(mResolver, "hicall_usage_state", 1);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user", "com.huawei.hwid"));
    }

    /**
     * Starts PeopleActivity from command-line style arguments, with the --action option selecting
     * the user profile action, so the tab under test is the one shown.
     */
    private static Activity startTab() throws Exception {
        return ProgramStart.start(ProgramStart.intentFrom(new String[] {
                PeopleActivity.class.getName(), "--action", "com.android.contacts.action.USER_PROFILE"})).get();
    }

    /** Lets the loaders' and the pool's threads and the delayed refreshes of the screen run. */
    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Returns null unless the view exists, is a TextView and is on screen, so waitFor keeps
     * polling until the text is actually visible.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void withoutHiCallTheTabShowsTheGuideAndTheEnableButton() throws Exception {
        Activity activity = startTab();

        // The "tab_1" fragment must be the profile fragment, with the guide layout visible and the
        // main layout gone.
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tab_1")
                instanceof ContactsUserProfileFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_profile_guidence_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_profile_main_layout).getVisibility());
        ViewPager pager = activity.findViewById(R.id.hicall_introduce_pager);
        // The guide's pages are built on the thread pool.
        assertTrue(waitFor(pager::getAdapter).getCount() >= 2);
        Button enable = activity.findViewById(R.id.btn_enable_now);
        assertTrue(enable.isShown());
        // The expected label comes from getGuidanceButtonResId for this activity, so the test
        // follows whichever string that method picks.
        assertEquals(activity.getString(HiCallUtils.Companion.getGuidanceButtonResId(activity)), enable.getText().toString());
    }

    /** A contact of MeeTime's account with a phone of its that MeeTime can call. */
    private void meeTimeContact(String displayName, String number, String comId) {
        // Creates one raw contact in the calling app's account, with a name row and a device row.
        // In the device row, data1 holds the number and data4 holds the com id that call-log rows
        // and intents refer to; data5, data7 and primary_meetime_contact are the same for every
        // contact made here.
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_TYPE, "com.huawei.meetime.account");
        raw.put(RawContacts.ACCOUNT_NAME, "meetime");
        long rawId = ContentUris.parseId(mResolver.insert(RawContacts.CONTENT_URI, raw));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, displayName);
        mResolver.insert(Data.CONTENT_URI, name);
        ContentValues device = new ContentValues();
        device.put(Data.RAW_CONTACT_ID, rawId);
        device.put(Data.MIMETYPE, DEVICE);
        device.put("data1", number);
        device.put("data4", comId);
        device.put("data5", 2);
        device.put("data7", 3);
        device.put("primary_meetime_contact", 1);
        mResolver.insert(Data.CONTENT_URI, device);
    }

    @Test
    public void withHiCallOnTheTabListsTheContactsMeeTimeCanCall() throws Exception {
        hiCallOn();
        meeTimeContact("Ann Lee", "13800000001", "com-1");

        Activity activity = startTab();
        String shown = waitFor(() -> text(activity, R.id.hicall_contact_name));

        // The shown name is compared after removing every character that is not a letter or a
        // space, so digits and marks around the name don't matter: "Ann Lee." compares as "Ann
        // Lee".
        assertEquals("Ann Lee", shown == null ? null : shown.replaceAll("[^\\p{L} ]", ""));
        assertEquals(View.GONE, activity.findViewById(R.id.user_profile_guidence_layout).getVisibility());
        List<String> texts = ProgramStart.visibleTexts(activity);
        // Some visible line must end with the upper-cased callable-contact string.
        // texts.toString() is the failure message, so a failure prints every visible text.
        assertTrue(texts.toString(), texts.stream().anyMatch(line ->
                line.endsWith(activity.getString(R.string.hicall_callable_contact).toUpperCase())));
    }

    @Test
    public void aHiCallLoggedWithoutACountryLeavesTheContactsListed() throws Exception {
        hiCallOn();
        meeTimeContact("Ann Lee", "13800000001", "com-1");
        // The outgoing call row, dated a minute back, names the calling app's connection service
        // and com id com-1 but carries no country.
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "13800000001");
        call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        call.put(Calls.DATE, System.currentTimeMillis() - 60_000);
        call.put(Calls.PHONE_ACCOUNT_COMPONENT_NAME,
                "com.huawei.meetime/com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionService");
        call.put("hicall_device_com_id", "com-1");
        mResolver.insert(Calls.CONTENT_URI, call);

        Activity activity = startTab();
        // The first wait only proves that the list appeared. In the second wait the supplier
        // returns null on its first nine calls, so at 100 ms of looper time per round the name is
        // read after ten rounds, about one second, by which point the late load has had time to
        // change the list.
        assertNotNull(waitFor(() -> text(activity, R.id.hicall_contact_name)));
        // The recent calls' load ends after the list shows; a second of the screen's time lets it.
        int[] ticks = {0};
        String shown = waitFor(() -> ++ticks[0] < 10 ? null : text(activity, R.id.hicall_contact_name));

        assertEquals("Ann Lee", shown == null ? null : shown.replaceAll("[^\\p{L} ]", ""));
    }

    @Test
    public void typingPartOfANameListsThatContactOnly() throws Exception {
        hiCallOn();
        meeTimeContact("Ann Lee", "13800000001", "com-1");
        meeTimeContact("Bob Stone", "13800000002", "com-2");
        Activity activity = startTab();
        assertNotNull(waitFor(() -> text(activity, R.id.hicall_contact_name)));

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("sto", false);
        ListView results = activity.findViewById(R.id.search_result_list);
        // Collects names from the visible rows of the result list and returns null while none
        // show, so waitFor keeps polling until results appear; nothing is collected while the list
        // itself is hidden.
        List<String> names = waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; results.isShown() && i < results.getChildCount(); i++) {
                TextView name = results.getChildAt(i).findViewById(R.id.hicall_contact_name);
                if (name != null && name.isShown()) {
                    shown.add(name.getText().toString().replaceAll("[^\\p{L} ]", ""));
                }
            }
            return shown.isEmpty() ? null : shown;
        });

        assertEquals(List.of("Bob Stone"), names);
    }

    @Test
    @Config(shadows = PhoneAsyncQueryHandler.class)
    public void myDeviceIsListedAndOpensItsDetailWithItsCalls() throws Exception {
        hiCallOn();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG);
        // An empty profile raw contact is created first. The device row is then inserted under
        // that raw contact's data directory, so it takes its raw contact id from the URI and does
        // not set Data.RAW_CONTACT_ID.
        long rawId = ContentUris.parseId(mResolver.insert(Profile.CONTENT_RAW_CONTACTS_URI, new ContentValues()));
        ContentValues device = new ContentValues();
        device.put(Data.MIMETYPE, DEVICE);
        device.put("data1", "13800000000");
        device.put("data4", "com-tab");
        device.put("data5", 9);
        device.put("data7", 3);
        device.put("data10", "MatePad");
        device.put("data13", "tab-1");
        device.put("data14", "true");
        mResolver.insert(Uri.withAppendedPath(ContentUris.withAppendedId(Profile.CONTENT_RAW_CONTACTS_URI, rawId),
                RawContacts.Data.CONTENT_DIRECTORY), device);
        // The call matches the device through hicall_device_com_id "com-tab", the same value as
        // data4, and has a 75-second duration, so the detail screen has a duration to show.
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "13800000000");
        call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        call.put(Calls.DATE, System.currentTimeMillis() - 60_000);
        call.put(Calls.DURATION, 75);
        call.put("hicall_device_com_id", "com-tab");
        mResolver.insert(Calls.CONTENT_URI, call);

        Activity activity = startTab();
        View row = waitFor(() -> activity.findViewById(R.id.device_info_layout));
        assertNotNull(row);
        // The device row's policy view shows the data10 value.
        assertEquals("MatePad", text(activity, R.id.policy));
        row.performClick();

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail intent carries the device's data4 value as extra_deviceComId.
        assertEquals("com-tab", started.getStringExtra("extra_deviceComId"));
        Activity detail = ProgramStart.start(started).get();
        String duration = waitFor(() -> text(detail, R.id.duration));
        assertNotNull(duration);
        assertEquals("MatePad", text(detail, R.id.device_type));
        // Only digits are compared, so spaces or separators added when the number is formatted are
        // ignored.
        assertEquals("13800000000", text(detail, R.id.call_number_text).replaceAll("[^0-9]", ""));
    }
}
