/*
 * Checks that the widget's agent activity, started with a JSON "params" extra that holds
 * SHOW_CALL_LOG and a call-log row id, opens the contact detail screen for that call and then
 * finishes. The test inserts a missed call through the registered host providers and builds the
 * launch intent with ProgramStart. It then reads the intent the agent started from the Robolectric
 * shadow.
 */
package com.huawei.contacts.form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog.Calls;

import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The missed-calls widget's agent: SHOW_CALL_LOG with a call's id opens that call's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FormAgentActivityTest {
    @Test
    public void showCallLogOpensTheCallsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        HostProviders.register();
        Intent start = ProgramStart.intentFrom(new String[] {FormAgentActivity.class.getName()});
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5550123");
        call.put(Calls.TYPE, Calls.MISSED_TYPE);
        call.put(Calls.DATE, System.currentTimeMillis());
        // The params carry only the row id, so the "5550123" expected on the detail intent must
        // come from the agent looking the call up in the provider.
        long id = ContentUris.parseId(app.getContentResolver().insert(Calls.CONTENT_URI, call));
        start.putExtra("params", "{\"action\":\"SHOW_CALL_LOG\",\"id\":" + id + "}");

        Activity agent = ProgramStart.start(start).get();

        Intent detail = shadowOf(agent).getNextStartedActivity();
        assertEquals("com.android.contacts.activities.ContactDetailActivity", detail.getComponent().getClassName());
        // The detail intent carries the call as an array holding just this one id, along with the
        // number read back from the row.
        assertArrayEquals(new long[] {id}, detail.getLongArrayExtra("EXTRA_CALL_LOG_IDS"));
        assertEquals("5550123", detail.getStringExtra("EXTRA_CALL_LOG_NUMBER"));
        // The agent only forwards the request and closes once it has started the detail.
        assertTrue(agent.isFinishing());
    }
}
