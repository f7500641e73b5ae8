/*
 * Starts a service, and when the start is rejected, logs it through HelpUtils.printError with a
 * tag that names the caller.
 */
package com.huawei.contacts.standardlib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ServiceStartHelper {
    public static ComponentName startService(Context context, Intent service, String tag) {
        String errorTag;
        // For example, tag "Sync" gives "ServiceStartHelper Sync", and an empty tag leaves just
        // "ServiceStartHelper".
        if (TextUtils.isEmpty(tag)) {
            errorTag = "ServiceStartHelper";
        } else {
            errorTag = "ServiceStartHelper" + " " + tag;
        }
        ComponentName startServiceResult = null;
        if (context == null || service == null) {
            // A null intent is passed so that printError leaves out the intent part of the
            // message; this case reuses the illegal-state wording.
            HelpUtils.printError(errorTag, null, "startService failed due to illegal state");
            return null;
        }
        try {
            startServiceResult = context.startService(service);
        } catch (IllegalStateException e) {
            HelpUtils.printError(errorTag, service, "startService failed due to illegal state");
        } catch (SecurityException e) {
            HelpUtils.printError(errorTag, service, "startService failed due to no permissions");
        }
        return startServiceResult;
    }
}
