/*
 * Holds one loaded contact for the detail screen, or the outcome of a load that failed or found
 * nothing. The public constructor builds a loaded contact from the contact row's values; forError
 * and forNotFound build the other two states with ids of -1, no URIs and null raw contacts. Every
 * method that walks mRawContacts checks for null first because of those two states. Raw contacts,
 * statuses, groups, directory details and the yellow-page flag are filled in after construction
 * through setters. The derived methods walk each raw contact's data items to collect phone
 * numbers, copy rows into ContentValues, test whether the contact can be edited, or build a delta
 * list for editing.
 */
package com.android.contacts.model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Directory;

import com.android.contacts.GroupMetaData;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.model.dataitem.PhoneDataItem;
import com.android.contacts.util.DataStatus;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;

/**
 * A contact as the detail screen shows it: the contact row's values, its raw contacts with their
 * data rows, its groups, and how the load went.
 */
public class Contact {
    /**
     * Records which constructor path built the object; isLoaded and isNotFound read it, and an
     * error result counts as neither.
     */
    private enum Status {
        LOADED, ERROR, NOT_FOUND
    }

    /**
     * The bytes of the contact's photo, when it has one.
     */
    public byte[] photoBinaryData;

    /**
     * Kept in every state, so an error or not-found result can still be matched to the URI that
     * was asked for.
     */
    private final Uri mRequestedUri;
    private final Uri mLookupUri;
    private final Uri mUri;
    private final long mDirectoryId;
    private final String mLookupKey;
    private final long mId;
    private final long mNameRawContactId;
    private final int mDisplayNameSource;
    private final long mPhotoId;
    private final String mPhotoUri;
    private final String mDisplayName;
    private final boolean mStarred;
    private final boolean mIsSendToVoicemail;
    private final boolean mIsUserProfile;
    private final boolean mIsMeetimeTipsMarked;
    private final Status mStatus;
    /**
     * The only row value that is not final: setCustomRingtone can change it after loading.
     */
    private String mCustomRingtone;

    /**
     * Empty for a loaded contact until setRawContacts is called; the status constructor sets it to
     * null instead.
     */
    private ImmutableList<RawContact> mRawContacts = ImmutableList.of();
    private ImmutableMap<Long, DataStatus> mStatuses = ImmutableMap.of();
    /**
     * Has no default, so getGroupMetaData returns null until setGroupMetaData is called.
     */
    private ImmutableList<GroupMetaData> mGroups;
    private ImmutableList<AccountType> mInvitableAccountTypes = ImmutableList.of();
    private boolean mIsYellowPage;
    private int mDeviceType;
    private String mDirectoryDisplayName;
    private String mDirectoryType;
    private String mDirectoryAccountType;
    private String mDirectoryAccountName;
    /**
     * A contact counts as not exportable until setDirectoryMetaData gives another value.
     */
    private int mDirectoryExportSupport = Directory.EXPORT_SUPPORT_NONE;

    /**
     * A contact read from its row.
     */
    public Contact(Uri requestedUri, Uri uri, Uri lookupUri, long directoryId, String lookupKey, long id,
            long nameRawContactId, int displayNameSource, long photoId, String photoUri,
            String displayName, boolean starred, String customRingtone, boolean isSendToVoicemail,
            boolean isUserProfile, boolean isMeetimeTipsMarked) {
        mStatus = Status.LOADED;
        mRequestedUri = requestedUri;
        mUri = uri;
        mLookupUri = lookupUri;
        mDirectoryId = directoryId;
        mLookupKey = lookupKey;
        mId = id;
        mNameRawContactId = nameRawContactId;
        mDisplayNameSource = displayNameSource;
        mPhotoId = photoId;
        mPhotoUri = photoUri;
        mDisplayName = displayName;
        mStarred = starred;
        mCustomRingtone = customRingtone;
        mIsSendToVoicemail = isSendToVoicemail;
        mIsUserProfile = isUserProfile;
        mIsMeetimeTipsMarked = isMeetimeTipsMarked;
    }

