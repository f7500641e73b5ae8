/*
 * Stand-in for ComponentInfo of the HarmonyOS local-ability SDK (app.ability), which no registry
 * serves: the bundle, package and class of a component, parcelled as package, class, bundle.
 */
package app.ability;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * createFromParcel reads the fields in the order they were written (package, class, bundle) and
 * reorders them for the constructor. Equality and hash cover all three fields, nulls included.
 */
public class ComponentInfo implements Parcelable {
    public String bundleName;
    public String packageName;
    public String className;

    public ComponentInfo(String bundleName, String packageName, String className) {
        this.bundleName = bundleName;
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeString(className);
        parcel.writeString(bundleName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComponentInfo)) {
            return false;
        }
        ComponentInfo other = (ComponentInfo) obj;
        return Objects.equals(bundleName, other.bundleName) && Objects.equals(packageName, other.packageName)
                && Objects.equals(className, other.className);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bundleName, packageName, className);
    }

    public static final Parcelable.Creator<ComponentInfo> CREATOR = new Parcelable.Creator<ComponentInfo>() {
        public ComponentInfo createFromParcel(Parcel parcel) {
            String packageName = parcel.readString();
            String className = parcel.readString();
            return new ComponentInfo(parcel.readString(), packageName, className);
        }

        public ComponentInfo[] newArray(int size) {
            return new ComponentInfo[size];
        }
    };
}
