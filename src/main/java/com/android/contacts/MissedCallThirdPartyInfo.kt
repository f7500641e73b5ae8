/*
 * Holds the display data for a missed call from another caller app and compares instances by value
 * over all ten constructor properties. Five of those properties are private, so outside this class
 * they can be read only through toString. They still decide equality and the hash.
 */
package com.android.contacts

class MissedCallThirdPartyInfo(
        private val deviceComId: String?,
        val callType: Int,
        private val contentTitle: String?,
        val contentText: String?,
        val bigText: String?,
        private val callIndex: String?,
        val callerAppName: String?,
        val callerDisplayInfo1: String?,
        private val callerDisplayInfo2: String?,
        private val calleeDisplayInfo: String?) {

    /**
     * Checks the same set of properties that hashCode mixes, private ones included, so two objects
     * that differ only in callIndex are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MissedCallThirdPartyInfo) return false

        if (deviceComId != other.deviceComId) return false
        if (callType != other.callType) return false
        if (contentTitle != other.contentTitle) return false
        if (contentText != other.contentText) return false
        if (bigText != other.bigText) return false
        if (callIndex != other.callIndex) return false
        if (callerAppName != other.callerAppName) return false
        if (callerDisplayInfo1 != other.callerDisplayInfo1) return false
        if (callerDisplayInfo2 != other.callerDisplayInfo2) return false
        if (calleeDisplayInfo != other.calleeDisplayInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // A null deviceComId starts the hash at 0, so the callType term reduces to callType
        // itself. With callType 3 the running value is 3 before the remaining eight properties are
        // mixed in.
        var result = deviceComId?.hashCode() ?: 0
        result = 31 * result + callType
        result = 31 * result + (contentTitle?.hashCode() ?: 0)
        result = 31 * result + (contentText?.hashCode() ?: 0)
        result = 31 * result + (bigText?.hashCode() ?: 0)
        result = 31 * result + (callIndex?.hashCode() ?: 0)
        result = 31 * result + (callerAppName?.hashCode() ?: 0)
        result = 31 * result + (callerDisplayInfo1?.hashCode() ?: 0)
        result = 31 * result + (callerDisplayInfo2?.hashCode() ?: 0)
        result = 31 * result + (calleeDisplayInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Includes the private properties, so logging an instance prints every caller and callee
     * field.
     */
    override fun toString(): String {
        return "MissedCallThirdPartyInfo(deviceComId=$deviceComId, callType=$callType" +
                ", contentTitle=$contentTitle, contentText=$contentText, bigText=$bigText" +
                ", callIndex=$callIndex, callerAppName=$callerAppName" +
                ", callerDisplayInfo1=$callerDisplayInfo1, callerDisplayInfo2=$callerDisplayInfo2" +
                ", calleeDisplayInfo=$calleeDisplayInfo)"
    }
}
