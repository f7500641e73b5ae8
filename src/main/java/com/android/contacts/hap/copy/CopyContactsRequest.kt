/*
 * Describes one request to copy contacts: the raw contact ids or the loaded SIM slots, the target
 * account, and where progress is reported. The class replaces the generated equals and hashCode so
 * that the id array counts by content. The public getter hands out copies of that array, so the
 * stored array cannot be changed from outside.
 */
package com.android.contacts.hap.copy

import android.os.Messenger

import java.util.Arrays

data class CopyContactsRequest(val isLoadSimContacts: Boolean,
                               private val _rawContactIds: LongArray?,
                               val loadedSimList: List<Int>?,
                               val totalSimContacts: Int,
                               val accountName: String?,
                               val accountType: String?,
                               val dataSet: String?,
                               val contactsCopyListener: ContactsCopyListener?,
                               val messenger: Messenger?,
                               val currentAccountType: String?,
                               val exportToSimFlag: Boolean) {

    /**
     * Each read allocates a new copy of the private array, so a caller can mutate the result
     * without affecting the request. The equals and hashCode methods below also read through this
     * getter, so each comparison allocates copies too.
     */
    val rawContactIds: LongArray?
        get() {
            return if (_rawContactIds != null) {
                Arrays.copyOf(_rawContactIds, _rawContactIds.size)
            } else {
                null
            }
        }

    // Raw contact ids are compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CopyContactsRequest

        if (isLoadSimContacts != other.isLoadSimContacts) return false
        // Two null id arrays count as equal. A null array and a non-null array never do. For
        // example, two requests holding {1, 2} in separate arrays are equal, while the generated
        // equals would have compared array identity.
        if (rawContactIds != null) {
            if (other.rawContactIds == null) return false
            if (!Arrays.equals(rawContactIds!!, other.rawContactIds!!)) return false
        } else if (other.rawContactIds != null) return false
        // The List equality check compares elements in order, so [0, 1] and [1, 0] are different
        // requests.
        if (loadedSimList != other.loadedSimList) return false
        if (totalSimContacts != other.totalSimContacts) return false
        if (accountName != other.accountName) return false
        if (accountType != other.accountType) return false
        if (dataSet != other.dataSet) return false
        // The listener and the messenger are compared through their own equals.
        if (contactsCopyListener != other.contactsCopyListener) return false
        if (messenger != other.messenger) return false
        if (currentAccountType != other.currentAccountType) return false
        return exportToSimFlag == other.exportToSimFlag
    }

    /**
     * Mirrors equals field by field with the usual factor of 31, so requests that are equal also
     * hash equally. Arrays.hashCode hashes the ids by content. For example, with isLoadSimContacts
     * true (1231) and no ids (0), the second step gives 31 * 1231 + 0 = 38161.
     */
    override fun hashCode(): Int {
        var result = isLoadSimContacts.hashCode()
        result = 31 * result + (rawContactIds?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (loadedSimList?.hashCode() ?: 0)
        result = 31 * result + totalSimContacts
        result = 31 * result + (accountName?.hashCode() ?: 0)
        result = 31 * result + (accountType?.hashCode() ?: 0)
        result = 31 * result + (dataSet?.hashCode() ?: 0)
        result = 31 * result + (contactsCopyListener?.hashCode() ?: 0)
        result = 31 * result + (messenger?.hashCode() ?: 0)
        result = 31 * result + (currentAccountType?.hashCode() ?: 0)
        result = 31 * result + exportToSimFlag.hashCode()
        return result
    }
}
