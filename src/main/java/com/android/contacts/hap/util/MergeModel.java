/*
 * Holds one selectable merge group (an int id, a selected flag and a list of contact ids) and
 * writes it to and reads it from a Parcel so it can be passed between components.
 */
package com.android.contacts.hap.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MergeModel implements Parcelable {
    private int mId;
    private boolean mIsSelected;
    private ArrayList<Long> mContactIds = new ArrayList<Long>();

    public MergeModel(int id) {
        mId = id;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; if the stored value is not a
     * Boolean, the selected flag stays false.
     */
    private MergeModel(Parcel in) {
        mId = in.readInt();
        Object selected = in.readValue(getClass().getClassLoader());
        if (selected instanceof Boolean) {
            mIsSelected = (Boolean) selected;
        }
        mContactIds = in.readArrayList(getClass().getClassLoader());
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getContactIds.
     */
    public void setContactIds(ArrayList<Long> contactId) {
        mContactIds = contactId;
    }

    public ArrayList<Long> getContactIds() {
        return mContactIds;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeValue(mIsSelected);
        dest.writeList(mContactIds);
    }

    public static final Creator<MergeModel> CREATOR = new Creator<MergeModel>(){
        public MergeModel[] newArray(int size) {
            return new MergeModel[size];
        }

        public MergeModel createFromParcel(Parcel in) {
            return new MergeModel(in);
        }
    };
}
