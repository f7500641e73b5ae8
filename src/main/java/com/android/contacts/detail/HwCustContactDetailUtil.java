/*
 * Holds two public string key constants and has no behavior.
 */
package com.android.contacts.detail;

public class HwCustContactDetailUtil {
    public static final String CONTACT_ID_EXTRA = "contact_id_extra";
    public static final String CONTACT_NUMBER_EXTRA = "phone_number_extra";
}
