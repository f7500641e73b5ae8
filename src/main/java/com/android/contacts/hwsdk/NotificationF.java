/*
 * Exposes the platform notification extension's setter that puts an app name on a standard
 * Notification.Builder, through a static nested Builder class.
 */
package com.android.contacts.hwsdk;

import android.app.Notification;

import androidx.annotation.NonNull;

import com.huawei.android.app.NotificationEx;

/**
 * NotificationF
 */
public class NotificationF {
    public static class Builder {
        public static void setAppName(@NonNull Notification.Builder notificationBuilder, CharSequence appName) {
            NotificationEx.Builder.setAppName(notificationBuilder, appName);
        }
    }
}
