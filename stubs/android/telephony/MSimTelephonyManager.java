/*
 * Stand-in for the multi-SIM class android.telephony.MSimTelephonyManager, which android-all lacks
 * and no registry serves: per-slot telephony facts read from TelephonyManager, each slot through the
 * manager of the subscription in it.
 */
package android.telephony;

import android.app.ActivityThread;
import android.content.Context;

import com.huawei.android.telephony.SubscriptionManagerEx;

/**
 * Each from or getDefault call builds a new wrapper around the context's TelephonyManager.
 * Per-slot reads use the first subscription id that SubscriptionManagerEx reports for the slot,
 * and fall back to the default manager when it reports null.
 */
public class MSimTelephonyManager {
    private final TelephonyManager mManager;

    private MSimTelephonyManager(Context context) {
        mManager = context.getSystemService(TelephonyManager.class);
    }

    public static MSimTelephonyManager from(Context context) {
        return new MSimTelephonyManager(context);
    }

    public static MSimTelephonyManager getDefault() {
        return new MSimTelephonyManager(ActivityThread.currentApplication());
    }

    private TelephonyManager forSlot(int slotId) {
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        return subIds == null ? mManager : HwTelephonyManager.forSubscription(subIds[0]);
    }

    public boolean isMultiSimEnabled() {
        return mManager.getActiveModemCount() > 1;
    }

    public int getCurrentPhoneType() {
        return mManager.getPhoneType();
    }

    public int getCurrentPhoneType(int slotId) {
        return forSlot(slotId).getPhoneType();
    }

    public boolean isNetworkRoaming(int slotId) {
        return forSlot(slotId).isNetworkRoaming();
    }

    public String getSimCountryIso(int slotId) {
        return forSlot(slotId).getSimCountryIso();
    }

    /** The slot of the default voice subscription. */
    public int getPreferredVoiceSubscription() {
        return SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultVoiceSubscriptionId());
    }

    public int getCallState(int slotId) {
        return forSlot(slotId).getCallState();
    }

    public String getVoiceMailNumber(int slotId) {
        return forSlot(slotId).getVoiceMailNumber();
    }

    public String getSimOperator(int slotId) {
        return forSlot(slotId).getSimOperator();
    }

    public String getNetworkOperatorName(int slotId) {
        return forSlot(slotId).getNetworkOperatorName();
    }

    public int getSimState(int slotId) {
        return mManager.getSimState(slotId);
    }

    public String getLine1Number(int slotId) {
        return forSlot(slotId).getLine1Number();
    }

    public boolean isVideoCallingEnabled() {
        return mManager.isVideoCallingEnabled();
    }
}
