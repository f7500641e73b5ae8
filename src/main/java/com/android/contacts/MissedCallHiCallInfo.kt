/*
 * Immutable record of one missed-call entry's texts, number, types and callback intents.
 */
package com.android.contacts

import android.app.PendingIntent

/**
 * Only callType and deviceType are non-null.
 */
data class MissedCallHiCallInfo(
        val deviceComId: String?,
        val callType: Int,
        val deviceType: Int,
        val contentTitle: String?,
        val contentText: String?,
        val bigText: String?,
        val phoneNumber: String?,
        val callbackAudioPendingIntent: PendingIntent?,
        val callbackVideoPendingIntent: PendingIntent?
)
