/*
 * Keeps the encrypted-call flag given by the caller and reports it back.
 */
package com.android.contacts;

public class HwCustPhoneCallDetailsImpl extends HwCustPhoneCallDetails {
    /**
     * Starts false, so a call counts as unencrypted until the setter runs.
     */
    private boolean mIsEncryptCall = false;

    public void setEncryptCall(boolean isEncryptCall) {
        this.mIsEncryptCall = isEncryptCall;
    }

    public boolean isEncryptCall() {
        return this.mIsEncryptCall;
    }
}
