/*
 * Fills the call log with incoming calls for one number, some tagged as coming through a
 * third-party app. It then opens the third-party call detail screen with extras that name the
 * caller and the app. With PhoneAsyncQueryHandler as the shadow, query results reach the main
 * looper later, so each test polls by idling the looper and sleeping until the expected rows
 * appear, for up to 500 rounds. The tests check that only calls through the named app are listed,
 * and that a tap on a call opens the call-back notice. They also check the Block menu title, that
 * reset mark erases only this caller's calls, and that the reset question survives recreation.
 */
package com.android.contacts.hap.hicall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.Menu;

import com.android.contacts.hap.hicall.PhoneAsyncQueryHandler;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdCallDetailActivityTest {
    /**
     * App info shared by every test: third-party call type 0, with the package that matches calls
     * tagged "com.example.chat".
     */
    private static final String APP_INFO = "{\"third_party_call_type\":0,\"caller_app_name\":\"com.example.chat\"}";

    /**
     * Inserts one 30-second incoming call dated minutesAgo before now; for example, 5 gives 300000
     * ms earlier. A non-null appPackage makes it a third-party call: data2 holds the type "0",
     * data3 the package, and data5 the JSON with display name Bo. A null package leaves an
     * ordinary call.
     */
    private static void insertCall(String number, long minutesAgo, String appPackage) {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, number);
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        call.put(Calls.DATE, System.currentTimeMillis() - minutesAgo * 60_000);
        call.put(Calls.DURATION, 30);
        if (appPackage != null) {
            call.put("data2", "0");
            call.put("data3", appPackage);
            call.put("data5", "{\"third_party_call_type\":0,\"caller_display_info1\":\"Bo\",\"caller_app_name\":\""
                    + appPackage + "\"}");
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, call);
    }

    @Test
    @Config(shadows = PhoneAsyncQueryHandler.class)
    public void showsTheCallersCallsThroughThatAppOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        HostProviders.register();
        // Three calls come from the same number: one through com.example.chat, one ordinary, and
        // one through another app. Only the first matches APP_INFO, so exactly one duration line
        // is expected.
        insertCall("13900000001", 5, "com.example.chat");
        insertCall("13900000001", 3, null);
        insertCall("13900000001", 1, "com.example.other");

        Intent intent = new Intent(app, ThirdCallDetailActivity.class)
                .putExtra("is_from_third", true)
                .putExtra("extra_app_info", APP_INFO)
                .putExtra("extra_caller_app_name", "Chat")
                .putExtra("extra_third_call_is_calleee", false)
                .putExtra("extra_third_call_name", "Bo")
                .putExtra("EXTRA_CALL_LOG_NUMBER", "13900000001");
        Activity detail = ProgramStart.start(intent).get();
        List<String> texts = ProgramStart.visibleTexts(detail);
        // Each round advances the main-looper clock by 100 ms and sleeps 10 ms of real time so the
        // worker thread can deliver its result; the 500 rounds bound the real sleep at about 5
        // seconds.
        for (int i = 0; i < 500 && texts.stream().noneMatch(line -> line.startsWith("duration:")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            texts = ProgramStart.visibleTexts(detail);
        }

        // The name line comes from extra_third_call_name, and the profession line is the source
        // string formatted with the extra_caller_app_name label, Chat.
        assertTrue(texts.toString(), texts.contains("name: Bo"));
        assertTrue(texts.toString(), texts.contains("profession: " + detail.getString(R.string.third_party_call_source, "Chat")));
        assertEquals(texts.toString(), 1, texts.stream().filter(line -> line.startsWith("duration:")).count());

        // A call through another app is called back from that app: a tap on it says so.
        detail.findViewById(R.id.call_detail_item_action).performClick();
        // A tap on the call item must start the disabled-call-back notice instead of a call.
        assertEquals(ThirdCallBackDisabledActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = PhoneAsyncQueryHandler.class)
    public void itsMenuOffersBlockingAndResetMarkErasesThatCallersCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.grantRequestedPermissions();
        HostProviders.register();
        // Two calls come from 13900000001 and one from 13900000002, all through the chat app; the
        // loop below waits for the first number's two rows.
        insertCall("13900000001", 5, "com.example.chat");
        insertCall("13900000001", 3, "com.example.chat");
        insertCall("13900000002", 1, "com.example.chat");
        Activity detail = ProgramStart.start(new Intent(app, ThirdCallDetailActivity.class)
                .putExtra("is_from_third", true)
                .putExtra("extra_app_info", APP_INFO)
                .putExtra("extra_caller_app_name", "Chat")
                .putExtra("extra_third_call_name", "Bo")
                .putExtra("EXTRA_CALL_LOG_NUMBER", "13900000001")).get();
        for (int i = 0; i < 500 && ProgramStart.visibleTexts(detail).stream()
                .filter(line -> line.startsWith("duration:")).count() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        // The host has no blocked-numbers provider here: the number reads as not blocked.
        Menu menu = shadowOf(detail).getOptionsMenu();
        assertEquals("Block", menu.findItem(R.id.menu_detail_add_to_blacklist).getTitle().toString());
        // clickMenuItem invokes the activity's menu handler directly, and idling then lets the
        // confirmation dialog appear.
        shadowOf(detail).clickMenuItem(R.id.menu_detail_reset_mark);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Reset mark", shadowOf(confirm).getTitle().toString());
        // Confirming starts the deletion, and the loop polls the raw call-log count until it drops
        // from 3 to 1.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && countCalls(app) != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The one row left must be the other number's call, which proves that reset removed only
        // this caller's calls.
        try (Cursor left = app.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("13900000002", left.getString(left.getColumnIndex(Calls.NUMBER)));
        }
    }

    @Test
    @Config(shadows = PhoneAsyncQueryHandler.class)
    public void theResetMarkQuestionKeepsItsTextWhenTheScreenTurns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.grantRequestedPermissions();
        insertCall("13900000001", 5, "com.example.chat");
        ActivityController<? extends Activity> controller = ProgramStart.start(new Intent(app, ThirdCallDetailActivity.class)
                .putExtra("is_from_third", true)
                .putExtra("extra_app_info", APP_INFO)
                .putExtra("extra_caller_app_name", "Chat")
                .putExtra("extra_third_call_name", "Bo")
                .putExtra("EXTRA_CALL_LOG_NUMBER", "13900000001"));
        // The question is opened without waiting for the calls to load; after recreate, the latest
        // dialog must still be showing with the same title.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_detail_reset_mark);
        ShadowLooper.idleMainLooper();

        controller.recreate();
        ShadowLooper.idleMainLooper();

        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Reset mark", shadowOf(confirm).getTitle().toString());
    }

    /**
     * Counts every call-log row, with no selection.
     */
    private static int countCalls(Application app) {
        try (Cursor cursor = app.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
