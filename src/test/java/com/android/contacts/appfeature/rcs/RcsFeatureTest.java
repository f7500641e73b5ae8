/*
 * Runs the app on a phone set up for RCS and checks three screens that ask the RCS service about
 * numbers: the contact detail, the call detail of a number without a contact, and the dial pad.
 * RcsPhone sets the RCS property, the feature framework package and the switch, and registers
 * RcsServiceApp for the bind intent before the application starts. Each test waits for the
 * screen's capability requests, sends an answer through the callback the screen registered for its
 * event id, and then checks the pre-call button or row. The static service clients are ended after
 * each test.
 */
package com.android.contacts.appfeature.rcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.ContactsApplication;
import com.android.contacts.appfeature.rcs.service.RcsService;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.calllog.CallLogFragmentTest;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.IfMsgplusCb;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RCS feature on a phone that has it: the application's start binds the RCS service, which the dial
 * pad, the contact detail and the call detail ask about numbers; their pre-call buttons follow its answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RcsFeatureTest.RcsPhone.class)
public class RcsFeatureTest {
    /** The RCS service app, as it would answer: a full RCS profile; it records the capability requests. */
    static class RcsServiceApp extends IfMsgplus.Stub {
        /**
         * Every number passed to either capability request method, in the order of the calls.
         */
        final List<String> mRequested = new ArrayList<>();
        /**
         * Callbacks keyed by event id; a second registration for the same id replaces the first.
         */
        final Map<Integer, IfMsgplusCb> mCallbacks = new HashMap<>();

        @Override
        public int registerCallback(int eventId, IfMsgplusCb callback) {
            mCallbacks.put(eventId, callback);
            return 0;
        }

        @Override
        public void unRegisterCallback(int eventId, IfMsgplusCb callback) {
            mCallbacks.remove(eventId);
        }

        @Override
        public boolean getLoginState() {
            return true;
        }

        @Override
        public int requestCapabilitiesInCsCall(String number) {
            mRequested.add(number);
            return 0;
        }

        @Override
        public boolean isRcsUeser(String number) {
            // With isRcsUeser false and getContactCapabilities null, the fake's only positive
            // capability is what answerPreCallCapable sends through a callback.
            return false;
        }

        @Override
        public String getValueByNameFromXml(String name) {
            // Only the hw_rcs_version key has a value; every other name answers null.
            return "hw_rcs_version".equals(name) ? "1" : null;
        }

        @Override
        public Capabilities getContactCapabilities(String number) {
            return null;
        }

        @Override
        public int requestContactCapabilities(String number) {
            mRequested.add(number);
            return 0;
        }

        @Override
        public int getNumMatch() {
            return 7;
        }

        @Override
        public boolean compareUri(String first, String second) {
            // Number matching is left to the platform's PhoneNumberUtils.compare.
            return PhoneNumberUtils.compare(first, second);
        }

        @Override
        public String getCurrentLoginUserNumber() {
            return "";
        }

        @Override
        public int getMaxGroupMemberSize() {
            return 100;
        }
    }

    /** A phone with the RCS product, the feature framework and the RCS service app, RCS switched on. */
    public static class RcsPhone extends ContactsApplication {
        /**
         * Static so the tests can reach the instance this test's application bound; each onCreate
         * replaces it.
         */
        static RcsServiceApp sRcsService;

        @Override
        public void onCreate() {
            // Everything here is set up before super.onCreate, so it is already in place when the
            // application's own start runs.
            ShadowSystemProperties.override("ro.config.hw_rcs_product", "true");
            PackageInfo framework = new PackageInfo();
            framework.packageName = "com.huawei.featurelayer.featureframework";
            shadowOf(getPackageManager()).installPackage(framework);
            Settings.Secure.putInt(getContentResolver(), "huawei_rcs_switcher", 1);
            sRcsService = new RcsServiceApp();
            // The bind intent maps to the fake service inside the process, so calls on the service
            // are plain method calls on sRcsService.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.huawei.msgplus.IfMsgplus").setPackage("com.huawei.rcsserviceapplication"),
                    new ComponentName("com.huawei.rcsserviceapplication", "com.huawei.rcs.service.RcsService"),
                    sRcsService);
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        // Registers the in-test providers that the inserts and the screens use.
        HostProviders.register();
    }

