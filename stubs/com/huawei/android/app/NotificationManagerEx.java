/*
 * Stand-in for the Huawei framework class com.huawei.android.app.NotificationManagerEx, which no
 * registry serves: notifications for a user through android.app.NotificationManager; whether actions
 * show their icons is kept in the notification's extras.
 */
package com.huawei.android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

public class NotificationManagerEx {
    public static void notifyAsUser(NotificationManager manager, String tag, int id, Notification notification,
            UserHandle user) {
        manager.notifyAsUser(tag, id, notification, user);
    }

    public static void cancelAsUser(NotificationManager manager, String tag, int id, UserHandle user) {
        manager.cancelAsUser(tag, id, user);
    }

    public static Notification.Builder setShowActionIcon(Notification.Builder builder, boolean show) {
        builder.getExtras().putBoolean("hw_show_action_icon", show);
        return builder;
    }
}
