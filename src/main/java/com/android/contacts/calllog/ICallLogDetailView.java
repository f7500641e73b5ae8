/*
 * Declares the view-side operations of a call log detail screen (headers, notices, list refresh,
 * dialogs, scrolling, closing) as one interface that also carries the window contract.
 */
package com.android.contacts.calllog;

import android.graphics.Rect;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.activities.IWindowContract;
import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.hap.widget.MultiShrinkScroller;

import org.jetbrains.annotations.Nullable;

public interface ICallLogDetailView extends IWindowContract {
    void addCallLogHeaderView();

    void addDurationNoticeView(boolean show);

    void addEspaceHeader();

    void addNoNameDetailHeader(ContactDetailEntry.DetailViewEntry entry);

    void closeActivity();

    MultiShrinkScroller.DetailPositionListener getDetailPositionListener();

    void notifyDataSetChanged();

    void refreshCallLogs(PhoneCallDetails[] callDetails);

    void refreshEmptyView(boolean isEmpty);

    void removeAllHeaderView();

    void removeDurationNoticeView();

    void scrollToNext();

    /**
     * The deleteAll flag selects which variant of the delete dialog the implementation shows.
     */
    void showDeleteAllCallLogDialog(boolean deleteAll);

    void updateListLayout(boolean first, boolean second);

    void updateLteVideoState();

    /**
     * Default no-op, so implementers ignore inset changes unless they override it; safeInsets may
     * be null.
     */
    @Override
    default public void onWindowInsetsChange(@Nullable Rect safeInsets) {
    }
}
