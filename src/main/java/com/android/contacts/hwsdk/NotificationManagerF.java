/*
 * Forwards notification calls to the platform notification manager extension: posting and
 * cancelling a notification for a specific user, and toggling whether action icons show on a
 * builder.
 */
package com.android.contacts.hwsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.huawei.android.app.NotificationManagerEx;

/**
 * NotificationManagerF
 */
public class NotificationManagerF {
    public static void notifyAsUser(@NonNull NotificationManager notificationManager, String tag,
            int id, @NonNull Notification notification, @NonNull UserHandle user) {
        NotificationManagerEx.notifyAsUser(notificationManager, tag, id, notification, user);
    }

    public static Notification.Builder setShowActionIcon(@NonNull Notification.Builder builder,
            boolean show) {
        return NotificationManagerEx.setShowActionIcon(builder, show);
    }

    /**
     * Pairs with notifyAsUser; the same tag, id and user identify the notification that call
     * posted.
     */
    public static void cancelAsUser(@NonNull NotificationManager notificationManager, String tag,
            int id, @NonNull UserHandle user) {
        NotificationManagerEx.cancelAsUser(notificationManager, tag, id, user);
    }
}
