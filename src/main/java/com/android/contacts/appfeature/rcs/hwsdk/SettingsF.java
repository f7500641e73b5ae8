/*
 * Holds the setting key name wfc_ims_enabled inside a nested Global class.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

public class SettingsF {
    public static final class Global {
        public static final String WFC_IMS_ENABLED = "wfc_ims_enabled";
    }
}
