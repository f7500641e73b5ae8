package com.android.dialer.greeting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tracks the delta status between the queried greeting and the selected greeting.
 */
public class GreetingStatusDelta implements Parcelable {

    /**
     * invalid value.
     */
    private long mBefore = -1;

    /**
     * invalid value.
     */
    private long mAfter = -1;

    public GreetingStatusDelta() {
    }

    private GreetingStatusDelta(Parcel in) {
        // Fields are read in the order writeToParcel writes them; the two orders must change
        // together.
        mBefore = in.readLong();
        mAfter = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel.
     *
     * @param out   must be Parcel.
     * @param flags must be int type.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mBefore);
        out.writeLong(mAfter);
    }

    public boolean isChanged() {
        // -1 means nothing selected, so no selection, or selecting the queried id, is no change.
        // For example, query 5 then select 7 gives true.
        return mAfter != -1 && mBefore != mAfter;
    }

    public void setQueryItem(long greetingId) {
        mBefore = greetingId;
    }

    public void setSelectItem(long greetingId) {
        mAfter = greetingId;
    }

    public long getSelectItem() {
        // Falls back to the queried id, which is -1 if neither was set.
        return mAfter == -1 ? mBefore : mAfter;
    }

    /**
     * invalidateGreetingId.
     *
     * @param id greetingId, any one of query or select id.
     */
    public void invalidateGreetingId(long id) {
        // Checked separately, so an id matching both resets both.
        if (mBefore == id) {
            mBefore = -1;
        }
        if (mAfter == id) {
            mAfter = -1;
        }
    }

    public static final Parcelable.Creator<GreetingStatusDelta> CREATOR
            = new Parcelable.Creator<GreetingStatusDelta>() {
        @Override
        public GreetingStatusDelta createFromParcel(Parcel in) {
            return new GreetingStatusDelta(in);
        }

        @Override
        public GreetingStatusDelta[] newArray(int size) {
            return new GreetingStatusDelta[size];
        }
    };
}
