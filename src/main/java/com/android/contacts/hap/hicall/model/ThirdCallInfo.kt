/*
 * Carries the details of a third-party call as a Parcelable so it can be passed between
 * components. The secondary constructor reads the fields back in exactly the order writeToParcel
 * writes them: the type int, five strings, two booleans as bytes, then the description. CREATOR
 * sends unparceling through that constructor, so any field added or reordered must change both
 * sides in step.
 */
package com.android.contacts.hap.hicall.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 第三方呼叫信息
 *
 */
data class ThirdCallInfo(
    private var mThirdCallType: Int = 0,
    var mCallIndex: String? = null,
    var mCallerAppName: String? = null,
    var mCallerDisplayInfo1: String? = null,
    var mCallerDisplayInfo2: String? = null,
    var mCalleeDisplayInfo: String? = null,
    var mIsContact: Boolean = false,
    var mIsCallee: Boolean = false,
    var mDescription: String? = null
) : Parcelable {
    /**
     * Booleans come back true for any nonzero byte; writeToParcel only ever writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mThirdCallType)
        parcel.writeString(mCallIndex)
        parcel.writeString(mCallerAppName)
        parcel.writeString(mCallerDisplayInfo1)
        parcel.writeString(mCallerDisplayInfo2)
        parcel.writeString(mCalleeDisplayInfo)
        parcel.writeByte(if (mIsContact) 1 else 0)
        parcel.writeByte(if (mIsCallee) 1 else 0)
        parcel.writeString(mDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ThirdCallInfo> {
        override fun createFromParcel(parcel: Parcel): ThirdCallInfo {
            return ThirdCallInfo(parcel)
        }

        /**
         * Returns an array of nulls that the caller fills; size 0 gives an empty array.
         */
        override fun newArray(size: Int): Array<ThirdCallInfo?> {
            return arrayOfNulls(size)
        }
    }

}
