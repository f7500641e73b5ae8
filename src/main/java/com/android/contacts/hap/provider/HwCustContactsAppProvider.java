/*
 * Base hook whose yellow pages check always answers false.
 */
package com.android.contacts.hap.provider;

public class HwCustContactsAppProvider {
    public boolean addYellowPagesContactInList() {
        return false;
    }
}
