package com.android.contacts.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Actions on a postal address.
 */
public final class StructuredPostalUtils {
    private StructuredPostalUtils() {
    }

    /**
     * Shows the address on a map.
     */
    public static Intent getViewPostalAddressIntent(String postalAddress) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(postalAddress)));
    }
}
