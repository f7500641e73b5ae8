/*
 * Hook for adding search query parameters; the default adds nothing.
 */
package com.android.contacts.dialpad;

import android.net.Uri;

public class HwCustSearchTaskLoader {
    public void setATTCallProtectionQueryParameter(Uri.Builder uriBuilder) {
    }
}
