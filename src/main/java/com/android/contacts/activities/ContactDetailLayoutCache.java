package com.android.contacts.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The views of the split-screen detail layouts, handed to the detail fragment that shows them.
 */
public final class ContactDetailLayoutCache {
    private ContactDetailLayoutCache() {
    }

    /**
     * The layout's views, inflated for the screen that asks (none is inflated ahead).
     */
    public static View getCachedDetailsView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
