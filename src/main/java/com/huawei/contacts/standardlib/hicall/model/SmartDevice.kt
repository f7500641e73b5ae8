/*
 * Describes a device by its identifiers, owner details, state flags, a ProfileEntry of
 * capabilities and a Policy, and makes it Parcelable so it can be passed through an Android
 * Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same order:
 * first the thirteen base fields, then six ProfileEntry flags, then one Policy flag. CREATOR is
 * the entry point the platform uses to rebuild instances from a parcel.
 */
package com.huawei.contacts.standardlib.hicall.model

import android.os.Parcel
import android.os.Parcelable

data class SmartDevice(
    var deviceComId: String? = null,
    var deviceId: String? = null,
    var deviceModel: String? = null,
    var deviceType: Int = 0,
    var nickName: String? = null,
    var phoneNumber: String? = null,
    var userName: String? = null,
    var isCurrentDev: Boolean = false,
    var isFirst: Boolean = false,
    var isPrivate: Boolean = false,
    var deviceNum: Int = 0,
    var status: Boolean = true,
    var ordinal: Int = 0,
    var profileEntry: ProfileEntry = ProfileEntry(),
    var policy: Policy = Policy()
) : Parcelable {
    /**
     * The thirteen base fields are read by position into the primary constructor. profileEntry and
     * policy start as fresh defaults and are then filled from the seven trailing bytes in the
     * body. Any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
        // Capability and policy flags follow the base fields in the parcel
        profileEntry.supportAudio = parcel.readByte() != 0.toByte()
        profileEntry.supportVideo = parcel.readByte() != 0.toByte()
        profileEntry.supportRecvMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportSendMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportGroupMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportMultiTerminalMessage = parcel.readByte() != 0.toByte()
        policy.isSameVibration = parcel.readByte() != 0.toByte()
    }

    /**
     * Each Boolean is written as a single byte, 1 or 0. If this order differs from the Parcel
     * constructor, every later field is read from the wrong position. flags is ignored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceComId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceModel)
        parcel.writeInt(deviceType)
        parcel.writeString(nickName)
        parcel.writeString(phoneNumber)
        parcel.writeString(userName)
        parcel.writeByte(if (isCurrentDev) 1 else 0)
        parcel.writeByte(if (isFirst) 1 else 0)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeInt(deviceNum)
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeInt(ordinal)
        parcel.writeByte(if (profileEntry.supportAudio) 1 else 0)
        parcel.writeByte(if (profileEntry.supportVideo) 1 else 0)
        parcel.writeByte(if (profileEntry.supportRecvMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportSendMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportGroupMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportMultiTerminalMessage) 1 else 0)
        parcel.writeByte(if (policy.isSameVibration) 1 else 0)
    }

    /**
     * Returns no content flags, since nothing here writes a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SmartDevice> {
        override fun createFromParcel(parcel: Parcel): SmartDevice {
            return SmartDevice(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the platform to populate.
         */
        override fun newArray(size: Int): Array<SmartDevice?> {
            return arrayOfNulls(size)
        }
    }


}
