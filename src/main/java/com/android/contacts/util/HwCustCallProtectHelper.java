/*
 * Holds two string key constants; the empty constructor sets nothing.
 */
package com.android.contacts.util;

public class HwCustCallProtectHelper {

    public static final String ATT_CALL_PROTECT_PHOTO_URI = "att_call_protect_photo_uri";

    public static final String IS_ATT_CALL_PROTECT = "is_att_call_protect";

    public HwCustCallProtectHelper() {
    }
}
