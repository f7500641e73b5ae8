package com.android.contacts.hap.sim;

import com.android.contacts.model.account.AccountType;

/**
 * The account the contacts of one SIM card are kept in ("sim1" of com.android.huawei.sim, "sim2" of
 * com.android.huawei.secondsim): they can be edited, and are written back to the card.
 */
public class SimAccountType extends AccountType {
    public final String accountName;

    public SimAccountType(String accountType, String accountName, CharSequence label) {
        super(accountType, null, label, true);
        this.accountName = accountName;
    }
}
