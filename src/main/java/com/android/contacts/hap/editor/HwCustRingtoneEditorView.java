/*
 * Default hooks for the ringtone editor that change nothing. The title passes through unchanged,
 * no data kind counts as a notification tone, the tone lookup returns null, and the click, mark
 * and set methods do nothing. HwCustRingtoneEditorViewImpl overrides these hooks to add
 * notification-tone behaviour.
 */
package com.android.contacts.hap.editor;

import android.content.Context;
import android.widget.TextView;

import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.dataitem.DataKind;

import java.util.ArrayList;

public class HwCustRingtoneEditorView {
    protected static final String TAG = "HwCustRingtoneEditorView";

    public String getCustomTitle(Context aContext, String aTitle) {
        return aTitle;
    }

    public boolean isForNotification(DataKind aKind) {
        return false;
    }

    public void handleNotificationToneOnClick() {
    }

    public void handleNotificationToneOnClick(Context aContext, String aRingTone) {
    }

    public void markPreviousNotificationTone(Context aContext, String aRingTone) {
    }

    /**
     * Returning null means there is no custom notification tone.
     */
    public String getCustomNotificationTone(Context aContext, ValuesDelta aEntry, ArrayList<ValuesDelta> aEntryList) {
        return null;
    }

    public void setCustomNotificationTone(Context aContext, ValuesDelta aEntry, ArrayList<ValuesDelta> aEntryList, TextView aDataView, String aRingtone) {
    }
}
