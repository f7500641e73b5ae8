/*
 * Adapts this app's phone number formatting and startup helpers to the ICommonUtilsCallBack
 * interface, so code that holds only the interface can reach them;
 * RcsContactUtils.transferUtilsCallBack passes a new instance to the loaded feature provider.
 */
package com.android.contacts.hap.rcs;

import android.content.Context;

import com.android.contacts.ContactsApplication;
import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.hap.AccountsDataManager;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.util.PhoneNumberFormatter;

public class CommonUtilsCallBack implements ICommonUtilsCallBack {
    @Override
    public String formatNumber(Context context, String number) {
        return PhoneNumberFormatter.formatNumber(context, number);
    }

    @Override
    public void initSimAndAccount() {
        // The application context is used because this method receives none; SIM handling is
        // initialised before the two account singletons are touched.
        SimFactoryManager.initSimFactoryManager();
        AccountTypeManager.getInstance(ContactsApplication.getContext()).hiCloudServiceLogOnOff();
        AccountsDataManager.getInstance(ContactsApplication.getContext()).preLoadAccountsDataInBackground();
    }
}
