/*
 * Captures an Intent's action, categories, flags, package and component into a Parcelable that can
 * be rebuilt from a Parcel and compared. Construction from an Intent copies those values,
 * writeToParcel lays them out with -1 placeholders and presence markers, and the Parcel
 * constructor reads the same sequence back. equals and hashCode both use action, package,
 * component and categories, leaving flags out.
 */
package app.ability;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class IntentParams implements Parcelable {
    public String action;
    public Set<String> categories;
    public int flags = 0;
    public String packageName;
    public ComponentInfo component;

    /**
     * Field order must match IntentParams(Parcel): action, a -1 int, categories block, flags,
     * component block, a -1 int, packageName. The categories block starts with hasCategories,
     * written as -1 when categories is null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.action);
        // values not carried by this class are written as -1
        parcel.writeInt(-1);
        if (this.categories == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(this.categories.size());
            for (String category : this.categories) {
                parcel.writeString(category);
            }
        }
        // The parameter flags shadows the field, so this.flags is what gets written.
        parcel.writeInt(this.flags);
        if (this.component == null) {
            parcel.writeInt(-1);
        } else {
            // Two markers precede the component: the reader requires the first to be 1 and the
            // second to be non-zero before handing the Parcel to ComponentInfo.CREATOR.
            parcel.writeInt(1);

            parcel.writeInt(1);
            ComponentInfo component = this.component;
            parcel.writeString(component.packageName);
            parcel.writeString(component.className);
            parcel.writeString(component.bundleName);
        }
        // The reader skips this int with a bare readInt before reading packageName.
        parcel.writeInt(-1);
        parcel.writeString(packageName);
        parcel.writeInt(-1);
    }

    public IntentParams() {
    }

    public IntentParams(Intent intent) {
        // A null intent leaves action, categories, component and packageName null and flags 0.
        if (intent != null) {
            this.action = intent.getAction();
            this.flags = intent.getFlags();
            this.packageName = intent.getPackage();
            if (intent.getCategories() != null) {
                // Copied into a new HashSet so later changes to the intent's categories do not
                // show here.
                this.categories = new HashSet<>(intent.getCategories());
            }
            ComponentName cmp = intent.getComponent();
            if (cmp != null) {
                // The first constructor argument is passed as an empty string, followed by the
                // package and class names from the ComponentName.
                this.component = new ComponentInfo("", cmp.getPackageName(), cmp.getClassName());
            }
        }
    }

    public IntentParams(Parcel in) {
        this.action = in.readString();
        in.readInt();
        this.categories = null;
        int hasCategories = in.readInt();
        // Any marker other than 1, such as the -1 written for null, leaves categories null.
        if (hasCategories == 1) {
            int count = in.readInt();
            String[] array;
            // A count outside 0..512000 yields an empty set rather than null, and no strings are
            // read for it.
            if (count >= 0 && count <= 512000) {
                array = new String[count];
                for (int i = 0; i < count; i++) {
                    array[i] = in.readString();
                }
            } else {
                array = new String[0];
            }
            this.categories = new HashSet<>(Arrays.asList(array));
        }
        this.flags = in.readInt();
        int hasComponent = in.readInt();
        if (hasComponent == 1) {
            if (in.readInt() != 0) {
                this.component = ComponentInfo.CREATOR.createFromParcel(in);
            } else {
                this.component = null;
            }
        } else {
            this.component = null;
        }
        in.readInt();
        this.packageName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * flags takes no part, so two instances differing only in flags are equal.
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof IntentParams) {
            IntentParams cmp = (IntentParams) obj;
            equals = Objects.equals(action, cmp.action)
                    && Objects.equals(packageName, cmp.packageName)
                    && Objects.equals(component, cmp.component)
                    && Objects.equals(categories, cmp.categories);
        }
        return equals;
    }

    public int hashCode() {
        // Sums the hashes of the same four fields equals compares, skipping nulls, so equal
        // objects share a hash.
        int hashCode = 0;
        if (action != null) {
            hashCode += this.action.hashCode();
        }
        if (component != null) {
            hashCode += this.component.hashCode();
        }
        if (categories != null) {
            hashCode += this.categories.hashCode();
        }
        if (packageName != null) {
            hashCode += this.packageName.hashCode();
        }
        return hashCode;
    }

    public static final Creator<IntentParams> CREATOR = new Creator() {
        public IntentParams createFromParcel(Parcel in) {
            return new IntentParams(in);
        }

        public IntentParams[] newArray(int size) {
            return size >= 0 ? new IntentParams[size] : null;
        }
    };

}
