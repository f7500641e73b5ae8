/*
 * Contract for the view that shows smart-search results in a ListView, paired with an
 * ISmartSearchPresenter through BaseView. It exposes the list, its container and its scrollbar,
 * and accepts the DialPadListAdapter, footer and empty view. It resizes itself through margin and
 * layout-parameter setters, and it receives lifecycle and context-menu calls along with the flags
 * they need.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.contacts.dialpadfeature.dialpad.base.BaseView;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.DialPadListAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

public interface ISmartSearchView extends BaseView<ISmartSearchPresenter> {
    int getFirstVisiblePosition();

    ListView getList();

    HwScrollbarView getScrollbarView();

    void setSelection(int index);

    void setAdapter(DialPadListAdapter adapter);

    void setMarginTop(int space);

    void removeFooterView();

    void setEmptyView(View emptyView);

    View getListContainer();

    void resetSmartSearchViewContainerLayoutParams(boolean defaultSmartSearchNormal,
            boolean dialpadFoldExpanded);

    void resetSmartSearchViewLayoutParams(int marginBottom);

    void onResume(boolean inSearchMode);

    void onPause(boolean isKeyboardShown);

    void onCreateContextMenu(ContextMenu menu, AdapterView.AdapterContextMenuInfo menuInfo);

    /**
     * The scroll, touch and context-menu listeners are passed in by the caller instead of being
     * created by the view.
     */
    void initListView(Context context, AbsListView.OnScrollListener onScrollListener,
            View.OnTouchListener onTouchListener,
            View.OnCreateContextMenuListener onCreateContextMenuListener);

    void addFooterView(Context context);

    void setVisibility(int visibility);
}
