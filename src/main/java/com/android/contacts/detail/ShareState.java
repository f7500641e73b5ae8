/*
 * Holds Parcelable view state for a contact detail screen: the launch source, presentation codes,
 * no-name flags, the split-screen flag, the photo URI and extra info. Boolean queries derive from
 * these values, such as whether the screen came from the dialer or whether a call number is
 * unknown. writeToParcel and the private Parcel constructor must use the same field order. The
 * contact listener and the show-all flag are not written to the parcel, so a restored instance has
 * a null listener and shows only some entries.
 */
package com.android.contacts.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareState implements Parcelable {
    /**
     * Parcelable factory; createFromParcel delegates to the private constructor, which reads
     * fields in the order writeToParcel writes them.
     */
    public static final Creator<ShareState> CREATOR = new Creator<ShareState>() {
        public ShareState createFromParcel(Parcel in) {
            return new ShareState(in);
        }

        public ShareState[] newArray(int size) {
            return new ShareState[size];
        }
    };
    private IContactInfoPresenter.ContactListener mContactListener = null;
    private String mExtraInfo = null;
    private boolean mIsCalllogConInfo;
    private boolean mIsContactWithoutName;
    private boolean mIsContactWithoutNameFromMms;
    private boolean mIsShowAllEntries = false;
    private boolean mIsSplitScreenFragment;
    /**
     * The launch source code defaults to 2. Value 1 is treated as the dialer and 3 as the profile
     * card.
     */
    private int mLaunchState;
    private int mPresentation;
    private String mPhotoUri;
    /**
     * In this class this field is assigned only when read from a parcel, so a newly constructed
     * instance reports 0.
     */
    private int mContactsColor;
    private int unknownNumberCallPresentation;

    public ShareState() {
        this.mLaunchState = 2;
        this.mPresentation = 1;
    }

    /**
     * The defaults are overwritten at once by the parcel values; the reads below must stay in step
     * with writeToParcel, or every later field shifts.
     */
    private ShareState(Parcel in) {
        this.mLaunchState = 2;
        this.mPresentation = 1;
        this.mLaunchState = in.readInt();
        this.mPresentation = in.readInt();
        this.unknownNumberCallPresentation = in.readInt();
        // Booleans are carried as ints, where any nonzero value reads as true.
        this.mIsContactWithoutName = in.readInt() != 0;
        this.mIsContactWithoutNameFromMms = in.readInt() != 0;
        this.mIsCalllogConInfo = in.readInt() != 0;
        this.mIsSplitScreenFragment = in.readInt() != 0;
        this.mContactsColor = in.readInt();
        this.mPhotoUri = in.readString();
        this.mExtraInfo = in.readString();
    }

    public void setPresentation(int presentaion) {
        this.mPresentation = presentaion;
    }

    public void setContactListener(IContactInfoPresenter.ContactListener listener) {
        this.mContactListener = listener;
    }

    public IContactInfoPresenter.ContactListener getContactListener() {
        return this.mContactListener;
    }

    public int getPresentation() {
        return this.mPresentation;
    }

    public void setLaunchState(int state) {
        this.mLaunchState = state;
    }

    public int getLaunchState() {
        return this.mLaunchState;
    }

    public boolean isLaunchFromDialer() {
        if (1 == this.mLaunchState) {
            return true;
        }
        return false;
    }

    public boolean isLaunchFromProfileCard() {
        if (3 == this.mLaunchState) {
            return true;
        }
        return false;
    }

    public void setNoNameContact(boolean isNoNameContact) {
        this.mIsContactWithoutName = isNoNameContact;
    }

    public boolean isNoNameContact() {
        return this.mIsContactWithoutName;
    }

    public void setUnknownNumberCallPresentation(int callPresentation) {
        this.unknownNumberCallPresentation = callPresentation;
    }

    public int getUnknownNumberCallPresentation() {
        return this.unknownNumberCallPresentation;
    }

    public boolean isUnknownNumberCall() {
        // The codes 2, 3 and 4 count as unknown-number calls, while 0, 1 and any other value do
        // not.
        if (3 == this.unknownNumberCallPresentation || 2 == this.unknownNumberCallPresentation || 4 == this.unknownNumberCallPresentation) {
            return true;
        }
        return false;
    }

    public void setNoNamedContactFromMms(boolean isNoNamedContactFromMms) {
        this.mIsContactWithoutNameFromMms = isNoNamedContactFromMms;
    }

    public boolean isNoNamedContactFromMms() {
        return this.mIsContactWithoutNameFromMms;
    }

    public boolean needShowDetailEntry() {
        // True only for a contact without a name that was opened from the dialer (launch state 1)
        // or from messaging. For example, state 1 with no name gives true, and state 2 with a name
        // gives false.
        if ((this.mLaunchState == 1 || this.mIsContactWithoutNameFromMms) && this.mIsContactWithoutName) {
            return true;
        }
        return false;
    }

    public void setSplitScreenFragment(boolean isSplitScreenFragment) {
        this.mIsSplitScreenFragment = isSplitScreenFragment;
    }

    public boolean hasCalllogConInfo() {
        return this.mIsCalllogConInfo;
    }

    public void setHasCalllogConInfo(boolean calllogConInfo) {
        this.mIsCalllogConInfo = calllogConInfo;
    }

    public boolean isSplitScreenFragment() {
        return this.mIsSplitScreenFragment;
    }

    public void setShowAllEntries(boolean isShowAll) {
        this.mIsShowAllEntries = isShowAll;
    }

    public boolean getShowAllEntries() {
        return this.mIsShowAllEntries;
    }
    
    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }
    
    public String getExtraInfo() {
        return mExtraInfo;
    }

    public int getContactsColor() {
        return this.mContactsColor;
    }

    public String getPhotoUri() {
        return this.mPhotoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.mPhotoUri = photoUri;
    }

    public String toString() {
        // The output lists only the launch, presentation and no-name and split-screen fields; the
        // photo URI, colour, call-log flag and extra info are left out.
        return "ShareState: mLaunchState=" + this.mLaunchState + ", mPresentation=" + this.mPresentation + ", unknownNumberCallPresentation=" + this.unknownNumberCallPresentation + ", mIsNoNamedContact=" + this.mIsContactWithoutName + ", mIsNoNamedContactFromMMS=" + this.mIsContactWithoutNameFromMms + ", mIsplitScreenFragment=" + this.mIsSplitScreenFragment;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the private constructor exactly. The strings are written last and
     * may be null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mLaunchState);
        dest.writeInt(this.mPresentation);
        dest.writeInt(this.unknownNumberCallPresentation);
        dest.writeInt(this.mIsContactWithoutName ? 1 : 0);
        dest.writeInt(this.mIsContactWithoutNameFromMms ? 1 : 0);
        dest.writeInt(this.mIsCalllogConInfo ? 1 : 0);
        dest.writeInt(this.mIsSplitScreenFragment ? 1 : 0);
        dest.writeInt(this.mContactsColor);
        dest.writeString(this.mPhotoUri);
        dest.writeString(this.mExtraInfo);
    }
}
