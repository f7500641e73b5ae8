/*
 * Starts a CCGroupUpdateService group update for every broadcast received, after logging the
 * receipt.
 */
package com.android.contacts.hap.camcard.groups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.hap.camcard.bcr.CCGroupUpdateService;
import com.android.contacts.util.HwLog;

public class GroupUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = GroupUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HwLog.i(TAG, "onReceive");
        // The intent is never inspected, so any broadcast routed here triggers the same update.
        CCGroupUpdateService.startForGroupUpdate(context);
    }
}
