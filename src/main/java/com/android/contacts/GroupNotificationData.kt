/*
 * Holds one grouped notification's data as an immutable value.
 */
package com.android.contacts

import android.app.PendingIntent
import android.os.UserHandle

/**
 * The generated equals, hashCode and copy cover all eight properties.
 */
internal data class GroupNotificationData(
    val id: Int,
    val title: String?,
    val group: String?,
    val summary: Boolean,
    val timeStamp: Long,
    val userHandle: UserHandle?,
    val callLogPendingIntent: PendingIntent?,
    val deleteMissedCallGroupIntent: PendingIntent?
)
