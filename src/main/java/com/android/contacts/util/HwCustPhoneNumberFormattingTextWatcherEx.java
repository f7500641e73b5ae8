/*
 * Default formatting hooks: the string and position methods return their first argument unchanged,
 * and separator removal is reported as off.
 */
package com.android.contacts.util;

public class HwCustPhoneNumberFormattingTextWatcherEx {

    public String getCustformatStr(String formatNumber, int curPos) {
        return formatNumber;
    }

    public int getCustRememberedPos(int rememberedPos) {
        return rememberedPos;
    }

    public boolean isCustRemoveSep() {
        return false;
    }

    public String stripNoSep(String strBeforFormt) {
        return strBeforFormt;
    }
}
