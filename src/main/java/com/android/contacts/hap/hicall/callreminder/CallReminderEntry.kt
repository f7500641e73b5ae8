/*
 * Holds one call-reminder row as an immutable value that can be passed through a Parcel. The row
 * has a contact name, id and optional photo string, a read flag, a self-device flag, a com id and
 * a device type. The secondary constructor reads fields in exactly the order writeToParcel writes
 * them, and CREATOR routes unparcelling through that constructor. equals and hashCode compare all
 * seven fields, so two entries built from the same row match in sets and maps.
 */
package com.android.contacts.hap.hicall.callreminder

import android.os.Parcel
import android.os.Parcelable

class CallReminderEntry(
        val contactName: String,
        val contactId: Long,
        val contactPhoto: String?,
        val isRead: Boolean,
        val isSelfDevice: Boolean,
        val comId: String,
        val deviceType: Int) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side shifts
     * every later field. The non-null assertions throw if the name or com id comes back null,
     * which the non-null property types rule out on the write side.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readString()!!,
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactName)
        parcel.writeLong(contactId)
        parcel.writeString(contactPhoto)
        // Booleans travel as 1 or 0 ints; the reading constructor treats only 1 as true.
        parcel.writeInt(if (isRead) 1 else 0)
        parcel.writeInt(if (isSelfDevice) 1 else 0)
        parcel.writeString(comId)
        parcel.writeInt(deviceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallReminderEntry) return false

        if (contactName != other.contactName) return false
        if (contactId != other.contactId) return false
        if (contactPhoto != other.contactPhoto) return false
        if (isRead != other.isRead) return false
        if (isSelfDevice != other.isSelfDevice) return false
        if (comId != other.comId) return false
        if (deviceType != other.deviceType) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier chain over the same fields equals compares; a null photo
     * contributes 0, so equal entries always hash alike.
     */
    override fun hashCode(): Int {
        var result = contactName.hashCode()
        result = 31 * result + contactId.hashCode()
        result = 31 * result + (contactPhoto?.hashCode() ?: 0)
        result = 31 * result + (if (isRead) 1 else 0)
        result = 31 * result + (if (isSelfDevice) 1 else 0)
        result = 31 * result + comId.hashCode()
        result = 31 * result + deviceType
        return result
    }

    override fun toString(): String {
        return "CallReminderEntry(contactName=$contactName, contactId=$contactId, " +
                "contactPhoto=$contactPhoto, isRead=$isRead, isSelfDevice=$isSelfDevice, " +
                "comId=$comId, deviceType=$deviceType)"
    }

    /**
     * Naming the companion CREATOR makes it visible to the Android framework as the static CREATOR
     * field it looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CallReminderEntry> {
        override fun createFromParcel(parcel: Parcel): CallReminderEntry {
            return CallReminderEntry(parcel)
        }

        override fun newArray(size: Int): Array<CallReminderEntry?> {
            return arrayOfNulls(size)
        }
    }
}
