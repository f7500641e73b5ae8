/*
 * Default encrypted-call hooks: the setter discards its value and the getter reports false.
 */
package com.android.contacts;

public class HwCustPhoneCallDetails {
    public void setEncryptCall(boolean isEncryptCall) {
    }

    public boolean isEncryptCall() {
        return false;
    }
}
