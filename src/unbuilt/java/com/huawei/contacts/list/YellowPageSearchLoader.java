/*
 * Runs the configured cursor query on a background thread and always returns a cursor. If the
 * query throws IllegalArgumentException, or returns a null or closed cursor, an empty MatrixCursor
 * with the saved projection's columns is used instead. When a query string is set and
 * QueryUtil.isUseHwSearch() is true, the result is wrapped in
 * HwSearchCursor.HwYellowSearchContactsCursor. The query string is only stored here and is used to
 * decide whether to wrap.
 */
package com.huawei.contacts.list;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.hwsearch.HwSearchCursor;
import com.android.contacts.list.ContactEntryListFragment;
import com.android.contacts.util.HwLog;

public class YellowPageSearchLoader extends CursorLoader
        implements ContactEntryListFragment.ContactsSearchLoader {
    private static final String TAG = "YellowPageSearchLoader";
    private String mQueryString;
    private String[] mProjection;
    public YellowPageSearchLoader(Context context) {
        super(context);
    }

    @Override
    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    @Override
    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public void setProjection(String[] projection) {
        super.setProjection(projection);
        // Keeps its own clone so the fallback cursor has the same columns as the query; a null
        // projection stays null.
        mProjection = (projection == null) ? null : projection.clone();
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        try {
            cursor = super.loadInBackground();
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, false, "loadInBackground is illegal argument");
        }
        if (cursor == null || cursor.isClosed()) {
            HwLog.w(TAG, false, "cursor is null or is closed");
            cursor = new MatrixCursor(mProjection);
        }
        // An empty or null query string skips the wrapper, and the plain or fallback cursor is
        // returned as it is.
        if (!TextUtils.isEmpty(mQueryString) && QueryUtil.isUseHwSearch()) {
            cursor = new HwSearchCursor.HwYellowSearchContactsCursor(cursor);
        }
        return cursor;
    }
}
