/*
 * Holds integer resource ids for two string resources of this package.
 */
package com.android.contacts.appfeature.rcs.sdk;

public final class R {
    public static final class string {
        public static final int app_name=2131363112;
        public static final int com_android_contacts_appfeature_rcs=2131363121;
    }
}
