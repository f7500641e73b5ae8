/*
 * Stand-in for the RCS service app's capability record (com.huawei.rcs.commonInterface.metadata,
 * another app's parcelable): what a number's RCS client can do and whether it is online.
 */
package com.huawei.rcs.commonInterface.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class Capabilities implements Parcelable {
    private boolean mIsPreCallSupported;
    private boolean mIsFtViaHttpSupported;
    private boolean mIsOnLine;
    private boolean mIsFileTransferSupported;
    private boolean mIsVideoCallSupported;

    public Capabilities() {
    }

    protected Capabilities(Parcel in) {
        mIsPreCallSupported = in.readInt() != 0;
        mIsFtViaHttpSupported = in.readInt() != 0;
        mIsOnLine = in.readInt() != 0;
        mIsFileTransferSupported = in.readInt() != 0;
        mIsVideoCallSupported = in.readInt() != 0;
    }

    public boolean isPreCallSupported() {
        return mIsPreCallSupported;
    }

    public boolean istFtViaHttpSupported() {
        return mIsFtViaHttpSupported;
    }

    public boolean isOnLine() {
        return mIsOnLine;
    }

    public boolean isFileTransferSupported() {
        return mIsFileTransferSupported;
    }

    public boolean isVideoCallSupported() {
        return mIsVideoCallSupported;
    }

    public void setIsSuptPreCall(boolean isSupported) {
        mIsPreCallSupported = isSupported;
    }

    public void setIsOnLine(boolean isOnLine) {
        mIsOnLine = isOnLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mIsPreCallSupported ? 1 : 0);
        out.writeInt(mIsFtViaHttpSupported ? 1 : 0);
        out.writeInt(mIsOnLine ? 1 : 0);
        out.writeInt(mIsFileTransferSupported ? 1 : 0);
        out.writeInt(mIsVideoCallSupported ? 1 : 0);
    }

    public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
        @Override
        public Capabilities createFromParcel(Parcel in) {
            return new Capabilities(in);
        }

        @Override
        public Capabilities[] newArray(int size) {
            return new Capabilities[size];
        }
    };
}
