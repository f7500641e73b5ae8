/*
 * Checks the widgets' three edit pages: the single contact, the four contact slots and the
 * missed-calls range. Each page is started with form identity 42 and its saved data, edited
 * through list rows and picker results, and expected to send one intent to the sync-data service
 * ability when it is left by back or home key. A Robolectric shadow replaces
 * InstallManager.AbilityLauncher.startAbility: it records every intent in a static list and then
 * throws. Because that list is static and shared by every test, setUp empties it first.
 */
package com.huawei.contacts.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import app.ability.InstallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The widgets' edit pages: a picked contact or a chosen range goes to the widget host's ability when
 * the user leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FormManagerActivityTest.RecordingAbilityLauncher.class, instrumentedPackages = "app.ability")
public class FormManagerActivityTest {
    /**
     * The component class that every intent sent from a page must name.
     */
    private static final String ABILITY = "com.huawei.ohos.contacts.service.SyncDataServiceAbility";

    /** A host without a HarmonyOS ability manager, which here keeps the intents it refuses. */
    @Implements(InstallManager.AbilityLauncher.class)
    public static class RecordingAbilityLauncher {
        /**
         * Static so the tests can read it without the shadow instance.
         */
        public static final List<Intent> STARTS = new CopyOnWriteArrayList<>();

