package com.android.contacts.appfeature.rcs.callback;

import android.content.Context;

/**
 * What the RCS feature asks of the contacts app's common helpers: number formatting and the SIM
 * accounts' setup.
 */
public interface ICommonUtilsCallBack {
    String formatNumber(Context context, String number);

    void initSimAndAccount();
}
