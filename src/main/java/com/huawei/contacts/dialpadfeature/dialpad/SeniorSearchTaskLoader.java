/*
 * A CursorLoader whose URI and projection are fixed from the typed digits when it is built. Its
 * result is wrapped in HwSearchCursor.HwSearchDialerCursor, and getQueryString tells which digits
 * a finished load was for.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;

/**
 * Loads the contacts provider's extended dialer search for the typed digits.
 */
public class SeniorSearchTaskLoader extends CursorLoader {
    private final String mQueryString;

    public SeniorSearchTaskLoader(Context context, String queryString) {
        // A null query is searched as the empty string, while getQueryString still returns null.
        super(context, HwSearchCursor.getDialerSearchUri(queryString == null ? "" : queryString),
                SmartDialType.getContactsProjection(context), null, null, null);
        mQueryString = queryString;
    }

    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        // A null cursor from the provider is passed on unwrapped.
        return cursor == null ? null : new HwSearchCursor.HwSearchDialerCursor(cursor);
    }
}
