/*
 * Tests that a dial shortcut calls the contact's default number at once, shows a number picker
 * when there is no default, sends the call through a card chooser on a two-SIM phone, and finishes
 * without a call when the contact has no usable number. Each test inserts a contact into the host
 * contacts provider registered in setup. It then starts the shortcut activity with that contact's
 * id and inspects the next started intent or the fragments the activity shows. Setup gives a
 * one-card phone; the dual-SIM test changes the modem count and then rebuilds the SIM state
 * manager.
 */
package com.android.contacts.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.ContactSaveService;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;
import com.huawei.simstate.SimStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialShortcutsActivityTest {
    private Application mApp;

    @Before
    public void oneCard() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setActiveModemCount(1);
        // Resets the shared SIM state manager, so each test starts without one left over from an
        // earlier test.
        SimStateManager.destroy();
        // HostProviders returns early when the contacts provider is already registered, so calling
        // it here again keeps any rows.
        HostProviders.register();
    }

    /** A contact with the numbers; a number starting with '*' is its default. */
    private long insertContact(String... numbers) {
        ContentResolver resolver = mApp.getContentResolver();
        // An empty raw contact row is enough; its id is taken from the returned uri and links each
        // phone row to it.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        for (String number : numbers) {
            // For example, "*5550002" is stored as "5550002" with IS_PRIMARY and IS_SUPER_PRIMARY
            // set to 1, and "5550001" is stored with both set to 0.
            boolean isDefault = number.startsWith("*");
            ContentValues phone = new ContentValues();
            phone.put(Data.RAW_CONTACT_ID, rawId);
            phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            phone.put(Phone.NUMBER, isDefault ? number.substring(1) : number);
            phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
            phone.put(Data.IS_PRIMARY, isDefault ? 1 : 0);
            phone.put(Data.IS_SUPER_PRIMARY, isDefault ? 1 : 0);
            resolver.insert(Data.CONTENT_URI, phone);
        }
        // The shortcut takes the aggregated contact id, not the raw contact id, so it is read back
        // from the raw contact row.
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** Starts the shortcut as the launcher does and waits for its query. */
    private FragmentActivity startShortcut(long contactId) throws Exception {
        Intent shortcut = new Intent().setClassName(mApp, DialShortcutsActivity.class.getName())
                .putExtra("key_contact_id", contactId).putExtra("key_lookup_key", String.valueOf(contactId));
        FragmentActivity activity = (FragmentActivity) ProgramStart.start(shortcut).get();
        // Polls at most 100 times, 20 ms apart, idling the main looper each time, until the
        // activity has started another activity or shows a fragment. When neither ever happens, as
        // with a contact without numbers, the loop runs to its end and returns the activity
        // anyway.
        for (int i = 0; i < 100 && shadowOf(mApp).peekNextStartedActivity() == null
                && activity.getSupportFragmentManager().getFragments().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void theDefaultNumberIsCalledAtOnce() throws Exception {
        startShortcut(insertContact("5550001", "*5550002"));
        // getNextStartedActivity consumes the intent, so each test reads it only once.
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550002", call.getDataString());
    }

    @Test
    public void withoutADefaultThePickedNumberIsCalledAndCanBecomeTheDefault() throws Exception {
        FragmentActivity activity = startShortcut(insertContact("5550001", "5550002"));
        // With no default number, the picker dialog is the activity's only fragment.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView numbers = picker.getDialog().findViewById(R.id.number_selection_list);
        assertEquals(2, numbers.getAdapter().getCount());

        ((CheckBox) picker.getDialog().findViewById(R.id.number_selection_make_default)).setChecked(true);
        // Position 1 is the second number, 5550002, and the make-default box is already checked.
        numbers.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("tel:5550002", shadowOf(mApp).getNextStartedActivity().getDataString());
        boolean isSaveQueued = false;
        // The new default is saved through a job for ContactSaveService, so the test looks for any
        // pending job whose service is that class.
        for (JobInfo job : mApp.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            isSaveQueued |= ContactSaveService.class.getName().equals(job.getService().getClassName());
        }
        assertTrue(isSaveQueued);
    }

    @Test
    public void onADualSimPhoneTheCardIsChosenFirst() throws Exception {
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setActiveModemCount(2);
        SimStateManager.destroy();
        SimStateManager.getInstance(mApp);
        startShortcut(insertContact("5550001"));
        Intent chooseSub = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.android.contacts.action.CHOOSE_SUB", chooseSub.getAction());
        // The chooser intent carries the number formatted as 555-0001, unlike the unformatted
        // number of a direct call.
        assertEquals("tel:555-0001", chooseSub.getDataString());
    }

    @Test
    public void aContactWithoutNumbersCallsNothing() throws Exception {
        FragmentActivity activity = startShortcut(insertContact());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aContactWhoseOnlyNumberIsEmptyCallsNothing() throws Exception {
        // A phone row whose number is empty counts as no number, so the activity finishes just as
        // it does for a contact with no numbers.
        FragmentActivity activity = startShortcut(insertContact(""));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
