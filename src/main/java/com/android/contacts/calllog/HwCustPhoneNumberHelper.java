/*
 * Default voicemail tag hook, which returns an empty string.
 */
package com.android.contacts.calllog;

public class HwCustPhoneNumberHelper {
    public String getVoicemailTag() {
        return "";
    }
}
