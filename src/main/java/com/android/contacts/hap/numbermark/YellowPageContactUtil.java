package com.android.contacts.hap.numbermark;

import android.net.Uri;

import com.android.contacts.hap.numberidentity.NumberIdentityConstant;

/**
 * Contacts of the yellow pages, which the app's own provider keeps.
 */
public final class YellowPageContactUtil {
    private YellowPageContactUtil() {
    }

    public static boolean isYellowPageUri(Uri uri) {
        return uri != null && uri.toString().startsWith(NumberIdentityConstant.YELLOW_PAGE_URI.toString());
    }
}
