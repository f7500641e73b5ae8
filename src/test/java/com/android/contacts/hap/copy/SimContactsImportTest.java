/*
 * Drives the SIM import flow end to end under Robolectric. Setup fakes one ready card with an
 * active subscription in slot 0, registers the content providers and waits until the app reports
 * that slot as enabled. Tests fill the card's phone book through the icc content URI and start the
 * main screen. They then follow the import dialog, the progress activity and the copy service, and
 * read the results back from the contacts provider and the device-protected shared preferences.
 * The preference keys checked here store card ICCIDs, so an import or a put-off choice is tied to
 * one card rather than to a slot.
 */
package com.android.contacts.hap.copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.contacts.hap.activities.CopyProgressBarActivity;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;
import com.huawei.simstate.SimStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SimContactsImportTest {
    /**
     * Content URI of the card's phone book; insertSimRecord writes here and the import reads the
     * same records.
     */
    private static final Uri SIM = Uri.parse("content://icc/adn");

    private Application mApp;

    /**
     * Runs before every test, so each test starts with the card ready and slot 0 enabled. The
     * telephony shadows are set before SimStateManager is destroyed and fetched again, so the
     * fetched instance sees a card that is already ready; waitFor then blocks until slot 0 reads
     * as enabled.
     */
    @Before
    public void oneCardWithContacts() throws InterruptedException {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(mApp.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId("8986001").buildSubscriptionInfo());
        HostProviders.register();
        SimStateManager.destroy();
        SimStateManager.getInstance(mApp);
        waitFor(() -> SimFactoryManager.isSimEnabled(0));
    }

    /**
     * Polls up to 250 times. Each round runs main-looper tasks due within 20 ms and then sleeps 20
     * ms of real time so background threads can progress, which gives about 5 seconds of sleep in
     * all. The condition is checked once more after the loop, so a condition that turns true in
     * the last round still passes and any other result fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A null emails value is still put, as Bob's record shows, so records without an address go
     * through the same insert.
     */
    private void insertSimRecord(String name, String number, String emails) {
        ContentValues values = new ContentValues();
        values.put("tag", name);
        values.put("number", number);
        values.put("emails", emails);
        mApp.getContentResolver().insert(SIM, values);
    }

    /**
     * Each phone data row becomes "name number accountType", ordered by number, so Ann's 10010 row
     * comes before Bob's 10086 row and the list compares directly with an expected list.
     */
    private List<String> phoneContacts() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = mApp.getContentResolver().query(Data.CONTENT_URI,
                new String[] {Data.DISPLAY_NAME, Phone.NUMBER, RawContacts.ACCOUNT_TYPE},
                Data.MIMETYPE + " = ?", new String[] {Phone.CONTENT_ITEM_TYPE}, Phone.NUMBER)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }

    /**
     * Counts raw contacts of the card account type; no such contacts gives 0.
     */
    private int simAccountContacts() {
        try (Cursor cursor = mApp.getContentResolver().query(RawContacts.CONTENT_URI, null,
                RawContacts.ACCOUNT_TYPE + " = ?", new String[] {"com.android.huawei.sim"}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void theCardsContactsAreImportedIntoThePhone() throws Exception {
        insertSimRecord("Ann", "10010", "ann@example.com");
        insertSimRecord("Bob", "10086", null);
        // A stale raw contact in the card account exists before start; later, while the dialog is
        // up, the test waits for the count of such contacts to reach 0.
        ContentValues oldSimContact = new ContentValues();
        oldSimContact.put(RawContacts.ACCOUNT_NAME, "sim1");
        oldSimContact.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.sim");
        mApp.getContentResolver().insert(RawContacts.CONTENT_URI, oldSimContact);

        // The import dialog appears asynchronously after launch, so the test polls for the latest
        // dialog instead of reading it at once.
        ActivityController<? extends Activity> people = ProgramStart.start(ProgramStart.intentFrom(new String[0]));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog wizard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.import_sim_contacts), shadowOf(wizard).getTitle().toString());
        waitFor(() -> simAccountContacts() == 0);

        // The assertions below show that accepting the dialog starts the progress activity and
        // records the card's ICCID under "iccid_have_loaded_contacts" before any contact is
        // copied.
        wizard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent progress = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CopyProgressBarActivity.class.getName(), progress.getComponent().getClassName());
        assertTrue(SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mApp)
                .getString("iccid_have_loaded_contacts", "").contains("8986001"));

        // The progress text reads "0 / 2" because two records were put on the card and none has
        // been copied yet.
        Activity screen = ProgramStart.start(progress).get();
        assertEquals("0 / 2", ((TextView) screen.findViewById(R.id.copy_progress_text)).getText().toString());
        // Robolectric records started services instead of running them, so the copy service is
        // built from the recorded intent and started by hand; without this step the progress
        // screen would never finish.
        Intent copy = shadowOf(mApp).getNextStartedService();
        assertNotNull(copy);
        Robolectric.buildService(CopyContactService.class, copy).create().startCommand(0, 1);
        waitFor(screen::isFinishing);

        // Both records end up in the phone account, including Bob's, which has no e-mail, and the
        // toast reports a count of 2.
        assertEquals("Contacts imported: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Ann 10010 com.android.huawei.phone", "Bob 10086 com.android.huawei.phone"),
                phoneContacts());
        people.pause().stop().destroy();
    }

    /**
     * Returns whether the import dialog appears within 100 rounds (about 2 seconds of sleep) of a
     * fresh start, and does not fail when it doesn't appear. ShadowDialog is reset first, so a
     * dialog left from an earlier start can't be mistaken for a new one. When the dialog shows,
     * its negative button is pressed and the looper is idled, so the app handles the refusal
     * before the activity is destroyed.
     */
    private boolean wizardShownAfterStart() throws Exception {
        ShadowDialog.reset();
        ActivityController<? extends Activity> people = ProgramStart.start(ProgramStart.intentFrom(new String[0]));
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        boolean shown = ShadowDialog.getLatestDialog() instanceof AlertDialog;
        if (shown) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        people.pause().stop().destroy();
        return shown;
    }

    @Test
    public void aCardPutOffIsNotOfferedAgainButANewCardIs() throws Exception {
        // The first start offers the card, and the refusal stores its ICCID under
        // "iccid_ignore_contacts", so a second start with the same card shows no dialog. Putting a
        // different ICCID in the same slot 0 brings the dialog back, which shows the put-off
        // choice is kept per card. The final assertNull checks that none of the refusals queued a
        // started activity such as the progress screen.
        insertSimRecord("Ann", "10010", null);

        assertTrue(wizardShownAfterStart());
        assertTrue(SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mApp)
                .getString("iccid_ignore_contacts", "").contains("8986001"));
        assertFalse(wizardShownAfterStart());

        shadowOf(mApp.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(0).setIccId("8986002").buildSubscriptionInfo());
        assertTrue(wizardShownAfterStart());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void aContactsFilterOnTheSimAccountAloneShowsAllContactsAgain() throws Exception {
        // Saves a filter of type 0 that points at the card account "sim1". After start, the app is
        // expected to rewrite filter.type to -2 and set "key_contacts_filter_corrected"; the test
        // polls because this happens some time after launch.
        SharedPreferences prefs = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mApp);
        prefs.edit().putInt("filter.type", 0).putString("filter.accountType", "com.android.huawei.sim")
                .putString("filter.accountName", "sim1").commit();

        ActivityController<? extends Activity> people = ProgramStart.start(ProgramStart.intentFrom(new String[0]));
        waitFor(() -> prefs.getInt("filter.type", 0) == -2);
        assertTrue(prefs.getBoolean("key_contacts_filter_corrected", false));
        people.pause().stop().destroy();
    }
}
