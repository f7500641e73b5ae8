/*
 * A Robolectric test of the SIM-choosing activity. Setup makes two ready SIMs with subscriptions 1
 * and 2 and matching telecom phone accounts. readCards then waits until the SIM library reports
 * the expected cards. Each test starts the chooser with a tel: intent and checks the call intent
 * it started and that the chooser finishes.
 */
package com.android.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.start.ProgramStart;
import com.huawei.simstate.SimStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ChooseSubActivityTest {
    private Application mApp;
    private ShadowTelephonyManager mTelephony;

    @Before
    public void twoCards() {
        mApp = RuntimeEnvironment.getApplication();
        // Grants the phone and contacts permissions before any SIM or call code runs.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        mTelephony = shadowOf(mApp.getSystemService(TelephonyManager.class));
        // Two modem slots, both ready; the second test marks slot 1 absent before reading the
        // cards.
        mTelephony.setActiveModemCount(2);
        mTelephony.setSimState(0, TelephonyManager.SIM_STATE_READY);
        mTelephony.setSimState(1, TelephonyManager.SIM_STATE_READY);
        // Subscription 1 sits in slot 0 and subscription 2 in slot 1.
        shadowOf(mApp.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        for (String id : new String[] {"1", "2"}) {
            // Each phone account id equals a subscription id, so slot 1's call carries account
            // "2".
            PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id);
            mApp.getSystemService(TelecomManager.class).registerPhoneAccount(
                    PhoneAccount.builder(handle, "SIM " + id).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }
        // Drops the SIM state singleton an earlier test may have built, so readCards creates it
        // fresh from this setup.
        SimStateManager.destroy();
    }

    /** The cards as the phone reads them once it has started. */
    private void readCards(boolean isSecondEnabled) throws InterruptedException {
        SimStateManager.getInstance(mApp);
        // As the system's SIM-state broadcast has the SIM library read the cards again (the flags it
        // keeps are static: an earlier test's may still be set).
        com.huawei.simstate.SimFactoryManager.notifySimStateChanged(mApp, 0);
        // Polls up to 100 times at 20 ms, about two seconds, until slot 0 is enabled and slot 1
        // matches isSecondEnabled; if that never happens the loop just ends and the test goes on.
        for (int i = 0; i < 100 && !(SimFactoryManager.isSimEnabled(0)
                && SimFactoryManager.isSimEnabled(1) == isSecondEnabled); i++) {
            Thread.sleep(20);
        }
    }

    private static Intent chooseSub() {
        // The number is passed as a tel: URI, so the call intent's data string is "tel:10086".
        return new Intent("com.android.contacts.action.CHOOSE_SUB", Uri.fromParts("tel", "10086", null))
                .putExtra("extra_is_dial_assistant_enable", true);
    }

    @Test
    public void theChosenCardCallsTheNumber() throws Exception {
        readCards(true);
        // get() returns the started activity once it is up.
        Activity chooser = ProgramStart.start(chooseSub()).get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // One list row per enabled card.
        assertEquals(2, dialog.getListView().getCount());

        // Row index 1 is the slot-1 card, so the call must carry account "2".
        shadowOf(dialog).clickOnItem(1);
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        PhoneAccountHandle account = call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        assertEquals("2", account.getId());
        // The chooser finishes once the call is handed off.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void withOneCardTheCallGoesOutAtOnce() throws Exception {
        mTelephony.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        // With slot 1 absent, no dialog is checked; the call goes out at once on the only card,
        // account "1".
        readCards(false);
        Activity chooser = ProgramStart.start(chooseSub()).get();
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals("tel:10086", call.getDataString());
        PhoneAccountHandle account = call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        assertEquals("1", account.getId());
        assertTrue(chooser.isFinishing());
    }
}
