/*
 * Callbacks mirroring AbsListView scroll events, so call log components can react to list
 * scrolling.
 */
package com.android.contacts.calllog

import android.widget.AbsListView

interface CallLogScrollListener {
    fun onScrollCallLog(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int)

    fun onScrollStateChangedCallLog(listView: AbsListView, scrollState: Int)
}
