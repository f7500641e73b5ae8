/*
 * Tests the SIM state layer against the shadow TelephonyManager. It covers SimFactoryManager's
 * static queries on slots, country and call state, and the receiver path that turns system SIM and
 * operator broadcasts into local broadcasts. Each test starts from a two-modem phone with phone
 * and contacts permissions and a destroyed SimStateManager, so no manager from an earlier test
 * answers. listenLocally records every matching local broadcast in mLocal, in arrival order.
 */
package com.huawei.simstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimStateTest {
    private Application mApp;
    private ShadowTelephonyManager mTelephony;
    private final List<Intent> mLocal = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        mTelephony = shadowOf(mApp.getSystemService(TelephonyManager.class));
        mTelephony.setActiveModemCount(2);
        SimStateManager.destroy();
    }

    private void listenLocally(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents are kept in arrival order, because the tests check both the count and
                // the order.
                mLocal.add(intent);
            }
        }, filter);
    }

    @Test
    public void simFactsComeFromTelephony() {
        mTelephony.setSimState(0, TelephonyManager.SIM_STATE_READY);
        mTelephony.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        mTelephony.setSimCountryIso("cn");
        // Off-hook is the call state that phoneIsInUse must report as in use.
        mTelephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        // Created after the telephony values are set. The static queries below are checked against
        // those values.
        SimFactoryManager.getInstance(mApp);
        assertTrue(SimFactoryManager.isDualSim());
        assertTrue(SimFactoryManager.checkSIM1CardPresentState(mApp));
        assertFalse(SimFactoryManager.checkSIM2CardPresentState(mApp));
        assertEquals(TelephonyManager.SIM_STATE_ABSENT, SimFactoryManager.getSimState(mApp, 1));
        assertEquals("cn", SimFactoryManager.getSimCountryIso(mApp, 0));
        assertTrue(SimFactoryManager.phoneIsInUse(mApp));
    }

    @Test
    public void singleSimPhoneHasNoSecondCard() {
        mTelephony.setActiveModemCount(1);
        // Slot 1 holds a ready SIM, but the phone has one modem, so the phone must not count as
        // dual-SIM and the second card must still read as absent.
        mTelephony.setSimState(1, TelephonyManager.SIM_STATE_READY);

        SimFactoryManager.getInstance(mApp);

        assertFalse(SimFactoryManager.isDualSim());
        assertFalse(SimFactoryManager.checkSIM2CardPresentState(mApp));
    }

    @Test
    public void simStateBroadcastRefreshesTheCardsAndTellsTheApp() {
        listenLocally("com.huawei.simstate.ACTION_SIM_STATE_CHANGED", "android.intent.action.SIM_STATE_CHANGED");
        mTelephony.setSimState(0, TelephonyManager.SIM_STATE_READY);

        mApp.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY")
                .putExtra("phone", 0));
        // Delivers the system broadcast and lets the local broadcasts it triggers run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SimFactoryManager.isSIM1CardPresent(mApp));
        assertEquals(2, mLocal.size());
        // The system action arrives first, then the app's own action, carrying key_sub_id 0 for
        // phone 0.
        assertEquals("android.intent.action.SIM_STATE_CHANGED", mLocal.get(0).getAction());
        assertEquals("com.huawei.simstate.ACTION_SIM_STATE_CHANGED", mLocal.get(1).getAction());
        assertEquals(0, mLocal.get(1).getIntExtra("key_sub_id", -1));
    }

    @Test
    public void simStateBroadcastWithoutPhonePermissionIsDropped() {
        listenLocally("com.huawei.simstate.ACTION_SIM_STATE_CHANGED");
        // With READ_PHONE_STATE denied, no local broadcast may follow the system one.
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        mApp.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("phone", 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mLocal.isEmpty());
    }

    @Test
    public void operatorNamesReachTheDialPadOnceTheSimLibraryStarts() {
        listenLocally("com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED");
        // getInstance runs before the operator broadcast is sent, and the test expects the name to
        // be forwarded after it.
        SimFactoryManager.getInstance(mApp);

        // A SUB1 operator change with both PLMN and SPN shown; only the PLMN text is checked on
        // the forwarded intent.
        mApp.sendBroadcast(new Intent("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED")
                .putExtra("showPlmn", true).putExtra("plmn", "Carrier A").putExtra("showSpn", true)
                .putExtra("spn", "Net B"));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one local broadcast follows the one system broadcast.
        assertEquals(1, mLocal.size());
        assertEquals("Carrier A", mLocal.get(0).getStringExtra("plmn"));
    }
}
