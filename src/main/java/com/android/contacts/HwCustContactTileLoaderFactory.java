/*
 * Hands back the given cursor loader unchanged, so no call-protection query is added.
 */
package com.android.contacts;

import android.content.Context;
import android.content.CursorLoader;

public class HwCustContactTileLoaderFactory {
    public CursorLoader getATTCallProtectionLoader(Context context, CursorLoader cursorLoader) {
        return cursorLoader;
    }
}
