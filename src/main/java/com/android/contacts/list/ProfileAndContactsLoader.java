package com.android.contacts.list;

import android.content.Context;
import androidx.loader.content.CursorLoader;
import android.database.Cursor;
import android.database.MergeCursor;

import com.android.contacts.hwsdk.HwCustUtilsF;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads contact rows; its customisation hook may replace the rows (adding e-mail addresses to a
 * group lists the matching contacts and the addresses that have none).
 */
public class ProfileAndContactsLoader extends CursorLoader {
    private final HwCustProfileAndContactsLoader mCust;

    public ProfileAndContactsLoader(Context context) {
        super(context);
        mCust = (HwCustProfileAndContactsLoader) HwCustUtilsF.createObj(HwCustProfileAndContactsLoader.class,
                context);
    }

    public HwCustProfileAndContactsLoader getCust() {
        return mCust;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        if (mCust == null) {
            return cursor;
        }
        List<Cursor> cursors = new ArrayList<>();
        cursors.add(cursor);
        mCust.getAddEmailGroupCursor(cursor, cursors, getContext());
        return cursors.size() == 1 ? cursors.get(0) : new MergeCursor(cursors.toArray(new Cursor[0]));
    }

    private boolean mIsMergeContactDevices;
    private String mQueryString;

    /**
     * Whether a contact's devices come as one row per device group (the provider groups them by the
     * URI's group_by); the caller's choice, kept with the loader.
     */
    public void setMergeContactDevices(boolean isMergeContactDevices) {
        mIsMergeContactDevices = isMergeContactDevices;
    }

    public boolean isMergeContactDevices() {
        return mIsMergeContactDevices;
    }

    /**
     * The search the rows answer (empty or null: no search), so a finished load can be matched to
     * the search still typed.
     */
    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    public String getQueryString() {
        return mQueryString;
    }
}
