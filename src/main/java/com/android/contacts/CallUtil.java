package com.android.contacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;

import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.util.HwLog;

/**
 * Placing calls: the intent that calls a number, and starting it.
 */
public class CallUtil {
    private static final String TAG = "CallUtil";

    protected CallUtil() {
    }

    /**
     * The intent that calls the number (a SIP address over SIP).
     */
    public static Intent getCallIntent(String number) {
        String scheme = PhoneNumberUtils.isUriNumber(number) ? PhoneAccount.SCHEME_SIP : PhoneAccount.SCHEME_TEL;
        return new Intent(Intent.ACTION_CALL, Uri.fromParts(scheme, number, null));
    }

    /**
     * Starts the call the intent describes.
     */
    public static void makeCall(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            HwLog.w(TAG, "makeCall: the call can't be placed");
        }
    }

    /**
     * Whether a calling account can send a subject with the call.
     */
    public static boolean isCallWithSubjectSupported(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return false;
        }
        try {
            for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
                PhoneAccount account = telecomManager.getPhoneAccount(handle);
                if (account != null && account.hasCapabilities(PhoneAccount.CAPABILITY_CALL_SUBJECT)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            HwLog.w(TAG, "isCallWithSubjectSupported: no permission to read the accounts");
        }
        return false;
    }

    /**
     * The intent that calls the number through the card in the slot (0 or 1); without such a card
     * the system picks one.
     */
    public static Intent getCallIntent(String number, int slotId) {
        Intent intent = getCallIntent(number);
        Context context = ContactsApplication.getContext();
        PhoneAccountHandle account = context == null ? null : VtLteUtils.getAccountForSlot(context, slotId);
        if (account != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
        }
        return intent;
    }

    /**
     * Whether calls over the internet (SIP) can be made: the device supports SIP calling.
     */
    public static boolean internetCallsEnable(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP_VOIP);
    }

    /**
     * The intent that calls the number, telling the phone app where the call comes from when an
     * origin is given.
     */
    public static Intent getCallIntent(String number, String callOrigin) {
        Intent intent = getCallIntent(number);
        if (callOrigin != null) {
            intent.putExtra("com.android.phone.CALL_ORIGIN", callOrigin);
        }
        return intent;
    }

    /**
     * The uri that calls the number: a SIP address over SIP, any other number over the phone.
     */
    public static Uri getCallUri(String number) {
        String scheme = PhoneNumberUtils.isUriNumber(number) ? PhoneAccount.SCHEME_SIP : PhoneAccount.SCHEME_TEL;
        return Uri.fromParts(scheme, number, null);
    }

    /**
     * Notes in the log where a call was placed from.
     */
    public static void calloutLog(String tag, String from) {
        HwLog.i(TAG, false, tag + " places a call from the " + from);
    }

    /**
     * The intent that calls the address the URI names (tel: or sip:).
     */
    public static Intent getCallIntent(Uri uri) {
        return new Intent(Intent.ACTION_CALL, uri);
    }
}
