/*
 * Forwards the static VCardConfig.setNotConvertPhoneNumber call unchanged.
 */
package com.android.contacts.hwsdk;

import com.android.vcard.VCardConfig;

public class VCardConfigF {
    public static void setNotConvertPhoneNumber() {
        VCardConfig.setNotConvertPhoneNumber();
    }
}
