package com.android.contacts.list;

import android.content.Context;
import android.content.CursorLoader;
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
}
