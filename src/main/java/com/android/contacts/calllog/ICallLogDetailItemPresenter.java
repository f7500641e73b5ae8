/*
 * Presenter contract for one call log detail row. bindView attaches an ICallLogDetailItemView, and
 * the other methods handle clicks, context menu creation and voicemail collapse for that row.
 */
package com.android.contacts.calllog;

import android.view.View;

import java.util.Optional;

public interface ICallLogDetailItemPresenter {
    void bindView(ICallLogDetailItemView callLogItemView);

    Optional<View> getCallLogDetailItemView();

    void collapseVoiceMail();

    void onClickCallRecordButton();

    void onClickCopyTextMenu();

    void onClickDeleteCallLogMenu();

    void onClickEditBeforeCallMenu();

    void onClickCallLogView();

    void onClickTrackMailMenu();

    void onCreateContextMenu(boolean isVoiceMail);
}
