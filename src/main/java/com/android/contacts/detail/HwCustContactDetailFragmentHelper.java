/*
 * Stateless default hooks of the contact detail screen: every method does nothing or returns
 * false, so a carrier subclass can override just the hooks it needs. The yes/no checks sit beside
 * the handlers they match, such as a notification mime type with its click and a result check with
 * its processing.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ContextMenu;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.model.Contact;

/**
 * Carrier hooks of the detail list: extra rows, notification tones, call checks. Defaults: no extra
 * rows and no notification mime types, and calls go ahead unchanged.
 */
public class HwCustContactDetailFragmentHelper {
    public void buildCustomEntries(Context context, Contact contact, String accountType) {
    }

    public void setupCustomFlattenedList(Context context, ContactDetailModel model) {
    }

    /**
     * Returns false: the hook reports that it did not start the call itself.
     */
    public boolean checkAndInitCall(FragmentActivity activity, Intent intent) {
        return false;
    }

    public void customizeContextMenu(ContextMenu menu) {
    }

    public boolean isNotificationMimeType(String mimeType) {
        return false;
    }

    public void handleNotificationMimeTypeClick(FragmentActivity activity, ContactDetailEntry.DetailViewEntry entry,
            IContactDetailView view, Contact contact) {
    }

    /**
     * False for every code pair, so no activity result is claimed here.
     */
    public boolean isResultForNotification(int resultCode, int requestCode) {
        return false;
    }

    public void processActivityResultForNotification(Context context, Intent data, Handler handler, int requestCode) {
    }

    public void updateNotificationTone(Context context, Uri toneUri, IContactDetailModel model,
            IContactDetailAdapter adapter, Contact contact) {
    }

    public void setVideoCallObserver(Context context, VideoCallListener callBack) {
    }

    /**
     * Nothing was registered by setVideoCallObserver here, so there is nothing to undo.
     */
    public void unRegisterVideoCallObserver() {
    }

    public void updateVideoCallButtonState(IContactDetailAdapter adapter) {
    }
}