        @Implementation
        protected void startAbility(android.content.Context context, Intent intent) {
            STARTS.add(intent);
            // The intent is recorded before the throw, so the tests still see what was sent. The
            // isFinishing checks show that a refused launch does not stop the page from closing.
            throw new IllegalStateException("no HarmonyOS ability manager");
        }
    }

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        // Without this, intents from an earlier test would count toward the size checks.
        RecordingAbilityLauncher.STARTS.clear();
    }

    /**
     * The form name shows up as "fa_name: Contacts card", and identity 42 must be echoed on the
     * picker and on every sent intent. With a null key no saved data is passed, so the page starts
     * as "Not set".
     */
    private Activity start(Class<?> page, String key, String data) throws Exception {
        Intent intent = new Intent().setClassName(mApp, page.getName())
                .putExtra("key_form_name", "Contacts card")
                .putExtra("ohos.extra.param.key.form_identity", 42L);
        if (key != null) {
            intent.putExtra(key, data);
        }
        return ProgramStart.start(intent).get();
    }

    /**
     * getChildAt indexes the attached child views, which matches the adapter position only while
     * the rows from the top are all on screen. Idling the main looper runs the work the click
     * posts.
     */
    private static void tapRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.fa_item_list);
        list.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Entries take the form "view id name: text", as in "fa_contact_name: Ann".
     */
    private static List<String> texts(Activity activity) {
        return ProgramStart.visibleTexts(activity);
    }

    @Test
    public void singleContactPageSendsThePickedContactWhenLeft() throws Exception {
        Activity activity = start(SingleContactFormManagerActivity.class, "single_contact_data",
                "{\"id\":3,\"name\":\"Ann\",\"orderId\":0}");
        assertTrue(texts(activity).toString(), texts(activity).contains("fa_name: Contacts card"));
        assertTrue(texts(activity).toString(), texts(activity).contains("fa_contact_name: Ann"));

        // Tapping the contact row starts a phone-number picker for a result.
        tapRow(activity, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("vnd.android.cursor.dir/phone_v2", pick.intent.getType());
        assertEquals(42L, pick.intent.getLongExtra("ohos.extra.param.key.form_identity", 0));
        // The picker is told the widget's identity and that it was opened from an edit page.
        assertTrue(pick.intent.getBooleanExtra("key_form_edit_page", false));

        // The returned JSON replaces the saved contact Ann with Bob, so leaving now counts as a
        // change.
        Intent picked = new Intent().putExtra("single_contact_data", "{\"id\":7,\"name\":\"Bob\"}")
                .putExtra("ohos.extra.param.key.form_identity", 42L);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(activity).toString(), texts(activity).contains("fa_contact_name: Bob"));

        // Leaving sends exactly one ADD_CONTACT carrying the new contact's data, then finishes.
        activity.onBackPressed();
        assertEquals(1, RecordingAbilityLauncher.STARTS.size());
        Intent sent = RecordingAbilityLauncher.STARTS.get(0);
        assertEquals("com.huawei.ohos.contacts.action.ADD_CONTACT", sent.getAction());
        assertEquals(ABILITY, sent.getComponent().getClassName());
        assertEquals(42L, sent.getLongExtra("ohos.extra.param.key.form_identity", 0));
        assertTrue(sent.getStringExtra("single_contact_data").contains("Bob"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removedContactIsSentAsRemovalAndAnUnchangedPageSendsNothing() throws Exception {
        // With no saved contact and no edit there is nothing to push, so back sends no intent.
        Activity unchanged = start(SingleContactFormManagerActivity.class, null, null);
        assertTrue(texts(unchanged).toString(), texts(unchanged).contains("fa_contact_name: Not set"));
        unchanged.onBackPressed();
        assertTrue(RecordingAbilityLauncher.STARTS.isEmpty());

        Activity activity = start(SingleContactFormManagerActivity.class, "single_contact_data",
                "{\"id\":3,\"name\":\"Ann\"}");
        tapRow(activity, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result leaves Ann in place. The OK result that follows carries the
        // REMOVE_CONTACT action and no contact data, and it clears the slot.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent("com.huawei.ohos.contacts.action.REMOVE_CONTACT"));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(activity).toString(), texts(activity).contains("fa_contact_name: Not set"));
        // The home key pushes the change as leaving does (Robolectric matches the receiver's permission
        // to the one the broadcast is sent with).
        mApp.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"),
                "android.permission.INJECT_EVENTS");
        ShadowLooper.idleMainLooper();
        // The home-key broadcast sends the removal once, with the same action the picker returned.
        assertEquals(1, RecordingAbilityLauncher.STARTS.size());
        assertEquals("com.huawei.ohos.contacts.action.REMOVE_CONTACT",
                RecordingAbilityLauncher.STARTS.get(0).getAction());
    }

    @Test
    public void multiContactsPageSendsTheFourSlotsWithThePickedOneInItsSlot() throws Exception {
        Activity activity = start(MultiContactsFormManagerActivity.class, "multi_contacts_data",
                "{\"formContacts\":[{\"id\":3,\"name\":\"Ann\",\"orderId\":0}]}");
        RecyclerView list = activity.findViewById(R.id.fa_item_list);
        // The page always shows four slots, though only one contact was saved.
        assertEquals(4, list.getAdapter().getItemCount());

        tapRow(activity, 2);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The slot picker's request code is checked exactly as it stands.
        assertEquals(1025, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("single_contact_data", "{\"id\":9,\"name\":\"Cy\"}"));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(activity).toString(), texts(activity).contains("fa_contact_name: Cy"));

        activity.onBackPressed();
        Intent sent = RecordingAbilityLauncher.STARTS.get(0);
        assertEquals("com.huawei.ohos.contacts.action.ADD_CONTACTS", sent.getAction());
        assertEquals(ABILITY, sent.getComponent().getClassName());
        // The slots are sent in order as contact data uris, with an empty string for each empty
        // slot: Ann (id 3) stays in slot 0, and Cy (id 9) fills the tapped slot 2.
        assertEquals(Arrays.asList("content://com.android.contacts/data/3", "",
                "content://com.android.contacts/data/9", ""), sent.getStringArrayListExtra("SelItemData_KeyValue"));
        assertEquals(42L, sent.getLongExtra("ohos.extra.param.key.form_identity", 0));
    }

    @Test
    public void missedCallsPageSendsTheChosenRangeOnBack() throws Exception {
        // The range is passed as an index, and index 1 is shown as the favourites label.
        Intent intent = new Intent().setClassName(mApp, MissedCallsFormManagerActivity.class.getName())
                .putExtra("ohos.extra.param.key.form_identity", 42L).putExtra("missed_calls_range_index", 1);
        Activity activity = ProgramStart.start(intent).get();
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("fa_missed_calls_range_label: Missed calls from favourites"));

        tapRow(activity, 2);
        activity.onBackPressed();
        Intent sent = RecordingAbilityLauncher.STARTS.get(0);
        assertEquals("com.huawei.ohos.contacts.action.REFRESH_MISSED_CALLS", sent.getAction());
        assertEquals(ABILITY, sent.getComponent().getClassName());
        // The index sent equals the position of the tapped row, so row 2 gives range 2.
        assertEquals(2, sent.getIntExtra("missed_calls_range_index", -1));
        assertEquals(42L, sent.getLongExtra("ohos.extra.param.key.form_identity", 0));
        assertTrue(activity.isFinishing());
    }
}
