package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;

import com.huawei.simstate.SimFactoryManager;

/**
 * Builds and places the dial pad's calls: a call intent for a number, on a SIM slot's phone account
 * or on a SIP account, and the phone's call settings. Placing a call is the app's CallUtil's.
 */
public class CallUtil extends com.android.contacts.CallUtil {
    private static final ComponentName TELEPHONY_CONNECTION_SERVICE = new ComponentName("com.android.phone",
            "com.android.services.telephony.TelephonyConnectionService");

    private CallUtil() {
    }

    /**
     * A call intent for the number, on no particular account.
     */
    public static Intent getCallIntent(Context context, String number) {
        return getCallIntent(context, number, -1, false, null);
    }

    /**
     * A call intent for the number, on the phone account of the SIM slot (-1: none).
     */
    public static Intent getCallIntent(Context context, String number, int slotId) {
        return getCallIntent(context, number, slotId, false, null);
    }

    /**
     * A call intent for the number.
     *
     * @param slotId the SIM slot whose phone account places the call, -1 for none
     * @param useSip whether the number is called as a SIP address
     * @param accountHandle the account that places the call; when null the slot's account does
     */
    public static Intent getCallIntent(Context context, String number, int slotId, boolean useSip,
            PhoneAccountHandle accountHandle) {
        Uri uri = useSip ? Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null) : getCallUri(number);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PhoneAccountHandle handle = accountHandle;
        if (handle == null && slotId >= 0) {
            handle = makePstnPhoneAccountHandleWithPrefix(context, false, slotId);
        }
        if (handle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        }
        return intent;
    }

    /**
     * A tel: URI for a phone number, a sip: URI for a SIP address.
     */
    public static Uri getCallUri(String number) {
        if (number != null && PhoneNumberUtils.isUriNumber(number)) {
            return Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null);
        }
        return Uri.fromParts("tel", number, null);
    }

    /**
     * Places the call of the intent on the SIP account.
     */
    public static void makeSipCall(Context context, Intent intent, PhoneAccountHandle accountHandle) {
        if (intent != null && accountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        }
        makeCall(context, intent);
    }

    /**
     * The telephony phone account of the SIM slot: its id is the slot's subscription id, with the
     * prefix "E" for emergency calls. Null when the slot has no subscription.
     */
    public static PhoneAccountHandle makePstnPhoneAccountHandleWithPrefix(Context context, boolean isEmergency,
            int slotId) {
        int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slotId);
        if (!SimFactoryManager.isValidSubscriptionId(subId)) {
            return null;
        }
        return new PhoneAccountHandle(TELEPHONY_CONNECTION_SERVICE, (isEmergency ? "E" : "") + subId);
    }

    /**
     * The phone's call settings.
     */
    public static Intent getCallSettingsIntent() {
        Intent intent = new Intent(TelecomManager.ACTION_SHOW_CALL_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Logs that a call goes out, and from where.
     */
    public static void calloutLog(String tag, String msg) {
        HwLog.i(tag, "CALLOUT " + msg);
    }
}
