/*
 * Holds one smart device's identity, owner details and capability flags, and passes it between
 * Android components as a Parcelable. The parcel constructor and writeToParcel are a matched pair.
 * writeToParcel emits thirteen primary values, then six ProfileEntry flags, then one Policy flag,
 * and the constructor reads them back in that same order, so the two must always change together.
 * equals and hashCode both cover the same fifteen constructor properties, so devices that are
 * equal also hash alike.
 */
package com.android.contacts.hap.hicall.model

import android.os.Parcel
import android.os.Parcelable

/**
 * create a smart device item
 */
class SmartDevice(
        /**
         * device comId
         */
        var deviceComId: String? = null,
        /**
         * device unique Id
         */
        var deviceId: String? = null,

        var deviceModel: String? = null,
        var deviceType: Int = 0,
        /**
         * the device nick name
         */
        var nickName: String? = null,
        /**
         * phone number bind with the smart device
         */
        var phoneNumber: String? = null,
        var userName: String? = null,


        private var isCurrentDev: Boolean = false,
        private var isFirst: Boolean = false,
        /**
         * if device is private device
         */
        var isPrivate: Boolean = false,
        private var deviceNum: Int = 0,
        var status: Boolean = true,
        var ordinal: Int = 0,
        var profileEntry: ProfileEntry = ProfileEntry(),
        var policy: Policy = Policy()) : Parcelable {

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field that the Parcelable
     * contract looks up when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<SmartDevice> {
        override fun createFromParcel(parcel: Parcel): SmartDevice = SmartDevice(parcel)
        /**
         * The array's slots start as null for the caller to fill.
         */
        override fun newArray(size: Int): Array<SmartDevice?> = arrayOfNulls(size)
    }

    /**
     * Reads values by position, in exactly the order writeToParcel wrote them. Any nonzero byte
     * counts as true. The thirteen values fill the primary properties, while profileEntry and
     * policy start from fresh default instances and are filled in below.
     */
    constructor(parcel: Parcel) : this(parcel.readString(),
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
        parcel.readInt()) {
        // The nested flags follow the primary values in the stream, so they can only be read after
        // the delegated constructor has consumed its thirteen values.
        profileEntry.supportAudio = parcel.readByte() != 0.toByte()
        profileEntry.supportVideo = parcel.readByte() != 0.toByte()
        profileEntry.supportRecvMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportSendMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportGroupMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportMultiTerminalMessage = parcel.readByte() != 0.toByte()
        policy.isSameVibration = parcel.readByte() != 0.toByte()
    }

    /**
     * Booleans go out as single bytes, 1 or 0. Of the nested objects, only the six ProfileEntry
     * flags and Policy.isSameVibration are written here; any other state they hold does not
     * travel.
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
        // The nested flags must stay in this order and stay last, to match the reads in the parcel
        // constructor.
        parcel.writeByte(if (profileEntry.supportAudio) 1 else 0)
        parcel.writeByte(if (profileEntry.supportVideo) 1 else 0)
        parcel.writeByte(if (profileEntry.supportRecvMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportSendMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportGroupMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportMultiTerminalMessage) 1 else 0)
        parcel.writeByte(if (policy.isSameVibration) 1 else 0)
    }

    /**
     * Returns zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * An identical reference returns true at once. Otherwise every property must match, including
     * the private flags; profileEntry and policy are compared through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartDevice) return false
        if (deviceComId != other.deviceComId) return false
        if (deviceId != other.deviceId) return false
        if (deviceModel != other.deviceModel) return false
        if (deviceType != other.deviceType) return false
        if (nickName != other.nickName) return false
        if (phoneNumber != other.phoneNumber) return false
        if (userName != other.userName) return false
        if (isCurrentDev != other.isCurrentDev) return false
        if (isFirst != other.isFirst) return false
        if (isPrivate != other.isPrivate) return false
        if (deviceNum != other.deviceNum) return false
        if (status != other.status) return false
        if (ordinal != other.ordinal) return false
        if (profileEntry != other.profileEntry) return false
        if (policy != other.policy) return false

        return true
    }

    /**
     * Folds the same properties that equals checks, using multiplier 31: a null string adds 0 and
     * a boolean adds 1 or 0. For example, if everything up to deviceModel is null, result is 0. A
     * deviceType of 2 then gives 31*0+2=2, and a null nickName gives 62. Overflow wraps around, as
     * Int arithmetic does.
     */
    override fun hashCode(): Int {
        var result = deviceComId?.hashCode() ?: 0
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (deviceModel?.hashCode() ?: 0)
        result = 31 * result + deviceType
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (if (isCurrentDev) 1 else 0)
        result = 31 * result + (if (isFirst) 1 else 0)
        result = 31 * result + (if (isPrivate) 1 else 0)
        result = 31 * result + deviceNum
        result = 31 * result + (if (status) 1 else 0)
        result = 31 * result + ordinal
        result = 31 * result + profileEntry.hashCode()
        result = 31 * result + policy.hashCode()
        return result
    }

    /**
     * Lists all fifteen properties; the nested objects are rendered through their own toString.
     */
    override fun toString(): String = "SmartDevice(deviceComId=$deviceComId, " +
            "deviceId=$deviceId, deviceModel=$deviceModel, deviceType=$deviceType, " +
            "nickName=$nickName, phoneNumber=$phoneNumber, userName=$userName, " +
            "isCurrentDev=$isCurrentDev, isFirst=$isFirst, isPrivate=$isPrivate, " +
            "deviceNum=$deviceNum, status=$status, ordinal=$ordinal, profileEntry=$profileEntry, " +
            "policy=$policy)"
}