    private Contact(Uri requestedUri, Status status) {
        mStatus = status;
        mRequestedUri = requestedUri;
        mUri = null;
        mLookupUri = null;
        // With -1 here, isDirectoryEntry is false for error and not-found results.
        mDirectoryId = -1;
        mLookupKey = null;
        mId = -1;
        mNameRawContactId = -1;
        mDisplayNameSource = 0;
        mPhotoId = 0;
        mPhotoUri = null;
        mDisplayName = null;
        mStarred = false;
        mIsSendToVoicemail = false;
        mIsUserProfile = false;
        mIsMeetimeTipsMarked = false;
        // Null rather than empty marks a contact with no rows: getRawContactIds then returns an
        // empty list and createRawContactDeltaList returns null.
        mRawContacts = null;
    }

    public static Contact forError(Uri requestedUri) {
        return new Contact(requestedUri, Status.ERROR);
    }

    public static Contact forNotFound(Uri requestedUri) {
        return new Contact(requestedUri, Status.NOT_FOUND);
    }

    public boolean isLoaded() {
        return mStatus == Status.LOADED;
    }

    public boolean isNotFound() {
        return mStatus == Status.NOT_FOUND;
    }

    public Uri getRequestedUri() {
        return mRequestedUri;
    }

    public Uri getLookupUri() {
        return mLookupUri;
    }

    public String getLookupKey() {
        return mLookupKey;
    }

    public Uri getUri() {
        return mUri;
    }

    public long getId() {
        return mId;
    }

    public long getNameRawContactId() {
        return mNameRawContactId;
    }

