package com.android.contacts.detail;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.android.contacts.Collapser;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.model.dataitem.DataKind;
import com.google.common.collect.ImmutableList;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingPhoneGatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the contact detail list: a data row (number, e-mail, address, ...), the title of an
 * account's section and the row that adds a connection.
 */
public class ContactDetailEntry {

    /**
     * View type of a data row; the adapter and the context menu tell rows apart by it.
     */
    public static final int VIEW_TYPE_DETAIL_ENTRY = 0;

    public static final int VIEW_TYPE_NETWORK_TITLE_ENTRY = 1;

    public static final int VIEW_TYPE_ADD_CONNECTION_ENTRY = 2;

    public static final int VIEW_TYPE_COUNT = 3;

    private ContactDetailEntry() {
    }

    /**
     * One row of the list.
     */
    public abstract static class ViewEntry {
        private final int mViewType;

        public long id = -1;

        public boolean isEnabled = true;

        protected ViewEntry(int viewType) {
            mViewType = viewType;
        }

        public int getViewType() {
            return mViewType;
        }
    }

    /**
     * A data row: what it shows (kind, type, data) and what a tap, the second and the third button
     * start.
     */
    public static class DetailViewEntry extends ViewEntry implements Collapser.Collapsible<DetailViewEntry> {
        public String kind;
        public String typeString;
        public String data;
        public Uri uri;
        public int type = -1;
        public String mimetype;
        public String customMimetype;
        public String accountType;
        public Intent intent;
        public Intent secondaryIntent;
        public Intent tertiaryIntent;
        public String primaryLabel;
        public String secondaryLabel;
        public String tertiaryLabel;
        public boolean isPrimary = false;
        public int maxLines = 1;
        public String location;
        public String normalizedNumber;
        public String originalPhoneNum;
        public String roamingData;
        public RoamingPhoneGatherUtils roamingPhoneGatherUtils;
        public boolean isNullOriginalRoamingData = false;
        public boolean isFromNoNameCall = false;
        public boolean isFristEntry = false;
        public boolean isYellowPage = false;
        public boolean isRecentPhone = false;
        public boolean isVoipNumber = false;
        public boolean isSupportCaasVideoCall = false;
        public int chatCapability = 0;

        private int mPresence = -1;
        private boolean mIsInSubSection = false;
        private int mDeviceType;
        private int mHiCallProfile;
        private long mSupportMessageService;
        private boolean mIsPrivateDevice;
        private String mHwAccountId;
        private int mOrdinal;
        private String mDeviceNote;
        private String mDefaultDeviceNote;
        private String mDefaultDeviceNoteAlt;
        private ArrayList<String> mPhoneList;
        private ArrayList<String> mHiCallDeviceList;
        private Map<String, List<String>> mNumberDeviceListMap;
        private HashMap<String, String> mNumberHwAccountIdMap;
        private Map<String, String> mOutgoingNumMap;

        public DetailViewEntry() {
            super(VIEW_TYPE_DETAIL_ENTRY);
        }

        /**
         * An entry whose tap is enabled only when the feature behind it is available.
         */
        public DetailViewEntry(boolean isEnabled) {
            this();
            this.isEnabled = isEnabled;
        }

        /**
         * Builds the row of one data item: its id and data uri, the kind's title, the item's text,
         * its type label and whether it is the default one.
         */
        public static DetailViewEntry fromValues(Context context, DataItem item, boolean isDirectoryEntry,
                long directoryId, DataKind kind) {
            final DetailViewEntry entry = new DetailViewEntry();
            entry.id = item.getId();
            entry.uri = ContentUris.withAppendedId(Data.CONTENT_URI, entry.id);
            if (isDirectoryEntry) {
                entry.uri = entry.uri.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY,
                        String.valueOf(directoryId)).build();
            }
            entry.mimetype = item.getMimeType();
            entry.kind = kind.getTitle(context);
            entry.data = item.buildDataString(context, kind);
            if (kind.typeColumn != null && item.getContentValues().containsKey(kind.typeColumn)) {
                entry.type = item.getIntValue(kind.typeColumn, -1);
                entry.typeString = kind.getTypeLabel(context, entry.type, item.getContentValues());
            }
            entry.isPrimary = item.isSuperPrimary();
            return entry;
        }

