/*
 * Callbacks a call log detail item uses on its host: checking a number before a call, opening a
 * mail tracking URI and asking for a single-entry delete dialog.
 */
package com.android.contacts.calllog;

import android.net.Uri;

public interface ICallLogDetailHostView {
    boolean checkAndInitCall(CharSequence displayedNumberString);

    void onClickTrackMailMenu(Uri uri);

    void showDeleteSingleCallLogDialog(int viewId, boolean isValidView, boolean isValidItem);
}
