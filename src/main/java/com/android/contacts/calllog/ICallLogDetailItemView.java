/*
 * View contract for one call log detail row, driven by an item presenter. initViews fills the row
 * from a position, call details and share state, and the add-menu methods build its context menu.
 * The rest set the photo, menu header and voice duration, or start call record and playback.
 */
package com.android.contacts.calllog;

import android.graphics.Bitmap;
import android.view.View;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.detail.ShareState;

public interface ICallLogDetailItemView {
    void addCallPlusMenu(PhoneCallDetails phoneCallDetails);

    void addCopyTextMenu();

    void addDeleteCallLogMenu();

    void addEditBeforeCallMenu();

    void collapseVoiceMail();

    View getItemView();

    void initViews(int itemPosition, PhoneCallDetails phoneCallDetail, ShareState shareState);

    void playCallRecord(String[] displayNames, String[] paths);

    void setMenuHeader(String phoneNumber);

    void setPictureImage(Bitmap photo);

    void setVoiceDuration(String duration);

    void startPlaybackRecord(String path);

    void addTrashVoiceMailMenu();

    /**
     * Reports which position expanded its voicemail, the expanded size, and whether the view is
     * attached.
     */
    public interface VoiceMailExpandedListener {
        void onVoiceMailExpanded(int currentExpandPos, long currentExpandSize, boolean isAttached);
    }
}
