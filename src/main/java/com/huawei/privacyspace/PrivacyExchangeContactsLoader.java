/*
 * Cursor loader for the move list, returning its cursor through the main-space context when the
 * type is 0 and through its own context otherwise. It also keeps a search query string, and wraps
 * the cursor for the hardware search when a non-empty query is set and QueryUtil enables that
 * search.
 */
package com.huawei.privacyspace;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.hwsearch.HwSearchCursor;
import com.android.contacts.list.ContactEntryListFragment;

public class PrivacyExchangeContactsLoader extends CursorLoader implements ContactEntryListFragment.ContactsSearchLoader {

    private int mType = -1;
    private Context mMainContext = null;
    private String mQueryString;

    public PrivacyExchangeContactsLoader(Context context, Context mainSpaceContext, int type) {
        super(context);
        this.mMainContext = mainSpaceContext;
        this.mType = type;
    }

    @Override
    public Context getContext() {
        if (this.mType == -1) {
            return super.getContext();
        } else {
            // Type 0 loads the contacts of the main space
            if (this.mType == 0) {
                return this.mMainContext;
            } else {
                return super.getContext();
            }
        }
    }

    @Override
    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        if (!TextUtils.isEmpty(mQueryString)) {
            if (QueryUtil.isUseHwSearch()) {
                cursor = new HwSearchCursor.HwSearchContactsCursor(cursor);
            }
        }
        return cursor;
    }
}
