/*
 * Carries a group member's phone number, nickname and URI across Binder as a Parcelable. The
 * parcel constructor reads the three strings in exactly the order writeToParcel writes them, and
 * CREATOR is how the framework rebuilds instances from a parcel.
 */
package com.huawei.hwvoipservice;

import android.os.Parcel;
import android.os.Parcelable;

public class CaasGroupMember implements Parcelable {
    public static final Creator<CaasGroupMember> CREATOR = new Creator<CaasGroupMember>() {
        public CaasGroupMember createFromParcel(Parcel in) {
            return new CaasGroupMember(in);
        }

        public CaasGroupMember[] newArray(int size) {
            return new CaasGroupMember[size];
        }
    };

    private String mNikeName;
    private String mPhoneNumber;
    private String mUri;

    /**
     * A null parcel leaves all three fields null, and reading in any other order than
     * writeToParcel would swap the values.
     */
    protected CaasGroupMember(Parcel in) {
        if (in != null) {
            mPhoneNumber = in.readString();
            mNikeName = in.readString();
            mUri = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(mPhoneNumber);
            dest.writeString(mNikeName);
            dest.writeString(mUri);
        }
    }
}
