/*
 * Mutable device record; deviceComId is private, yet equals still counts it.
 */
package com.android.contacts

data class MissedCallHiCallDeviceInfo(
        var displayName: String?,
        private var deviceComId: String?,
        var deviceType: Int,
        var isProfile: Boolean
)
