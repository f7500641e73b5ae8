/*
 * Describes one ability (type, names, level, entry list, icon, label texts, URLs, path, version
 * and detail) as a Parcelable. writeToParcel and the Parcel constructor must walk the fields in
 * the same order, with the entry list sent as a count followed by its strings. Both constructors
 * start from the same defaults, and fields without a default stay null.
 */
package app.ability;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AbilityDescriptor implements Parcelable {


    /**
     * Only the ordinal is parceled, so reordering or inserting constants changes how values
     * already written are read back.
     */
    public enum AbilityType {
        UNKNOWN,
        PAGE,
        SERVICE,
        PROVIDER,
        WEB;
    }

    public AbilityType type;
    public String label;
    public String name;

    public String className;
    public String targetName;
    public int level;
    public List<String> entries;
    public String icon;
    public String labelText;
    public String detail;
    public String labelUrl;
    public String descriptionUrl;
    public String path;
    public String version;
    public String targetLabel;


    /**
     * labelUrl, descriptionUrl, path, version, targetLabel and detail get no default here and
     * start as null.
     */
    public AbilityDescriptor() {
        this.type = AbilityType.UNKNOWN;
        this.label = "";
        this.name = "";
        this.className = "";
        this.targetName = "";
        this.level = 0;
        this.entries = new ArrayList<>(0);
        this.icon = "";
        this.labelText = "";
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns labelText; the separate label field has no getter.
     */
    public String getLabel() {
        return labelText;
    }

    /**
     * Returns targetLabel; targetName has no getter of its own.
     */
    public String getTargetName() {
        return targetLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClassName() {
        return className;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public List<String> getEntries() {
        return entries;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public AbilityType getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(className);
        parcel.writeString(targetName);
        parcel.writeString(targetLabel);
        parcel.writeInt(this.level);
        parcel.writeInt(this.type.ordinal());
        parcel.writeInt(this.entries.size());
        for (String entrie : entries) {
            parcel.writeString(entrie);
        }
        parcel.writeString(this.icon);
        parcel.writeString(labelText);
        parcel.writeString(label);
        parcel.writeString(descriptionUrl);
        parcel.writeString(labelUrl);
        parcel.writeString(path);
        parcel.writeString(version);
        parcel.writeString(detail);
    }

    public static final Parcelable.Creator<AbilityDescriptor> CREATOR = new Parcelable.Creator() {
        public AbilityDescriptor createFromParcel(Parcel parcel) {
            return new AbilityDescriptor(parcel);
        }

        public AbilityDescriptor[] newArray(int size) {
            // A negative size yields null rather than throwing.
            return size >= 0 ? new AbilityDescriptor[size] : null;
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; the defaults set first survive only
     * where reading stops early.
     */
    public AbilityDescriptor(Parcel parcel) {
        this.type = AbilityType.UNKNOWN;
        this.label = "";
        this.name = "";
        this.className = "";
        this.targetName = "";
        this.level = 0;
        this.entries = new ArrayList<>(0);
        this.icon = "";
        this.labelText = "";
        this.name = parcel.readString();
        this.className = parcel.readString();
        this.targetName = parcel.readString();
        this.targetLabel = parcel.readString();
        this.level = parcel.readInt();
        int typeOrdinal = parcel.readInt();
        // An ordinal outside the enum, for example 7 with five constants, maps to UNKNOWN instead
        // of throwing ArrayIndexOutOfBoundsException.
        if (typeOrdinal >= 0 && typeOrdinal < AbilityType.values().length) {
            this.type = AbilityType.values()[typeOrdinal];
        } else {
            this.type = AbilityType.UNKNOWN;
        }
        int entriesSize = parcel.readInt();
        // A count above 1024 stops reading: entries stays empty, icon, labelText and label stay
        // empty strings, and the URL, path, version and detail fields stay null. A negative count
        // reads no entries but goes on with the rest.
        if (entriesSize <= 1024) {
            for (int i = 0; i < entriesSize; ++i) {
                this.entries.add(parcel.readString());
            }
            this.icon = parcel.readString();
            this.labelText = parcel.readString();
            this.label = parcel.readString();
            this.descriptionUrl = parcel.readString();
            this.labelUrl = parcel.readString();
            this.path = parcel.readString();
            this.version = parcel.readString();
            this.detail = parcel.readString();
        }
    }
}
