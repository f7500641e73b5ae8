package com.huawei.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;

import com.huawei.contacts.R;

/**
 * The search bar of the contact lists: a SearchView whose background tells the searching state
 * (the bar has moved up over the list) from the resting one.
 */
public class ContactSearchView extends SearchView {
    public ContactSearchView(Context context) {
        super(context);
    }

    public ContactSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The background for searching (true) or resting (false).
     */
    public void setBackGroundEx(boolean isSearching) {
        setBackgroundResource(isSearching ? R.drawable.contact_search_view_searching_bg
                : R.drawable.contact_search_view_bg);
    }
}
