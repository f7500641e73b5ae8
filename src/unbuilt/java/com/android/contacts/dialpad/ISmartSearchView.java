/*
 * Declares the view side of a presenter pairing, typed through BaseView with
 * ISmartSearchPresenter, for a screen built around one ListView. It exposes the list, its
 * container and a HwScrollbarView, takes a DialPadListAdapter, and offers footer, selection,
 * visibility, margin and layout-parameter changes plus pause and resume hooks. initListView
 * receives the scroll, touch and context-menu listeners from its caller, so the listeners are
 * supplied from outside rather than created in the view.
 */
package com.android.contacts.dialpad;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.contacts.BaseView;
import com.android.contacts.dialpad.presenter.DialPadListAdapter;
import com.android.contacts.dialpad.presenter.ISmartSearchPresenter;
import com.huawei.support.widget.HwScrollbarView;

public interface ISmartSearchView extends BaseView<ISmartSearchPresenter> {
    void addFooterView(Context context);

    int getFirstVisiblePosition();

    ListView getList();

    View getListContainer();

    HwScrollbarView getScrollbarView();

    void initListView(Context context, AbsListView.OnScrollListener onScrollListener, View.OnTouchListener onTouchListener, View.OnCreateContextMenuListener onCreateContextMenuListener);

    void onCreateContextMenu(ContextMenu contextMenu, AdapterView.AdapterContextMenuInfo adapterContextMenuInfo);

    void onPause(boolean flag);

    void onResume(boolean flag);

    void removeFooterView();

    void resetSmartSearchViewContainerLayoutParams(boolean firstFlag, boolean secondFlag);

    void resetSmartSearchViewLayoutParams(int value);

    void setAdapter(DialPadListAdapter dialPadListAdapter);

    void setEmptyView(View view);

    void setMarginTop(int marginTop);

    void setSelection(int position);

    void setVisibility(int visibility);
}
