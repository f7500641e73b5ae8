/*
 * Stand-in for the capability record of the RCS UCE service app's client SDK, which no registry
 * serves: a number and whether it supports IP video calls.
 */
package com.talromex.mway.rcs.client.aidl.uce;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactCapInfo implements Parcelable {
    public static final Creator<ContactCapInfo> CREATOR = new Creator<ContactCapInfo>() {
        @Override
        public ContactCapInfo createFromParcel(Parcel in) {
            return new ContactCapInfo(in.readString(), in.readInt() != 0);
        }

        @Override
        public ContactCapInfo[] newArray(int size) {
            return new ContactCapInfo[size];
        }
    };

    private final String mContact;
    private final boolean mIsIPVideoSupported;

    public ContactCapInfo(String contact, boolean isIPVideoSupported) {
        mContact = contact;
        mIsIPVideoSupported = isIPVideoSupported;
    }

    public String getContact() {
        return mContact;
    }

    public boolean isIPVideoSupported() {
        return mIsIPVideoSupported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContact);
        dest.writeInt(mIsIPVideoSupported ? 1 : 0);
    }
}