        /**
         * Two rows are one when they hold the same data of the same kind, e.g. one number saved in
         * two joined raw contacts.
         */
        @Override
        public boolean shouldCollapseWith(DetailViewEntry entry) {
            if (entry == null || !TextUtils.equals(mimetype, entry.mimetype)
                    || !TextUtils.equals(customMimetype, entry.customMimetype)) {
                return false;
            }
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)
                    && data != null && entry.data != null) {
                return android.telephony.PhoneNumberUtils.compare(data, entry.data);
            }
            return TextUtils.equals(data, entry.data);
        }

        @Override
        public boolean isCollapseWith(DetailViewEntry entry) {
            return shouldCollapseWith(entry);
        }

        /**
         * Keeps the default flag and the tap of the row folded into this one.
         */
        @Override
        public void collapseWith(DetailViewEntry entry) {
            isPrimary = isPrimary || entry.isPrimary;
            if (intent == null) {
                intent = entry.intent;
            }
            if (TextUtils.isEmpty(typeString)) {
                typeString = entry.typeString;
            }
        }

        public void setPresence(int presence) {
            mPresence = presence;
        }

        public int getPresence() {
            return mPresence;
        }

        public void setIsInSubSection(boolean isInSubSection) {
            mIsInSubSection = isInSubSection;
        }

        public boolean isInSubSection() {
            return mIsInSubSection;
        }

        public void setNullOriginalRoamingData(boolean isNull) {
            isNullOriginalRoamingData = isNull;
        }

        /**
         * The forms the number can be dialled in while roaming, where they were gathered.
         */
        public RoamingPhoneGatherUtils getRoamingPhoneGatherUtils() {
            return roamingPhoneGatherUtils;
        }

        public boolean isHiCallEntry() {
            return "hicall".equals(mimetype);
        }

        public boolean isEspaceCallEntry() {
            return "ip_call".equals(customMimetype);
        }

        public boolean isMessageEntry() {
            return "RCS_IM".equals(customMimetype);
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public void setDeviceType(int deviceType) {
            mDeviceType = deviceType;
        }

        public int getHiCallProfile() {
            return mHiCallProfile;
        }

        public void setHiCallProfile(int hiCallProfile) {
            mHiCallProfile = hiCallProfile;
        }

        public long getSupportMessageService() {
            return mSupportMessageService;
        }

        public void setSupportMessageService(long supportMessageService) {
            mSupportMessageService = supportMessageService;
        }

        public boolean getIsPrivateDevice() {
            return mIsPrivateDevice;
        }

        public void setIsPrivateDevice(boolean isPrivateDevice) {
            mIsPrivateDevice = isPrivateDevice;
        }

        public String getHwAccountId() {
            return mHwAccountId;
        }

        public void setHwAccountId(String hwAccountId) {
            mHwAccountId = hwAccountId;
        }

        public int getOrdinal() {
            return mOrdinal;
        }

        public void setOrdinal(int ordinal) {
            mOrdinal = ordinal;
        }

        public String getDeviceNote() {
            return mDeviceNote;
        }

        public void setDeviceNote(String deviceNote) {
            mDeviceNote = deviceNote;
        }

        public String getDefaultDeviceNote() {
            return mDefaultDeviceNote;
        }

        public void setDefaultDeviceNote(String defaultDeviceNote) {
            mDefaultDeviceNote = defaultDeviceNote;
        }

        public String getDefaultDeviceNoteAlt() {
            return mDefaultDeviceNoteAlt;
        }

        public void setDefaultDeviceNoteAlt(String defaultDeviceNoteAlt) {
            mDefaultDeviceNoteAlt = defaultDeviceNoteAlt;
        }

        public ArrayList<String> getPhoneList() {
            return mPhoneList;
        }

        public void setPhoneList(ArrayList<String> phoneList) {
            mPhoneList = phoneList;
        }

        public ArrayList<String> getHiCallDeviceList() {
            return mHiCallDeviceList;
        }

        public void setHiCallDeviceList(ArrayList<String> hiCallDeviceList) {
            mHiCallDeviceList = hiCallDeviceList;
        }

        public Map<String, List<String>> getNumberDeviceListMap() {
            return mNumberDeviceListMap;
        }

        public void setNumberDeviceListMap(Map<String, List<String>> numberDeviceListMap) {
            mNumberDeviceListMap = numberDeviceListMap;
        }

        public HashMap<String, String> getNumberHwAccountIdMap() {
            return mNumberHwAccountIdMap;
        }

        public void setNumberHwAccountIdMap(HashMap<String, String> numberHwAccountIdMap) {
            mNumberHwAccountIdMap = numberHwAccountIdMap;
        }

        public Map<String, String> getOutgoingNumMap() {
            return mOutgoingNumMap;
        }

        public void setOutgoingNumMap(Map<String, String> outgoingNumMap) {
            mOutgoingNumMap = outgoingNumMap;
        }

        @Override
        public String toString() {
            return "DetailViewEntry{kind=" + kind + ", mimetype=" + mimetype + ", id=" + id + "}";
        }
    }

    /**
     * The title of one account's section in the connections block.
     */
    public static class NetworkTitleViewEntry extends ViewEntry {
        public final CharSequence label;

        public NetworkTitleViewEntry(Context context, AccountType type) {
            super(VIEW_TYPE_NETWORK_TITLE_ENTRY);
            label = type == null ? null : type.getDisplayLabel(context);
            isEnabled = false;
        }
    }

    /**
     * The row that offers to add the contact to an account that invites it; a tap edits the
     * contact.
     */
    public static class AddConnectionViewEntry extends ViewEntry {
        public final ImmutableList<AccountType> accountTypes;
        private final Uri mLookupUri;

        public AddConnectionViewEntry(Context context, ImmutableList<AccountType> accountTypes, Uri lookupUri) {
            super(VIEW_TYPE_ADD_CONNECTION_ENTRY);
            this.accountTypes = accountTypes;
            mLookupUri = lookupUri;
        }
    }
}
