package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.widget.AbsListView;

/**
 * Told when the search list starts or stops scrolling.
 */
public interface SmartSearchScrollListener {
    void onScrollStateChangedSearchView(AbsListView view, int scrollState);
}
