/*
 * Starts the main screen on its dial pad tab under Robolectric and drives it as a user would.
 * press and longPress send touch events to key layouts, and nextStarted reads the intent a tap
 * launched, from the activity or, failing that, the application. Each test stages what the tab
 * reads before startTab: SIM slots through the shadow telephony manager, calls and contacts
 * through the providers HostProviders.register installs, and carrier config. The tab loads these
 * on worker threads at start. waitFor polls a condition while idling the main looper, so results
 * those threads post back get delivered. tearDown sets the SIM slots back to empty, because that
 * state outlives a test.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.activities.ActionBarAdapter.TabState;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.ims.ContactImsConfig;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu;
import com.huawei.contacts.dialpadfeature.dialpad.awt.OptionsMenu.OptionItemConsumedState;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.simstate.SimStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The dial pad tab of the main screen, driven by key presses as the user types.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadTabTest {
    private Application mApp;
    /**
     * Shadow of the system telephony manager; the SIM states, IMEI and voicemail number set on it
     * are what the tab reads.
     */
    private ShadowTelephonyManager mTelephony;
    private Activity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        mTelephony = shadowOf(mApp.getSystemService(TelephonyManager.class));
        HostProviders.register();
    }

    /**
     * The SIM facts are static: they go back to no SIM for the tests that run next.
     */
    @After
    public void tearDown() throws Exception {
        insertSims();
    }

    /** A phone with two slots, the SIMs of the given slots ready. */
    private void insertSims(int... slots) {
        // Both slots are set absent first, so only the slots passed in end up ready; called with
        // none, as tearDown does, it leaves both empty.
        mTelephony.setActiveModemCount(2);
        mTelephony.setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        mTelephony.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        for (int slot : slots) {
            mTelephony.setSimState(slot, TelephonyManager.SIM_STATE_READY);
        }
        // Dropped so the SIM library does not keep the state it read before these slots were set.
        SimStateManager.destroy();
        // As the system's SIM-state broadcast has the SIM library read the cards again.
        SimFactoryManager.notifySimStateChanged(mApp, 0);
    }

    private void startTab() throws Exception {
        ActivityController<? extends Activity> controller = ProgramStart.start(ProgramStart.intentFrom(new String[0]));
        controller.windowFocusChanged(true);
        mActivity = controller.get();
        // The SIM facts, the last call and the smart dial copy are read on worker threads.
        waitFor(() -> false, 1500);
        // A press within a second of the start counts as a double tap and is dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 50 ms up to the limit and idles the main looper each round, so callbacks
        // posted from worker threads run. It returns at the limit without failing, so callers
        // assert afterwards. With () -> false it is just a 1500 ms wait of 30 rounds.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A tap on a key as a finger makes it. */
    private void press(int... keyLayoutIds) {
        for (int id : keyLayoutIds) {
            View key = mActivity.findViewById(id);
            // Down and up share one down time, with the up 50 ms later, as in a short tap; the
            // times come from the shadow clock that startTab moved on.
            long now = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            // Idled after each key, so its digit and any search it starts are handled before the
            // next key.
            ShadowLooper.idleMainLooper();
        }
    }

    private void longPress(int keyLayoutId) {
        View key = mActivity.findViewById(keyLayoutId);
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The long click is fired directly while the key is held down and must report handled; the
        // up 900 ms after the down then ends the press.
        assertTrue(key.performLongClick());
        ShadowLooper.idleMainLooper();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    private String digits() {
        return ((EditText) mActivity.findViewById(R.id.digits)).getText().toString();
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // A call may be started through the application rather than the activity, so both queues
        // are read; null means nothing was started.
        return intent != null ? intent : shadowOf(mApp).getNextStartedActivity();
    }

    private void insertCall(String number, long date) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        values.put(Calls.DATE, date);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    private long insertContact(String name, String number) {
        ContentResolver resolver = mApp.getContentResolver();
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, values));
    }

    @Test
    public void typedNumberIsCalledOnTheSim() throws Exception {
        insertSims(0);
        startTab();

        press(R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_zero_layout, R.id.contacts_dialpad_zero_layout,
                R.id.contacts_dialpad_eight_layout, R.id.contacts_dialpad_six_layout);
        // The digits field may format the number, so only the digits are compared.
        assertEquals("10086", digits().replaceAll("[^0-9]", ""));
        mActivity.findViewById(R.id.dialButtonWrapper).performClick();

        Intent call = nextStarted();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
        // The "phone" extra carries the SIM slot; with only slot 0 ready, the call goes out on 0.
        assertEquals(0, call.getIntExtra("phone", -1));
    }

    @Test
    public void withWhatTheManifestAsksSendMessageTextsTheTypedNumber() throws Exception {
        // Grants every permission the manifest requests, so nothing the send-message path needs is
        // missing.
        ProgramStart.grantRequestedPermissions();
        startTab();
        press(R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_zero_layout, R.id.contacts_dialpad_zero_layout);
        mActivity.findViewById(R.id.send_sms).performClick();

        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The smsto URI carries the typed 100 unchanged.
        assertEquals(Uri.fromParts("smsto", "100", null), sms.getData());
    }

    @Test
    public void withTwoSimsEachDialButtonCallsOnItsSim() throws Exception {
        insertSims(0, 1);
        startTab();

        press(R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_two_layout);
        View simOne = mActivity.findViewById(R.id.nameDialButton2);
        // With both slots ready there is one dial button per SIM; the second is for slot 1.
        View simTwo = mActivity.findViewById(R.id.nameDialButton3);
        assertEquals(View.VISIBLE, simOne.getVisibility());
        assertEquals(View.VISIBLE, simTwo.getVisibility());

        simTwo.performClick();
        Intent call = nextStarted();
        assertEquals(Uri.parse("tel:12"), call.getData());
        assertEquals(1, call.getIntExtra("phone", -1));
    }

    @Test
    public void theVideoCallButtonShowsOnceTheCardIsRegisteredWithImsAndPlacesAVideoCall() throws Exception {
        insertSims(0);
        PersistableBundle config = new PersistableBundle();
        config.putBoolean(CarrierConfigManager.KEY_CARRIER_VT_AVAILABLE_BOOL, true);
        // Video calling is switched on in the default subscription's carrier config, yet the
        // button stays gone until IMS registration is reported.
        shadowOf(mApp.getSystemService(CarrierConfigManager.class)).setConfigForSubId(
                SubscriptionManager.getDefaultSubscriptionId(), config);
        startTab();
        press(R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_two_layout);
        View video = mActivity.findViewById(R.id.video_call_button);
        assertEquals(View.GONE, video.getVisibility());

        mApp.sendBroadcast(new Intent("huawei.intent.action.IMS_SERVICE_STATE_CHANGED")
                .putExtra("state", "REGISTERED").putExtra("subId", 0));
        // The dial pad updates its buttons half a second after the IMS state changes; the main
        // looper's clock stands still while the test sleeps, so that half second is let pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(video.isShown() && video.isEnabled());
        video.performClick();
        Intent call = nextStarted();
        assertEquals(Uri.parse("tel:12"), call.getData());
        // The call asks for two-way video through the start-call video state extra.
        assertEquals(VideoProfile.STATE_BIDIRECTIONAL,
                call.getIntExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, -1));
    }

    @Test
    public void aCarrierConfigChangeLoadsTheCallLogsIconTypesToo() throws Exception {
        insertSims(0);
        PersistableBundle config = new PersistableBundle();
        // The value set here is what getCalllogVolteConfig must read back for slot 0 after the
        // broadcast.
        config.putString("carrier_volte_calllog_icon_type", "VoLTE_HD");
        shadowOf(mApp.getSystemService(CarrierConfigManager.class)).setConfigForSubId(
                SubscriptionManager.getDefaultSubscriptionId(), config);
        startTab();
        mApp.sendBroadcast(new Intent(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED).putExtra("phone", 0));
        // The icon types are read again on a worker thread.
        ProgramStart.waitFor(() -> "VoLTE_HD".equals(ContactImsConfig.getCalllogVolteConfig(0)));
        assertEquals("VoLTE_HD", ContactImsConfig.getCalllogVolteConfig(0));
    }

    @Test
    public void aScreenRestoredWithoutTheCallLogPermissionOpensTheDialTabAndCloses() throws Exception {
        ActivityController<? extends Activity> controller = ProgramStart.start(ProgramStart.intentFrom(new String[0]));
        ((PeopleActivity) controller.get()).getmBottomNavigationView()
                .getChildAt(TabState.getUserProfileTabIndex()).performClick();
        // Taking the call log permissions away before recreate gives a restore without them; the
        // dial tab must still open, and the screen must then go through destroy.
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        controller.recreate();
        PeopleActivity people = (PeopleActivity) controller.get();

        people.getmBottomNavigationView().getChildAt(TabState.getDialerTabIndex()).performClick();
        assertEquals(TabState.getDialerTabIndex(), people.getCurrentTab());
        controller.pause().stop().destroy();
        assertTrue(people.isDestroyed());
    }

    @Test
    public void emptyDialFetchesTheLastCalledNumber() throws Exception {
        insertSims(0);
        // The only outgoing call, a minute old, so it is the last one.
        insertCall("95588", System.currentTimeMillis() - 60_000);
        startTab();

        // With nothing typed, the dial button fills in the last called number instead of calling.
        mActivity.findViewById(R.id.dialButtonWrapper).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("95588", digits().replaceAll("[^0-9]", ""));
        // Nothing started: the first press only fills in the number.
        assertNull(nextStarted());
    }

    @Test
    public void longPressOnASpeedDialKeyCallsItsNumber() throws Exception {
        insertSims(0);
        long dataId = insertContact("Bob", "13912345678");
        ContentValues speedDial = new ContentValues();
        speedDial.put("key_number", 2);
        speedDial.put("phone_data_id", dataId);
        // Key 2 is stored in the app's speed-dial table pointing at Bob's phone row, not at a
        // number.
        mApp.getContentResolver().insert(Uri.parse("content://com.huawei.contacts.app/speed_dial"), speedDial);
        startTab();

        longPress(R.id.contacts_dialpad_two_layout);

        // The key's number is read on a worker thread before the call starts.
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, because nextStarted takes it off
        // the queue and a second call would return the next one or null.
        waitFor(() -> (started[0] = nextStarted()) != null, 5000);
        Intent call = started[0];
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the digits are compared, since the number may come back formatted.
        assertEquals("13912345678", call.getData().getSchemeSpecificPart().replaceAll("[^0-9]", ""));

        // A key without a number offers to pick one from the contacts.
        longPress(R.id.contacts_dialpad_three_layout);
        // Key 3 has nothing stored, so a dialog appears instead of a call.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // The pick carries the key number, so the phone chosen can be saved under key 3.
        assertEquals(3, pick.getIntExtra("key_speed_dial", -1));
    }

    @Test
    public void longPressOneCallsVoicemail() throws Exception {
        insertSims(0);
        // Gives the SIM a voicemail number; the call then goes to a voicemail: URI, not to this
        // number directly.
        mTelephony.setVoiceMailNumber("+8613800100500");
        startTab();

        longPress(R.id.contacts_dialpad_one_layout);

        Intent call = nextStarted();
        assertNotNull(call);
        // A privileged call, not ACTION_CALL, is expected for voicemail.
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
        assertEquals("voicemail", call.getData().getScheme());
    }

    @Test
    public void typedDigitsFindTheContactWithTheMatchHighlighted() throws Exception {
        insertSims(0);
        insertContact("Alice Smith", "5551234");
        startTab();

        // On the phone keypad 2, 5 and 4 carry A, L and I, so 254 matches "Ali" and the first
        // three characters of the name get highlighted.
        press(R.id.contacts_dialpad_two_layout, R.id.contacts_dialpad_five_layout, R.id.contacts_dialpad_four_layout);
        ListView list = mActivity.findViewById(R.id.freq_call_list);
        // Each digit starts a search; the list settles on the last one's.
        waitFor(() -> highlightEnd(list) == 3, 5000);

        assertEquals(1, rows(list));
        TextView name = list.getChildAt(0).findViewById(R.id.name);
        assertEquals("Alice Smith", name.getText().toString());
        Spanned shown = (Spanned) name.getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // A single highlight span, covering characters 0 to 3.
        assertEquals(1, spans.length);
        assertEquals(0, shown.getSpanStart(spans[0]));
        assertEquals(3, shown.getSpanEnd(spans[0]));

        // A tap on the row calls the contact's number.
        list.getChildAt(0).findViewById(R.id.primary_action_view).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The contact's number is called exactly as stored, without formatting.
        assertEquals("5551234", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void typedDigitsFindACallFromANumberWithNoContactAndItsDetailOpens() throws Exception {
        insertSims(0);
        insertContact("Alice Smith", "5551234");
        insertCall("8005550199", 1000L);
        // With more contacts the call's row is below the screen until they drop out; it then takes
        // a contact's row view.
        for (int i = 2; i <= 4; i++) {
            // Adds 5552000, 5553000 and 5554000, which with Alice's 5551234 all contain 55, as
            // does the call's 8005550199.
            insertContact("Bob " + i, "555" + i + "000");
        }
        startTab();

        press(R.id.contacts_dialpad_five_layout, R.id.contacts_dialpad_five_layout);
        ListView list = mActivity.findViewById(R.id.freq_call_list);
        // Typing 55 gives five rows: the four contacts and the call.
        waitFor(() -> rows(list) == 5, 5000);
        press(R.id.contacts_dialpad_zero_layout);
        // Adding 0 leaves one row: only 8005550199 contains 550, and none of the four contact
        // numbers does.
        waitFor(() -> rows(list) == 1, 5000);

        assertEquals(1, rows(list));
        View row = list.getChildAt(0);
        // With no contact, the name line shows the number formatted and the number line stays
        // empty.
        assertEquals("(800) 555-0199", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.number)).getText().toString());
        // The secondary icon opens the call's detail rather than calling.
        row.findViewById(R.id.secondary_action_icon_layout).performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = nextStarted();
        assertEquals("com.android.contacts.activities.ContactDetailActivity", detail.getComponent().getClassName());
        assertEquals("8005550199", detail.getStringExtra("EXTRA_CALL_LOG_NUMBER"));
        long[] ids = detail.getLongArrayExtra("EXTRA_CALL_LOG_IDS");
        assertEquals(1, ids.length);
        // The selected id is that of the single call log row passed.
        assertEquals(ids[0], detail.getLongExtra("EXTRA_ID_SELECTED", -1));
    }

    /** The list's result rows, without the blank space it keeps below them. */
    private static int rows(ListView list) {
        // getCount includes header and footer views, so they are taken off.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Where the highlight of the first row's name ends, -1 without one. */
    private static int highlightEnd(ListView list) {
        // Before any results arrive the list can have no child views.
        if (list.getChildCount() == 0) {
            return -1;
        }
        CharSequence name = ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText();
        // A plain string means no highlight has been applied yet.
        if (!(name instanceof Spanned)) {
            return -1;
        }
        Spanned shown = (Spanned) name;
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // Only the first span's end is reported, which is enough for a single highlight.
        return spans.length == 0 ? -1 : shown.getSpanEnd(spans[0]);
    }

    @Test
    public void menuOpensCallSettingsAndPastesANumber() throws Exception {
        insertSims(0);
        startTab();

        // clickMenuItem selects the item by id, as if chosen from the options menu.
        shadowOf(mActivity).clickMenuItem(R.id.menu_settings_dialer);
        assertEquals("android.telecom.action.SHOW_CALL_SETTINGS", nextStarted().getAction());

        // The clipboard text is what the paste item must put into the digits.
        mActivity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "4008123123"));
        shadowOf(mActivity).clickMenuItem(R.id.menu_paste);
        ShadowLooper.idleMainLooper();
        assertEquals("4008123123", digits().replaceAll("[^0-9]", ""));
    }

    @Test
    public void imeiCodeShowsTheDeviceIdentity() throws Exception {
        insertSims(0);
        mTelephony.setImei(0, "860000000000001");
        startTab();

        // Types *#06#; the code is caught as it is typed, without the dial button, and the dialog
        // shows while the digits are cleared.
        press(R.id.contacts_dialpad_star_layout, R.id.contacts_dialpad_pound_layout, R.id.contacts_dialpad_zero_layout,
                R.id.contacts_dialpad_six_layout, R.id.contacts_dialpad_pound_layout);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Device identity", shadowOf(dialog).getTitle().toString());
        // The message must contain the IMEI set on slot 0.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("860000000000001"));
        assertEquals("", digits());
    }

    @Test
    public void aMenuBuiltWithAnItemActionConsumesTheSelectedItem() {
        DialpadOptionsMenu.Builder builder = new DialpadOptionsMenu.Builder(true, 0);
        builder.setDialpadOptionsItemSelectedAction(item -> true);
        // An item action returning true makes the menu report the item consumed with no further
        // handling, even for a null item.
        assertEquals(OptionItemConsumedState.STATE_consumedWithoutMoreHandling,
                builder.build().onOptionsMenuItemSelected(null).getState());
    }
}