    /** The RCS service's clients are static: the next test's application binds its own. */
    @After
    public void tearDown() {
        new RcsService().endCapabilityService();
        RcsMsgUtils.getInstance(RuntimeEnvironment.getApplication()).end();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // Each round gives background work 50 ms of real time, then runs whatever that work
            // posted to the main looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The RCS service answers that the number can take a pre-call now. */
    private static void answerPreCallCapable(int event, String number) throws RemoteException {
        Capabilities capabilities = new Capabilities();
        capabilities.setIsSuptPreCall(true);
        capabilities.setIsOnLine(true);
        Bundle answer = new Bundle();
        answer.putString("phonenumber", number);
        answer.putParcelable("capabilitiesclass", capabilities);
        // The screen must have registered a callback for the event first; otherwise get returns
        // null and this line throws.
        RcsPhone.sRcsService.mCallbacks.get(event).handleEvent(event, answer);
        // Runs the main looper so work the answer posts is handled before the checks.
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the pre-call button opens the pre-call screen of the in-call UI for the number. */
    private static void tapStartsThePreCall(Activity activity, View button, String number) {
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
        button.performClick();
        // The click's started intent is captured by the activity's shadow instead of being run.
        Intent preCall = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.incallui.RcsPreCallActivity", preCall.getComponent().getClassName());
        assertEquals(number, preCall.getStringExtra("pre_call_number"));
    }

    @Test
    public void theContactDetailAsksItsNumbersAndANumbersPreCallButtonFollowsTheAnswer() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        values.put(RawContacts.ACCOUNT_NAME, "Phone");
        // A raw contact under the Phone account name with two numbers; its aggregate contact id is
        // read back to open the detail.
        long rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
        for (String number : new String[] {"5550100", "5550199"}) {
            values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            resolver.insert(Data.CONTENT_URI, values);
        }
        long contactId;
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            contactId = cursor.getLong(0);
        }
        Activity activity = ProgramStart.start(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).get();
        // About two seconds of real time for the detail to load and send its capability requests.
        idle(40);
        RcsServiceApp rcsService = RcsPhone.sRcsService;
        // The detail registers for event 1501 and asks about both numbers, in any order.
        assertTrue(rcsService.mCallbacks.containsKey(1501));
        assertTrue(rcsService.mRequested.toString(), rcsService.mRequested.containsAll(List.of("5550100", "5550199")));
        ListView numbers = activity.findViewById(com.huawei.contacts.R.id.detail_list);
        // Before any answer, the first number's pre-call button is disabled.
        assertFalse(numbers.getChildAt(0).findViewById(com.huawei.contacts.R.id.rcs_call_action).isEnabled());

        answerPreCallCapable(1501, "5550100");
        // The answer for 5550100 enables only that row's button, and the second number stays
        // disabled.
        idle(2);
        View row = numbers.getChildAt(0);
        assertEquals("5550100", ((TextView) row.findViewById(com.huawei.contacts.R.id.data)).getText().toString());
        tapStartsThePreCall(activity, row.findViewById(com.huawei.contacts.R.id.rcs_call_action), "5550100");
        assertFalse(numbers.getChildAt(1).findViewById(com.huawei.contacts.R.id.rcs_call_action).isEnabled());
    }

    @Test
    public void theCallDetailOfANumberWithoutContactShowsThePreCallButtonOnTheAnswer() throws Exception {
        ContentValues call = new ContentValues();
        // An incoming call, dated now, from a number that no contact has.
        call.put(Calls.NUMBER, "5550123");
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        call.put(Calls.DATE, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, call);
        FragmentActivity people = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();
        ListView log = CallLogFragmentTest.callLogOfDialpadTab(people).getListView();
        // Polls up to 100 times until the call log shows a row past its headers.
        for (int i = 0; i < 100 && log.getChildCount() <= log.getHeaderViewsCount(); i++) {
            idle(1);
        }
        // Drains the activities started while the app opened, so the next one read is the detail
        // that the tap starts.
        while (shadowOf(people).getNextStartedActivity() != null) {
            // Only what the tap starts counts.
        }
        // The first row after the headers is the inserted call.
        log.getChildAt(log.getHeaderViewsCount()).findViewById(R.id.primary_action_view).performClick();
        Activity detail = ProgramStart.start(shadowOf(people).getNextStartedActivity()).get();
        idle(40);
        assertTrue(RcsPhone.sRcsService.mRequested.toString(), RcsPhone.sRcsService.mRequested.contains("5550123"));

        View button = detail.findViewById(com.huawei.contacts.R.id.calllog_history)
                .findViewById(com.huawei.contacts.R.id.rcs_call_action);
        // The call detail hides the button until an answer arrives, then shows and enables it once
        // event 1508 answers.
        assertEquals(View.GONE, button.getVisibility());
        answerPreCallCapable(1508, "5550123");
        tapStartsThePreCall(detail, button, "5550123");
    }

    @Test
    public void typedNumberIsAskedOfTheRcsServiceAndThePreCallRowFollowsItsAnswer() throws Exception {
        ActivityController<? extends Activity> controller = ProgramStart.start(ProgramStart.intentFrom(new String[0]));
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        idle(30);
        // Moves the clock two seconds past the start before any key is pressed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        RcsServiceApp rcsService = RcsPhone.sRcsService;
        assertTrue(rcsService.mCallbacks.containsKey(1505));

        // The keys 1, 3, 8, 0, 0, 1, 3 type 1380013.
        for (int id : new int[] {R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_three_layout,
                R.id.contacts_dialpad_eight_layout, R.id.contacts_dialpad_zero_layout, R.id.contacts_dialpad_zero_layout,
                R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_three_layout}) {
            View key = activity.findViewById(id);
            long now = SystemClock.uptimeMillis();
            // Each key gets a down and then an up 50 ms later at the same point.
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            ShadowLooper.idleMainLooper();
        }
        // After 1100 ms of idle time exactly one request has gone out, for the whole typed number
        // and none of its prefixes.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("1380013"), rcsService.mRequested);

        // Answering on event 1505, which the dial pad registered, shows the pre-call row with the
        // call-to-pre-call text.
        answerPreCallCapable(1505, "1380013");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rcs_call_view).getVisibility());
        assertEquals(activity.getString(com.huawei.contacts.R.string.menu_call_to_precall),
                ((TextView) activity.findViewById(R.id.rcs_call_text)).getText().toString());
    }
}
