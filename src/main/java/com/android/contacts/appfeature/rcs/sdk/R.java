package com.android.contacts.appfeature.rcs.sdk;

/**
 * @hide
 */
public final class R {
    /**
     * @hide
     */
    public static final class string {
        /**
         * @hide
         */
        public static final int app_name = 2131363316;

        /**
         * @hide
         */
        public static final int com_android_contacts_appfeature_rcs = 2131363325;
    }
}
