/*
 * Stand-in for the Huawei framework class android.telephony.HwTelephonyManager, which android-all
 * lacks and no registry serves: SIM and IMS facts read from TelephonyManager, SubscriptionManager and
 * the carrier config of the host. The host has no virtual SIM, no Huawei platform and no PESN.
 */
package android.telephony;

import android.app.ActivityThread;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;

import com.huawei.android.telephony.TelephonyManagerEx;

public class HwTelephonyManager {
    private static final HwTelephonyManager DEFAULT = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return DEFAULT;
    }

    private static TelephonyManager telephony() {
        return ActivityThread.currentApplication().getSystemService(TelephonyManager.class);
    }

    /** The manager of one subscription; the default one where the host keeps none apart. */
    static TelephonyManager forSubscription(int subId) {
        TelephonyManager manager = telephony().createForSubscriptionId(subId);
        return manager == null ? telephony() : manager;
    }

    private static SubscriptionManager subscriptions() {
        return ActivityThread.currentApplication().getSystemService(SubscriptionManager.class);
    }

    /** The subscription a phone account stands for, as the account's id names it. */
    public static int getSubIdForPhoneAccount(PhoneAccount account) {
        if (account == null) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        PhoneAccountHandle handle = account.getAccountHandle();
        return telephony().getSubscriptionId(handle);
    }

    public static String getSimOperatorName(int subId) {
        return forSubscription(subId).getSimOperatorName();
    }

    public static boolean isWifiCallingAvailable() {
        return telephony().isWifiCallingAvailable();
    }

    public static boolean isVideoCallingEnabled() {
        return telephony().isVideoCallingEnabled();
    }

    public String getMeid() {
        return telephony().getMeid();
    }

    public String getMeid(int slotId) {
        return telephony().getMeid(slotId);
    }

    /** The pseudo ESN of a CDMA phone; the host has none. */
    public String getPesn() {
        return null;
    }

    public String getPesn(int slotId) {
        return null;
    }

    public boolean isImeiBindSlotSupported() {
        return false;
    }

    /** 1 while the SIM in the slot is ready (active), else 0. */
    public int getSubState(long slotId) {
        return telephony().getSimState((int) slotId) == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    public int getVSimOccupiedSubId() {
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public boolean isPlatformSupportVsim() {
        return false;
    }

    public boolean isVSimEnabled() {
        return false;
    }

    public boolean isMTKPlatform() {
        return false;
    }

    public boolean isQcomPlatform() {
        return false;
    }

    public int getDefault4GSlotId() {
        return TelephonyManagerEx.getDefault4GSlotId();
    }

    public boolean isImsRegistered() {
        return telephony().isImsRegistered();
    }

    public boolean isImsRegistered(int subId) {
        return forSubscription(subId).isImsRegistered();
    }

    public boolean isWifiCallingAvailable(int subId) {
        return forSubscription(subId).isWifiCallingAvailable();
    }

    public boolean isEuicc(int slotId) {
        SubscriptionInfo info = subscriptions().getActiveSubscriptionInfoForSimSlotIndex(slotId);
        return info != null && info.isEmbedded();
    }

    /** The name the user gave the SIM in the slot; "" when the slot holds none. */
    public String getUserEditSimNameBySlotId(int slotId) {
        SubscriptionInfo info = subscriptions().getActiveSubscriptionInfoForSimSlotIndex(slotId);
        return info == null || info.getDisplayName() == null ? "" : info.getDisplayName().toString();
    }

    /** Whether VoLTE is available on the SIM in the slot; false for an empty slot. */
    public boolean isVolteAvailable(int slotId) {
        SubscriptionInfo info = subscriptions().getActiveSubscriptionInfoForSimSlotIndex(slotId);
        return info != null && forSubscription(info.getSubscriptionId()).isVolteAvailable();
    }
}
