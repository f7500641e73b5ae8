package com.android.dialer.util;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Which phone account has an active visual voicemail source, and the subscription of an account.
 */
public final class ActiveAccountState {
    private final String mActiveAccountId;

    private ActiveAccountState(String activeAccountId) {
        mActiveAccountId = activeAccountId;
    }

    /**
     * The id of the account with an active voicemail source, or null when there is none.
     */
    public String getActiveAccountId() {
        return mActiveAccountId;
    }

    /**
     * The state of the active voicemail sources' accounts: the first of them is the active one.
     */
    public static ActiveAccountState getActiveAccountState(List<PhoneAccountHandle> accounts, Context context) {
        return new ActiveAccountState(accounts == null || accounts.isEmpty() ? null : accounts.get(0).getId());
    }

    /**
     * The subscription of the call-capable account whose id is accountId, or the invalid id.
     */
    public static int getSubId(Context context, List<PhoneAccountHandle> accounts, String accountId) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (accounts != null && telephonyManager != null) {
            for (PhoneAccountHandle account : accounts) {
                if (TextUtils.equals(account.getId(), accountId)) {
                    return telephonyManager.getSubscriptionId(account);
                }
            }
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }
}
