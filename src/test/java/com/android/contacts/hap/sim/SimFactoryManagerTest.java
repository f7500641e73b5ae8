/*
 * Tests SimFactoryManager's listener notifications and CommonUtilMethods' lookup of the slot a
 * number was last called from, which reads the call log and maps a subscription id to a SIM slot.
 */
package com.android.contacts.hap.sim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.telephony.SubscriptionManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.start.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimFactoryManagerTest {
    @Test
    public void listenersHearCardChangesUntilRemoved() {
        List<Integer> heard = new ArrayList<>();
        // The method reference makes the list record each value passed to the listener.
        SimStateListener listener = heard::add;
        SimFactoryManager.addSimStateListener(listener);
        SimFactoryManager.notifySimStateChanged(1);
        // The looper is idled after each notify so any posted delivery runs; only the value sent
        // before removal, 1, may be heard.
        ShadowLooper.idleMainLooper();
        SimFactoryManager.removeSimStateListener(listener);
        SimFactoryManager.notifySimStateChanged(0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), heard);
    }

    @Test
    public void lastSlotOfANumberComesFromItsLatestCall() {
        HostProviders.register();
        Context context = RuntimeEnvironment.getApplication();
        // Subscription 7 is the only active one and sits in slot 1.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo());
        // With no calls for the number, the lookup gives -1.
        assertEquals(-1, CommonUtilMethods.queryCallNumberLastSlot("10086", context));
        insertCall(context, "10086", 1000L, "7");
        insertCall(context, "10086", 2000L, "nonsense");
        // The latest call, at date 2000, has an account id that is not a number, so the result
        // stays -1 although an older call used subscription 7.
        assertEquals(-1, CommonUtilMethods.queryCallNumberLastSlot("10086", context));
        insertCall(context, "10086", 3000L, "7");
        // A newer call at 3000 with id 7 maps to slot 1.
        assertEquals(1, CommonUtilMethods.queryCallNumberLastSlot("10086", context));
    }

    /**
     * Writes an outgoing call-log row whose PHONE_ACCOUNT_ID holds the given subscription id
     * string.
     */
    private static void insertCall(Context context, String number, long date, String subId) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        values.put(CallLog.Calls.PHONE_ACCOUNT_ID, subId);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
