/*
 * Carries bundle and module metadata (names, version, icon, label, SDK levels, flags, permissions
 * and name/value metadata) across a Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order, and each boolean is encoded with writeBoolean on Android Q and later or as a
 * 1/0 int before it, chosen the same way on both sides. Lists go out as a count followed by their
 * items.
 */
package app.ability;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AbilityInfo2 implements Parcelable {
    public String bundleName = "";
    public String moduleName = "";
    public String versionName = "";
    public String description = "";
    public String iconPath = "";
    public String appLabel = "";
    public int versionCode = 0;
    public boolean debuggable = false;
    public boolean multiuser = true;
    public boolean hasCode = false;
    public int minSdk = 0;

    public int maxSdk = 0;
    public int targetSdk = 0;
    public boolean visible = true;
    /**
     * Both lists must stay non-null, because writeToParcel calls size() on them.
     */
    public List<String> permissions = new ArrayList<>(0);
    public List<NameValue> metadata = new ArrayList<>(0);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bundleName);
        dest.writeString(moduleName);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(iconPath);
        dest.writeString(appLabel);
        // Parcel.writeBoolean only exists from API 29 (Q), hence the int fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(debuggable);
        } else {
            dest.writeInt(debuggable ? 1 : 0);
        }
        dest.writeInt(versionCode);
        // The ints go out as versionCode, targetSdk, maxSdk, minSdk, not in declaration order, and
        // the reader mirrors this.
        dest.writeInt(targetSdk);
        dest.writeInt(maxSdk);
        dest.writeInt(minSdk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(multiuser);
        } else {
            dest.writeInt(multiuser ? 1 : 0);
        }
        dest.writeInt(permissions.size());
        for (String permission : permissions) {
            dest.writeString(permission);
        }
        dest.writeInt(metadata.size());
        // Each entry becomes two strings, name then value, so the reader pairs them back by
        // position.
        for (NameValue meta : metadata) {
            dest.writeString(meta.name);
            dest.writeString(meta.value);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(visible);
            dest.writeBoolean(hasCode);
        } else {
            dest.writeInt(visible ? 1 : 0);
            dest.writeInt(hasCode ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<AbilityInfo2> CREATOR = new Creator() {
        public AbilityInfo2 createFromParcel(Parcel source) {
            return new AbilityInfo2(source);
        }

        public AbilityInfo2[] newArray(int size) {
            return size >= 0 ? new AbilityInfo2[size] : null;
        }
    };

    /**
     * Leaves every field at its initializer: empty strings, zero ints, multiuser and visible true,
     * debuggable and hasCode false, empty lists.
     */
    public AbilityInfo2() {

    }
    /**
     * Field initializers run first, so a string field becomes null only if null was written, and
     * any value not read keeps its initializer.
     */
    public AbilityInfo2(Parcel parcel) {
        bundleName = parcel.readString();
        moduleName = parcel.readString();
        versionName = parcel.readString();
        description = parcel.readString();
        iconPath = parcel.readString();
        appLabel = parcel.readString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            debuggable = parcel.readBoolean();
        } else {
            debuggable = parcel.readInt() != 0;
        }
        versionCode = parcel.readInt();
        targetSdk = parcel.readInt();
        maxSdk = parcel.readInt();
        minSdk = parcel.readInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            multiuser = parcel.readBoolean();
        } else {
            multiuser = parcel.readInt() != 0;
        }
        int permissionCount = parcel.readInt();
        // A permission count above 1024 stops reading here: metadata stays empty, visible stays
        // true and hasCode false. A negative count reads nothing but continues.
        if (permissionCount <= 1024) {
            for (int i = 0; i < permissionCount; i++) {
                permissions.add(parcel.readString());
            }
            int count = parcel.readInt();
            // The same 1024 cap applies to metadata pairs; above it, visible and hasCode are not
            // read.
            if (count <= 1024) {
                for (int i = 0; i < count; i++) {
                    String name = parcel.readString();
                    String value = parcel.readString();
                    NameValue nv = new NameValue(name, value);
                    metadata.add(nv);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    visible = parcel.readBoolean();
                    hasCode = parcel.readBoolean();
                } else {
                    visible = parcel.readInt() != 0;
                    hasCode = parcel.readInt() != 0;
                }
            }
        }
    }

}