    public int getDisplayNameSource() {
        return mDisplayNameSource;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean getStarred() {
        return mStarred;
    }

    public String getCustomRingtone() {
        return mCustomRingtone;
    }

    public void setCustomRingtone(String customRingtone) {
        mCustomRingtone = customRingtone;
    }

    public boolean isSendToVoicemail() {
        return mIsSendToVoicemail;
    }

    public boolean isUserProfile() {
        return mIsUserProfile;
    }

    public boolean isMeetimeTipsMarked() {
        return mIsMeetimeTipsMarked;
    }

    public long getDirectoryId() {
        return mDirectoryId;
    }

    /**
     * A contact of a remote directory rather than of the phone's own contacts.
     */
    public boolean isDirectoryEntry() {
        // -1 is the value of error and not-found results, and the DEFAULT and LOCAL_INVISIBLE
        // directories hold the phone's own contacts; only any other directory id makes the contact
        // a directory entry.
        return mDirectoryId != -1 && mDirectoryId != Directory.DEFAULT && mDirectoryId != Directory.LOCAL_INVISIBLE;
    }

    public void setDirectoryMetaData(String displayName, String directoryType, String accountType,
            String accountName, int exportSupport) {
        mDirectoryDisplayName = displayName;
        mDirectoryType = directoryType;
        mDirectoryAccountType = accountType;
        mDirectoryAccountName = accountName;
        mDirectoryExportSupport = exportSupport;
    }

    public String getDirectoryDisplayName() {
        return mDirectoryDisplayName;
    }

    public String getDirectoryType() {
        return mDirectoryType;
    }

    public String getDirectoryAccountType() {
        return mDirectoryAccountType;
    }

    public String getDirectoryAccountName() {
        return mDirectoryAccountName;
    }

    public int getDirectoryExportSupport() {
        return mDirectoryExportSupport;
    }

    public boolean isYellowPage() {
        return mIsYellowPage;
    }

    /**
     * The device type is only ever set here, together with the yellow-page flag.
     */
    public void setYellowPage(boolean isYellowPage, int deviceType) {
        mIsYellowPage = isYellowPage;
        mDeviceType = deviceType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public ImmutableList<RawContact> getRawContacts() {
        return mRawContacts;
    }

    public void setRawContacts(ImmutableList<RawContact> rawContacts) {
        mRawContacts = rawContacts;
    }

    /**
     * Builds a new list on each call, in the raw contacts' order, and returns it empty when there
     * are none.
     */
    public ArrayList<Long> getRawContactIds() {
        ArrayList<Long> ids = new ArrayList<>();
        if (mRawContacts != null) {
            for (RawContact rawContact : mRawContacts) {
                ids.add(rawContact.getId());
            }
        }
        return ids;
    }

    public ImmutableMap<Long, DataStatus> getStatuses() {
        return mStatuses;
    }

    public void setStatuses(ImmutableMap<Long, DataStatus> statuses) {
        mStatuses = statuses;
    }

    public ImmutableList<GroupMetaData> getGroupMetaData() {
        return mGroups;
    }

    public void setGroupMetaData(ImmutableList<GroupMetaData> groups) {
        mGroups = groups;
    }

    public ImmutableList<AccountType> getInvitableAccountTypes() {
        return mInvitableAccountTypes;
    }

    public void setInvitableAccountTypes(ImmutableList<AccountType> accountTypes) {
        mInvitableAccountTypes = accountTypes;
    }

    /**
     * The contact's numbers as they are shown, one per phone row.
     */
    public ArrayList<String> getAllFormattedPhoneNumbers() {
        // Numbers are collected in raw-contact order and duplicates are kept, so one number saved
        // in two raw contacts appears twice; rows of other kinds are skipped.
        ArrayList<String> numbers = new ArrayList<>();
        if (mRawContacts == null) {
            return numbers;
        }
        for (RawContact rawContact : mRawContacts) {
            for (DataItem item : rawContact.getDataItems()) {
                if (item instanceof PhoneDataItem) {
                    numbers.add(((PhoneDataItem) item).getFormattedPhoneNumber());
                }
            }
        }
        return numbers;
    }

    /**
     * The data rows of the contact (MIME type, data columns and default flags), as values to save
     * in a new raw contact (the copy to another account).
     */
    public ArrayList<ContentValues> getContentValues() {
        ArrayList<ContentValues> result = new ArrayList<>();
        if (mRawContacts == null) {
            return result;
        }
        for (RawContact rawContact : mRawContacts) {
            for (DataItem item : rawContact.getDataItems()) {
                // One ContentValues per data item of any kind, added even when none of its keys
                // are kept.
                ContentValues values = new ContentValues();
                for (String key : item.getContentValues().keySet()) {
                    // The pattern matches exactly data1 through data15, so "data3" and "data12"
                    // are kept while "data0", "data16" and "_id" are dropped; row and raw-contact
                    // ids therefore never reach the copy. Values are copied as strings.
                    if (key.equals(Data.MIMETYPE) || key.equals(Data.IS_PRIMARY)
                            || key.equals(Data.IS_SUPER_PRIMARY) || key.matches("data([1-9]|1[0-5])")) {
                        values.put(key, item.getContentValues().getAsString(key));
                    }
                }
                // The string copy above does not keep the bytes of a byte-array data15, such as
                // photo bytes, so those are put again as bytes, replacing that copy.
                if (item.getContentValues().get(Data.DATA15) instanceof byte[]) {
                    values.put(Data.DATA15, item.getContentValues().getAsByteArray(Data.DATA15));
                }
                result.add(values);
            }
        }
        return result;
    }

    /**
     * Whether any raw contact lies in an account whose contacts can be edited.
     */
    public boolean isWritableContact(Context context) {
        // Directory entries and contacts with no raw contacts are never writable; otherwise one
        // raw contact in a writable account is enough, even if the others are read-only.
        if (isDirectoryEntry() || mRawContacts == null) {
            return false;
        }
        for (RawContact rawContact : mRawContacts) {
            AccountType type = rawContact.getAccountType(context);
            // A raw contact whose account type cannot be found is skipped.
            if (type != null && type.areContactsWritable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The raw contacts as they are now, to add rows to and save.
     */
    public RawContactDeltaList createRawContactDeltaList() {
        // Null only for error and not-found results, so callers must check for it; a loaded
        // contact with no raw contacts gets an empty list.
        if (mRawContacts == null) {
            return null;
        }
        RawContactDeltaList list = new RawContactDeltaList();
        for (RawContact rawContact : mRawContacts) {
            // Each delta starts from the raw contact's current values as its "before" state, so
            // later edits are tracked against those values.
            list.add(new RawContactDelta(ValuesDelta.fromBefore(rawContact.getValues())));
        }
        return list;
    }
}
