/*
 * Packs a title, detail, category and optional payload into an Android Parcel and rebuilds it on
 * the other side. The writer and the Parcel constructor must keep the same order: payload flag,
 * then payload, then object flag, two strings and a category int. CREATOR rebuilds each instance
 * through that constructor.
 */
package app.ability;

import android.os.Parcel;
import android.os.Parcelable;

public class SharedItem implements Parcelable {
    public String title = "";
    public String detail = "";
    public Category type = Category.UNKNOWN;
    public AbilityDescriptor payload;

    public enum Category {
        UNKNOWN, PAGE, SERVICE, DATA, WEB
    }

    public SharedItem() {
    }

    public SharedItem(Parcel in) {

        // Payload; a leading 0 marks a missing payload
        if (in.readInt() != 0) {
            // Device.supportsAbilities() decides which payload class reads these bytes, so that
            // class must match the layout the writer used.
            if (Device.supportsAbilities())
                payload = AbilityDescriptor.CREATOR.createFromParcel(in);
            else
                payload = ContentPayload.CREATOR.createFromParcel(in);
        } else {
            payload = null;
        }

        // When this flag is 0, title and detail stay empty and type stays UNKNOWN.
        if (in.readInt() != 0) {
            title = in.readString();
            detail = in.readString();
            int c = in.readInt();
            // Out-of-range values, including the -1 written for UNKNOWN, fall back to UNKNOWN.
            if (c > -1 && c < Category.values().length)
                type = Category.values()[c];
            else
                type = Category.UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Payload
        if (payload != null) {
            out.writeInt(1); // true, we do add payload
            payload.writeToParcel(out, flags);
        } else {
            out.writeInt(0);
        }
        // This flag is always written, so the title, detail and category are always present for
        // the reader.
        out.writeInt(1); // true, we do add object

        out.writeString(title);
        out.writeString(detail);
        if (type == Category.UNKNOWN)
            out.writeInt(-1);
        else {
            // Writes the ordinal of the single matching constant; for example, SERVICE writes 2.
            for (int i = 0, l = Category.values().length; i < l; i++)
                if (type == Category.values()[i])
                    out.writeInt(Category.values()[i].ordinal());
        }
    }

    public static final Parcelable.Creator<SharedItem> CREATOR = new Parcelable.Creator<SharedItem>() {

        @Override
        public SharedItem createFromParcel(Parcel in) {
            return new SharedItem(in);
        }

        @Override
        public SharedItem[] newArray(int size) {
            // A negative size returns null instead of throwing.
            return (size >= 0) ? new SharedItem[size] : null;
        }
    };
}
