/*
 * Holds one contact row's values as typed fields: a HiCall device row with its photo, sort,
 * account and Meetime columns, as nullable strings plus Int and Long flags. All 25 constructor
 * arguments are copied into same-named properties. Most of them can only be set inside the class.
 * The equals, hashCode and toString methods each cover all 25 fields in the same order. Two beans
 * therefore compare equal exactly when every column value matches.
 */
package com.android.contacts.hap.hicall

/**
 * Kotlin classes are final by default, so no subclass can break the symmetric equals below.
 */
class HiCallContactCursorBean(
    id: String?,
    contactId: String?,
    displayName: String?,
    photoId: String?,
    photoThumbUri: String?,
    photoUri: String?,
    lookUp: String?,
    sortKey: String?,
    groupConcat: String?,
    accountId: String?,
    mimetypeId: Int,
    dataId: String?,
    data1: String?,
    data4: String?,
    deviceType: Int,
    data6: String?,
    deviceProfile: Int,
    data9: String?,
    data10: String?,
    data11: String?,
    data12: String?,
    messageAblity: Long,
    meetimeDefaultNumber: String?,
    searchResult: Long,
    primaryMeetimeContact: Int,
) {
    /**
     * Each property starts as its constructor argument; a private setter keeps it read-only
     * outside the class.
     */
    var id = id
        private set

    var contactId = contactId
        private set

    var displayName = displayName
        private set

    var photoId = photoId
        private set

    var photoThumbUri = photoThumbUri
        private set

    var photoUri = photoUri
        private set

    var lookUp = lookUp
        private set

    var sortKey = sortKey
        private set

    var groupConcat = groupConcat
        private set

    /**
     * Unlike most fields, accountId can be reassigned by callers. Since equals and hashCode read
     * it, changing it while the bean sits in a hash-based collection changes its hash.
     */
    var accountId = accountId

    var mimetypeId = mimetypeId
        private set

    var dataId = dataId
        private set

    var data1 = data1
        private set

    var data4 = data4
        private set

    var deviceType = deviceType
        private set

    var data6 = data6
        private set

    /**
     * deviceProfile is also publicly settable and takes part in equals and hashCode.
     */
    var deviceProfile = deviceProfile

    var data9 = data9
        private set

    var data10 = data10
        private set

    var data11 = data11
        private set

    var data12 = data12
        private set

    /**
     * messageAblity is publicly settable; as a Long it is folded into 32 bits in hashCode.
     */
    var messageAblity = messageAblity

    var meetimeDefaultNumber = meetimeDefaultNumber
        private set

    var searchResult = searchResult
        private set

    /**
     * primaryMeetimeContact is the last publicly settable field and the last term in equals,
     * hashCode and toString.
     */
    var primaryMeetimeContact = primaryMeetimeContact

    /**
     * The identity check short-circuits self-comparison. The is-check returns false for null and
     * for other types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HiCallContactCursorBean) {
            return false
        }

        // String fields use Kotlin's null-safe ==, so two nulls are equal and null never equals a
        // non-null value. Int and Long fields compare by value.
        return id == other.id &&
                contactId == other.contactId &&
                displayName == other.displayName &&
                photoId == other.photoId &&
                photoThumbUri == other.photoThumbUri &&
                photoUri == other.photoUri &&
                lookUp == other.lookUp &&
                sortKey == other.sortKey &&
                groupConcat == other.groupConcat &&
                accountId == other.accountId &&
                mimetypeId == other.mimetypeId &&
                dataId == other.dataId &&
                data1 == other.data1 &&
                data4 == other.data4 &&
                deviceType == other.deviceType &&
                data6 == other.data6 &&
                deviceProfile == other.deviceProfile &&
                data9 == other.data9 &&
                data10 == other.data10 &&
                data11 == other.data11 &&
                data12 == other.data12 &&
                messageAblity == other.messageAblity &&
                meetimeDefaultNumber == other.meetimeDefaultNumber &&
                searchResult == other.searchResult &&
                primaryMeetimeContact == other.primaryMeetimeContact
    }

    /**
     * Standard 31-multiplier hash with null strings counting as 0. Example: id null gives 0, then
     * a contactId of "a" (hash 97) gives 31*0+97 = 97. Int overflow wraps silently, which is
     * expected.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (contactId?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (photoId?.hashCode() ?: 0)
        result = 31 * result + (photoThumbUri?.hashCode() ?: 0)
        result = 31 * result + (photoUri?.hashCode() ?: 0)
        result = 31 * result + (lookUp?.hashCode() ?: 0)
        result = 31 * result + (sortKey?.hashCode() ?: 0)
        result = 31 * result + (groupConcat?.hashCode() ?: 0)
        result = 31 * result + (accountId?.hashCode() ?: 0)
        // Int fields are added directly with no hashing step.
        result = 31 * result + mimetypeId
        result = 31 * result + (dataId?.hashCode() ?: 0)
        result = 31 * result + (data1?.hashCode() ?: 0)
        result = 31 * result + (data4?.hashCode() ?: 0)
        result = 31 * result + deviceType
        result = 31 * result + (data6?.hashCode() ?: 0)
        result = 31 * result + deviceProfile
        result = 31 * result + (data9?.hashCode() ?: 0)
        result = 31 * result + (data10?.hashCode() ?: 0)
        result = 31 * result + (data11?.hashCode() ?: 0)
        result = 31 * result + (data12?.hashCode() ?: 0)
        // The Long is folded by XOR-ing its high and low halves, the same as
        // java.lang.Long.hashCode. Example: 1L shl 32 becomes 0x1_0000_0001, and toInt keeps the
        // low 32 bits, giving 1.
        result = 31 * result + (messageAblity xor (messageAblity ushr 32)).toInt()
        result = 31 * result + (meetimeDefaultNumber?.hashCode() ?: 0)
        // searchResult is folded the same way as messageAblity.
        result = 31 * result + (searchResult xor (searchResult ushr 32)).toInt()
        result = 31 * result + primaryMeetimeContact
        return result
    }

    /**
     * Prints every field in declaration order, with null values rendered as "null".
     */
    override fun toString(): String {
        return "HiCallContactCursorBean(" +
                "id=$id, " +
                "contactId=$contactId, " +
                "displayName=$displayName, " +
                "photoId=$photoId, " +
                "photoThumbUri=$photoThumbUri, " +
                "photoUri=$photoUri, " +
                "lookUp=$lookUp, " +
                "sortKey=$sortKey, " +
                "groupConcat=$groupConcat, " +
                "accountId=$accountId, " +
                "mimetypeId=$mimetypeId, " +
                "dataId=$dataId, " +
                "data1=$data1, " +
                "data4=$data4, " +
                "deviceType=$deviceType, " +
                "data6=$data6, " +
                "deviceProfile=$deviceProfile, " +
                "data9=$data9, " +
                "data10=$data10, " +
                "data11=$data11, " +
                "data12=$data12, " +
                "messageAblity=$messageAblity, " +
                "meetimeDefaultNumber=$meetimeDefaultNumber, " +
                "searchResult=$searchResult, " +
                "primaryMeetimeContact=$primaryMeetimeContact" +
                ")"
    }
}
