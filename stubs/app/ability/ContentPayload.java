/*
 * Stand-in for ContentPayload of the HarmonyOS local-ability SDK (app.ability), which no registry
 * serves: what a shared item carries when the device runs no abilities, the ability's description
 * as content, parcelled as an AbilityDescriptor.
 */
package app.ability;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentPayload extends AbilityDescriptor {
    public ContentPayload(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<ContentPayload> CREATOR = new Parcelable.Creator<ContentPayload>() {
        public ContentPayload createFromParcel(Parcel parcel) {
            return new ContentPayload(parcel);
        }

        public ContentPayload[] newArray(int size) {
            return new ContentPayload[size];
        }
    };
}
