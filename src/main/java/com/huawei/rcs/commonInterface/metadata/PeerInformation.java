package com.huawei.rcs.commonInterface.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class PeerInformation implements Parcelable {
    private String mName;
    private String mNumber;
    private String mUri;

    public PeerInformation() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(this.mName);
            dest.writeString(this.mNumber);
            dest.writeString(this.mUri);
        }

    }

    public static final Creator<PeerInformation> CREATOR = new Creator<PeerInformation>() {
        public PeerInformation createFromParcel (Parcel source) {
            PeerInformation peerInformation = new PeerInformation();
            // A null source yields an instance whose three fields all stay null.
            if (source != null) {
                peerInformation.mName = source.readString();
                peerInformation.mNumber = source.readString();
                peerInformation.mUri = source.readString();
            }

            return peerInformation;
        }

        public PeerInformation[] newArray (int size) {
            return new PeerInformation[size];
        }
    };
}
