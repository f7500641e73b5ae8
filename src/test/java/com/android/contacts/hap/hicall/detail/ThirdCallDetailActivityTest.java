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
import android.provider.CallLog.Calls;
import android.os.SystemProperties;
import android.view.Menu;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.calllog.CallLogFragmentTest;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The detail of a call placed through another app (MeeTime's third-party calls), opened from the call log
 * of a product with HiCall: the product's property is read once per process, so this class runs in a
 * sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.contacts.hap.hicall.detail")
public class ThirdCallDetailActivityTest {
    private static final String APP_INFO = "{\"third_party_call_type\":0,\"caller_app_name\":\"org.example.chat\","
            + "\"caller_display_info1\":\"Kim\",\"caller_display_info2\":\"Example Chat\"}";

    /** The call feature bit of a call that MeeTime placed (CaasUtils.isHiCallbyFeature). */
    private static final int HICALL_FEATURE = 0x40000000;

    private Application mApp;

    @BeforeClass
    public static void hiCallProduct() {
        SystemProperties.set("ro.config.hicall", "true");
        SystemProperties.set("ro.build.hw_emui_api_level", "25");
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        HostProviders.register();
    }

    @Test
    public void theCallLogOpensTheCallersCallsThroughThatApp() throws Exception {
        long now = System.currentTimeMillis();
        insertCall("5550123", now - 90_000L, null);
        insertCall("5550123", now - 60_000L, APP_INFO);
        insertCall("5550123", now - 30_000L, APP_INFO);
        insertCall("5550999", now - 10_000L, APP_INFO);
        FragmentActivity people = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();
        ListView log = CallLogFragmentTest.callLogOfDialpadTab(people).getListView();
        waitFor(() -> log.getChildCount() > log.getHeaderViewsCount() + 1);
        while (shadowOf(people).getNextStartedActivity() != null) {
            // Only what the tap starts counts.
        }
        // The newest row is the other number's; the next is the caller's group.
        log.getChildAt(log.getHeaderViewsCount() + 1).findViewById(R.id.primary_action_view).performClick();
        Intent open = shadowOf(people).getNextStartedActivity();
        assertTrue(mApp.getPackageManager().resolveActivity(open, 0) != null);

        Activity activity = ProgramStart.start(open).get();

        ListView calls = activity.findViewById(R.id.calllog_history);
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() - calls.getHeaderViewsCount() == 2);
        List<String> texts = ProgramStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("name: Kim"));
        assertTrue(texts.toString(), texts.contains("profession: via org.example.chat"));
    }

    @Test
    public void itsMenuOffersBlockingAndResetMarkErasesThatCallersCalls() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_SMS);
        long now = System.currentTimeMillis();
        long first = insertCall("5550123", now - 60_000L, APP_INFO);
        insertCall("5550123", now - 30_000L, APP_INFO);
        insertCall("5550999", now - 10_000L, APP_INFO);
        Activity activity = ProgramStart.start(thirdCallIntent("5550123", first)).get();
        ListView calls = activity.findViewById(R.id.calllog_history);
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() - calls.getHeaderViewsCount() == 2);

        // The host has no blocked-numbers provider here: the number reads as not blocked.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Block", menu.findItem(R.id.menu_detail_add_to_blacklist).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_detail_reset_mark);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Reset mark", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> countCalls() == 1);
        try (Cursor left = mApp.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            left.moveToFirst();
            assertEquals("5550999", left.getString(left.getColumnIndex(Calls.NUMBER)));
        }
    }

    private int countCalls() {
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The extras CallLogCallDetailIntentProvider puts for a caller's call from another app. */
    private Intent thirdCallIntent(String number, long callId) {
        return new Intent().setClassName(mApp, "com.android.contacts.hap.hicall.detail.ThirdCallDetailActivity")
                .putExtra("EXTRA_CALL_LOG_NUMBER", number)
                .putExtra("EXTRA_CALL_LOG_IDS", new long[] {callId})
                .putExtra("is_from_third", true)
                .putExtra("extra_app_info", APP_INFO)
                .putExtra("extra_caller_app_name", "org.example.chat")
                .putExtra("INTENT_FROM_DIALER", false)
                .putExtra("extra_third_call_is_calleee", false)
                .putExtra("extra_is_my_device", false)
                .putExtra("extra_third_call_name", "Kim")
                .putExtra("extra_caller_display_info", "Example Chat");
    }

    private long insertCall(String number, long date, String appInfo) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.DATE, date);
        values.put(Calls.DURATION, 30);
        values.put(Calls.TYPE, Calls.INCOMING_TYPE);
        values.put(Calls.FEATURES, HICALL_FEATURE);
        values.put("data5", appInfo);
        return Long.parseLong(mApp.getContentResolver().insert(Calls.CONTENT_URI, values).getLastPathSegment());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
