/*
 * Queues and runs a background job that refreshes camcard group titles through
 * CamcardGroup.updateGroupSync2Title. startForGroupUpdate builds an intent with action
 * "groupUpdate" and enqueues it, and onHandleWork later runs it only when contacts permissions are
 * held.
 */
package com.android.contacts.hap.camcard.bcr;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.HwContactsJobIntentService;

import com.android.contacts.hap.camcard.groups.CamcardGroup;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;

public class CCGroupUpdateService extends HwContactsJobIntentService {
    private static void enqueueWork(Context context, Intent work) {
        // The fixed job id 104 ties every enqueue of this service to one queue.
        enqueueWork(context, CCGroupUpdateService.class, 104, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            HwLog.w("CCGroupUpdateService", "onHandleWork,intent is NULL");
            return;
        }
        String action = intent.getAction();
        HwLog.i("CCGroupUpdateService", "onHandleWork,action=" + action);
        // Permissions are checked when the work runs rather than when it is queued, so queued work
        // without them is logged and dropped.
        if (PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            if ("groupUpdate".equals(action)) {
                CamcardGroup.updateGroupSync2Title(this);
            }
        } else {
            HwLog.w("CCGroupUpdateService", "No CONTACTS permission, cancel work: " + action);
        }
    }

    public static void startForGroupUpdate(Context context) {
        // A null context silently queues nothing.
        if (context != null) {
            HwLog.i("CCGroupUpdateService", "startForCreateGroupUpdate");
            Intent intent = new Intent("groupUpdate");
            enqueueWork(context, intent);
        }
    }
}
