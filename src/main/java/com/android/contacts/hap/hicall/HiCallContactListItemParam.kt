/*
 * Holds one callable contact-list entry, built from cursor fields such as match type, device type,
 * numbers, photo, contact identity and the message flag. Equality and hashing both cover all
 * nineteen constructor properties, including the two private ones and the mutable deviceProfile.
 * Two instances are therefore equal only when every field matches. toString prints the same
 * fields.
 */
package com.android.contacts.hap.hicall

/**
 * deviceProfile is a var that feeds equals and hashCode, so changing it after an instance is
 * stored in a hash-based set or used as a map key leaves the instance under its old hash.
 */
class HiCallContactListItemParam(val isHwSearchCursor:Boolean,
                                 val matchType:Int,
                                 val mimetypeId:Int,
                                 val deviceType:Int,
                                 val phoneNumber:String?,
                                 val devComIdList:ArrayList<String>?,
                                 var deviceProfile:Int,
                                 val photoId:Long,
                                 val contactId:Long,
                                 val lookupKey:String?,
                                 private val remarkName:String?,
                                 val displayName:String?,
                                 val sortKey:String?,
                                 private val deviceOrdinal:Int,
                                 val photoUriString:String?,
                                 val formatPhoneNumber:String?,
                                 val outgoingNum:String,
                                 val isSupportMessage:Boolean,
                                 val accountId:String?) {
    /**
     * Each field is compared with ==, which compares nullable strings by value and devComIdList
     * element by element in order. Two nulls are equal; a null and a non-null value are not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HiCallContactListItemParam) return false

        return isHwSearchCursor == other.isHwSearchCursor &&
                matchType == other.matchType &&
                mimetypeId == other.mimetypeId &&
                deviceType == other.deviceType &&
                phoneNumber == other.phoneNumber &&
                devComIdList == other.devComIdList &&
                deviceProfile == other.deviceProfile &&
                photoId == other.photoId &&
                contactId == other.contactId &&
                lookupKey == other.lookupKey &&
                remarkName == other.remarkName &&
                displayName == other.displayName &&
                sortKey == other.sortKey &&
                deviceOrdinal == other.deviceOrdinal &&
                photoUriString == other.photoUriString &&
                formatPhoneNumber == other.formatPhoneNumber &&
                outgoingNum == other.outgoingNum &&
                isSupportMessage == other.isSupportMessage &&
                accountId == other.accountId
    }

    /**
     * The nullable fields use Kotlin's Any?.hashCode(), which yields 0 for null, so null fields
     * never throw. Booleans map to 1 or 0. For example, with isHwSearchCursor true and matchType
     * 2, the result after two steps is 31 * 1 + 2 = 33. Overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = if (isHwSearchCursor) 1 else 0
        result = 31 * result + matchType.hashCode()
        result = 31 * result + mimetypeId.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + devComIdList.hashCode()
        result = 31 * result + deviceProfile.hashCode()
        result = 31 * result + photoId.hashCode()
        result = 31 * result + contactId.hashCode()
        result = 31 * result + lookupKey.hashCode()
        result = 31 * result + remarkName.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + sortKey.hashCode()
        result = 31 * result + deviceOrdinal.hashCode()
        result = 31 * result + photoUriString.hashCode()
        result = 31 * result + formatPhoneNumber.hashCode()
        result = 31 * result + outgoingNum.hashCode()
        result = 31 * result + (if (isSupportMessage) 1 else 0)
        result = 31 * result + accountId.hashCode()
        return result
    }

    /**
     * Every field is written as it stands, so logging this string writes out phone numbers, names
     * and account ids.
     */
    override fun toString(): String {
        return "HiCallContactListItemParam(isHwSearchCursor=$isHwSearchCursor" +
                ", matchType=$matchType" +
                ", mimetypeId=$mimetypeId" +
                ", deviceType=$deviceType" +
                ", phoneNumber=$phoneNumber" +
                ", devComIdList=$devComIdList" +
                ", deviceProfile=$deviceProfile" +
                ", photoId=$photoId" +
                ", contactId=$contactId" +
                ", lookupKey=$lookupKey" +
                ", remarkName=$remarkName" +
                ", displayName=$displayName" +
                ", sortKey=$sortKey" +
                ", deviceOrdinal=$deviceOrdinal" +
                ", photoUriString=$photoUriString" +
                ", formatPhoneNumber=$formatPhoneNumber" +
                ", outgoingNum=$outgoingNum" +
                ", isSupportMessage=$isSupportMessage" +
                ", accountId=$accountId)"
    }
}
