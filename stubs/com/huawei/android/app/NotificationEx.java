/*
 * Stand-in for the Huawei framework class com.huawei.android.app.NotificationEx, which no registry
 * serves: the app name a notification shows, as the platform's substitute app name extra.
 */
package com.huawei.android.app;

import android.app.Notification;

public class NotificationEx {
    public static class Builder {
        public static void setAppName(Notification.Builder builder, CharSequence appName) {
            builder.getExtras().putString(Notification.EXTRA_SUBSTITUTE_APP_NAME,
                    appName == null ? null : appName.toString());
        }
    }
}
