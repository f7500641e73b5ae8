/*
 * Holds the values for one missed-call notification and compares instances by value over the
 * fifteen constructor properties only. The constructor fixes the notification text, the pending
 * intents and the icon. Callers set the mutable properties in the body afterwards, and those
 * properties are left out of equals, hashCode and toString. Two instances therefore match whenever
 * their constructor values match, whatever their number or third-party fields hold. Changing those
 * fields never moves an instance inside a hash-based collection.
 */
package com.android.contacts

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.UserHandle

/**
 * Only count and timeStamp are non-null; equals, hashCode and toString all accept null in every
 * other property.
 */
class MissedCallNotificationData(val count: Int,
                                 val timeStamp: Long,
                                 val userHandle: UserHandle?,
                                 val userHandleUri: String?,
                                 val contentTitle: String?,
                                 val expandedText: String?,
                                 val bigText: String?,
                                 val builderTicker: String?,
                                 val notificationIds: List<Int>?,
                                 val clearMissedCallsPendingIntent: PendingIntent?,
                                 val callBackPendingIntent: PendingIntent?,
                                 val callLogPendingIntent: PendingIntent?,
                                 val sendSmsPendingIntent: PendingIntent?,
                                 val deleteMissedCallGroupIntent: PendingIntent?,
                                 val targetIconBitmap: Bitmap?) {
    /**
     * From here on the properties are mutable and are not read by equals, hashCode or toString, so
     * a field that must tell two notifications apart has to be added to all three methods by hand.
     */
    var actionCode: Int = -1
    var missedCallCount: Int = 1
    var callType: Int = 1
    var number: String? = null
    var missCallNumberCountSize: Int = -1
    var isStrangeNumberCall = false
    var thirdPartyCallType: Int = -1
    var thirdPartyCalleeDisplayInfo: String? = null
    var thirdPartyCallerAppName: String? = null
    var thirdPartyInfo1: String? = null
    var thirdPartyInfo2: String? = null
    var thirdPartyCallIndex: String? = null
    var deviceType: Int = 2
    var callbackVideoPendingIntent: PendingIntent? = null
    var deviceComId: String? = null

    /**
     * Compares the same fifteen properties that hashCode mixes, so equal objects always get equal
     * hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MissedCallNotificationData) return false

        if (count != other.count) return false
        if (timeStamp != other.timeStamp) return false
        if (userHandle != other.userHandle) return false
        if (userHandleUri != other.userHandleUri) return false
        if (contentTitle != other.contentTitle) return false
        if (expandedText != other.expandedText) return false
        if (bigText != other.bigText) return false
        if (builderTicker != other.builderTicker) return false
        // List equality goes element by element in order, so ids [1, 2] and [2, 1] make the
        // objects unequal.
        if (notificationIds != other.notificationIds) return false
        if (clearMissedCallsPendingIntent != other.clearMissedCallsPendingIntent) return false
        if (callBackPendingIntent != other.callBackPendingIntent) return false
        if (callLogPendingIntent != other.callLogPendingIntent) return false
        if (sendSmsPendingIntent != other.sendSmsPendingIntent) return false
        if (deleteMissedCallGroupIntent != other.deleteMissedCallGroupIntent) return false
        // Bitmap does not override equals, so this is a reference check: two bitmaps with
        // identical pixels still make the objects unequal.
        if (targetIconBitmap != other.targetIconBitmap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = count
        // Long.hashCode folds the two 32-bit halves together with xor, and the sum wraps silently
        // on Int overflow; count 2 and timeStamp 5 give 31 * 2 + 5 = 67.
        result = 31 * result + timeStamp.hashCode()
        // A null property adds 0 after the multiply, so with userHandle null the running 67
        // becomes 2077.
        result = 31 * result + (userHandle?.hashCode() ?: 0)
        result = 31 * result + (userHandleUri?.hashCode() ?: 0)
        result = 31 * result + (contentTitle?.hashCode() ?: 0)
        result = 31 * result + (expandedText?.hashCode() ?: 0)
        result = 31 * result + (bigText?.hashCode() ?: 0)
        result = 31 * result + (builderTicker?.hashCode() ?: 0)
        result = 31 * result + (notificationIds?.hashCode() ?: 0)
        result = 31 * result + (clearMissedCallsPendingIntent?.hashCode() ?: 0)
        result = 31 * result + (callBackPendingIntent?.hashCode() ?: 0)
        result = 31 * result + (callLogPendingIntent?.hashCode() ?: 0)
        result = 31 * result + (sendSmsPendingIntent?.hashCode() ?: 0)
        result = 31 * result + (deleteMissedCallGroupIntent?.hashCode() ?: 0)
        result = 31 * result + (targetIconBitmap?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints only the constructor properties; the pending intents and the bitmap appear through
     * their own toString.
     */
    override fun toString(): String {
        return "MissedCallNotificationData(count=$count, timeStamp=$timeStamp, userHandle=$userHandle" +
                ", userHandleUri=$userHandleUri, contentTitle=$contentTitle" +
                ", expandedText=$expandedText, bigText=$bigText, builderTicker=$builderTicker" +
                ", notificationIds=$notificationIds" +
                ", clearMissedCallsPendingIntent=$clearMissedCallsPendingIntent" +
                ", callBackPendingIntent=$callBackPendingIntent" +
                ", callLogPendingIntent=$callLogPendingIntent" +
                ", sendSmsPendingIntent=$sendSmsPendingIntent" +
                ", deleteMissedCallGroupIntent=$deleteMissedCallGroupIntent" +
                ", targetIconBitmap=$targetIconBitmap)"
    }
}
