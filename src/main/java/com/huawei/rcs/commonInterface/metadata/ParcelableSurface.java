/*
 * Wraps one android.view.Surface so it can be sent through a Parcel. writeToParcel writes the
 * stored surface as a nested Parcelable, and CREATOR reads one back using the Surface class loader
 * and keeps it only when it is a Surface.
 */
package com.huawei.rcs.commonInterface.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class ParcelableSurface implements Parcelable {

    private Surface mRemoteSurface;

    public void setRemoteSurface(Surface remoteSurface) {
        this.mRemoteSurface = remoteSurface;
    }

    public ParcelableSurface () {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel is skipped silently, so nothing is written.
        if (parcel != null) {
            // The caller's flags are not passed on.
            parcel.writeParcelable(this.mRemoteSurface, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }

    }

    public static final Creator<ParcelableSurface> CREATOR = new Creator<ParcelableSurface>() {
        public ParcelableSurface createFromParcel (Parcel parcel) {
            ParcelableSurface surface = new ParcelableSurface();
            if (parcel != null) {
                Parcelable object = parcel.readParcelable(Surface.class.getClassLoader());
                // A null or non-Surface entry leaves the returned wrapper holding a null surface
                // instead of throwing.
                if (object instanceof Surface) {
                    surface.setRemoteSurface((Surface)object);
                }
            }

            return surface;
        }

        public ParcelableSurface[] newArray (int size) {
            return new ParcelableSurface[size];
        }
    };
}
