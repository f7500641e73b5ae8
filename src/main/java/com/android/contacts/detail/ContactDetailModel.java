/*
 * Turns a loaded Contact into the rows of a contact detail screen. buildEntries walks every raw
 * contact's data items and routes each one to a per-kind list: phones, emails, postal addresses,
 * IM, events, third-party app rows, HiCall devices and others. It then flattens those lists in a
 * fixed order into mAllEntries. Alongside the rows it collects QR-code text per field, the
 * distinct phone numbers with their URIs and country ISO codes, and a ringtone row, and reports
 * these through the registered listeners. All per-contact state lives in instance fields that
 * clearEntries resets when a different Contact object arrives. The build and the main readers of
 * the flattened list synchronize on one lock.
 */
package com.android.contacts.detail;

import android.Manifest;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.DisplayNameSources;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.CallUtil;
import com.android.contacts.Collapser;
import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsUtils;
import com.android.contacts.GroupMetaData;
import com.android.contacts.activities.ViewCamcardActivity;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.ViewEntry;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.group.GroupFeatureUtil;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.ParseException;
import com.android.contacts.hap.WebAddress;
import com.android.contacts.hap.camcard.groups.CamcardGroup;
import com.android.contacts.hap.hicall.HiCallOverSeaHelper;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.detail.DetailViewEntryComparator;
import com.android.contacts.hap.rcs.detail.RcsDetailViewEntry;
import com.huawei.contacts.dialpadfeature.dialpad.util.BackgroundGenricHandler;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.hwsdk.RingtoneManagerF;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.model.RawContact;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.account.ExchangeAccountType;
import com.android.contacts.model.dataitem.CamcardDataItem;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.model.dataitem.DataKind;
import com.android.contacts.model.dataitem.EmailDataItem;
import com.android.contacts.model.dataitem.EventDataItem;
import com.android.contacts.model.dataitem.GroupMembershipDataItem;
import com.android.contacts.model.dataitem.ImDataItem;
import com.android.contacts.model.dataitem.NicknameDataItem;
import com.android.contacts.model.dataitem.NoteDataItem;
import com.android.contacts.model.dataitem.OrganizationDataItem;
import com.android.contacts.model.dataitem.PhoneDataItem;
import com.android.contacts.model.dataitem.RelationDataItem;
import com.android.contacts.model.dataitem.SipAddressDataItem;
import com.android.contacts.model.dataitem.StructuredNameDataItem;
import com.android.contacts.model.dataitem.StructuredPostalDataItem;
import com.android.contacts.model.dataitem.WebsiteDataItem;
import com.android.contacts.profile.ProfileUtils;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.Constants;
import com.android.contacts.util.DataStatus;
import com.android.contacts.util.DateUtils;
import com.android.contacts.util.DrmUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.LunarUtils;
import com.android.contacts.util.PhoneCapabilityTester;
import com.android.contacts.util.PhoneNumberFormatter;
import com.android.contacts.util.StructuredPostalUtils;
import com.google.common.collect.ImmutableList;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingPhoneGatherUtils;
import com.huawei.contacts.standardlib.CountryMonitor;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.util.HelpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves both as the detail model the screen queries and as the RCS callback; getRcsListener hands
 * back this same object, so RCS code reads the phone-derived lists this model keeps.
 */
public class ContactDetailModel implements IRcsContactDetailModelCallBack,
        IContactDetailModel {
    private static final String TAG = "ContactDetailModel";

    /**
     * Product-customization hook created once in the static block. It stays null unless the
     * customization flag is on and the factory returns the expected type; when present it adds
     * custom entries during building and custom rows during flattening.
     */
    private static HwCustContactDetailFragmentHelper sConDetFragmentHelper = null;

    /**
     * Contact whose entries are currently built. checkContactEqual compares it by reference, so a
     * new Contact object with identical content still triggers a full rebuild.
     */
    private Contact mContact = null;

    /**
     * Separator-stripped number of the last super-primary phone item seen in the current build. It
     * is reset to null for every new contact and is preferred over the first listed number by
     * getFirstPhoneNumber.
     */
    private String mPrimaryNumber;

    private IContactDetailModel.QueryPhoneNumberListener mQueryPhoneNumberListener;

    /**
     * Holds copies carrying only the data text of the previous contact's phone rows;
     * cacheDataFromPhoneEntries fills it just before the lists are cleared, so it always describes
     * the build before the current one.
     */
    private ArrayList<DetailViewEntry> mCachePhoneEntries = new ArrayList<DetailViewEntry>();

    /**
     * Phone rows in build order, except that super-primary items are inserted at index 0.
     * setListViewData collapses and primary-checks this list before it is flattened, and
     * buildSubEntriesObject shares it by reference.
     */
    private ArrayList<DetailViewEntry> mPhoneEntries = new ArrayList<DetailViewEntry>();

    /**
     * Mirror of the phone rows as they were last flattened. flattenList clears and refills it
     * whenever the first entry of a flattened list has the phone MIME type; the RCS getters derive
     * their results from it.
     */
    private ArrayList<DetailViewEntry> mIpCallEntries = new ArrayList<DetailViewEntry>();

    /**
     * Reused output list for getRcsCallEntries, which clears and refills it on each call, so
     * earlier results handed out by that method change too.
     */
    private ArrayList<IRcsDetailViewEntry> mRcsCallEntries = new ArrayList<IRcsDetailViewEntry>();

    private ArrayList<DetailViewEntry> mCompanyEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mPositionEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mEmailEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mPostalEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mImEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mNameEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mNicknameEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mPhoneticNameEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mGroupEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mRelationEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mNoteEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mWebsiteEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mSipEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mEventEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mRingtoneEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mWeChatEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mHwSnsEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mEmerygencyEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mWhatsAppEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mQqEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mTimEntries = new ArrayList<DetailViewEntry>();

    private ArrayList<DetailViewEntry> mSkypeEntries = new ArrayList<DetailViewEntry>();

    /**
     * Rows of data kinds no specific builder claimed, grouped by the owning account type.
     * addNetworks emits each group under a title row for its account and then empties the map.
     */
    private Map<AccountType, List<DetailViewEntry>> mOtherEntriesMap
            = new HashMap<AccountType, List<DetailViewEntry>>();

    /**
     * Status-update rows, appended near the end of the flattened list after the notes.
     */
    private ArrayList<DetailViewEntry> mStatusEntriesForIm
            = new ArrayList<DetailViewEntry>();

    /**
     * Flattened after the HiCall and IP-call rows; clearEntries empties it, and no builder in this
     * class adds to it.
     */
    private ArrayList<DetailViewEntry> mLinkedInEntries = new ArrayList<DetailViewEntry>();

    /**
     * Holds at most one business-card photo row, because bindCamcardPhotoEntry clears it before
     * each add; it is the first list flattened.
     */
    private ArrayList<DetailViewEntry> mCamcardPhotoEntries
            = new ArrayList<DetailViewEntry>();

    /**
     * One row per HiCall device group. Private devices merge into a single row, while shared
     * devices each get their own row. setFirstEntry sorts it and addHiCallEntries empties it once
     * its rows are in mAllEntries.
     */
    private List<DetailViewEntry> mHiCallEntries
            = new ArrayList<DetailViewEntry>(1);

    /**
     * Flattened list in display order, handed to the screen. setListViewData clears it and
     * rebuilds it from the per-kind lists on every real rebuild.
     */
    private ArrayList<ViewEntry> mAllEntries = new ArrayList<ViewEntry>();

    /**
     * Per-field text lists for the QR code. setQrCodeInfo puts these lists into mQrcodeDataInfos
     * by reference under fixed keys, and clearQrCodeInfo empties all of them together with that
     * map.
     */
    private ArrayList<String> mQrNumbers = new ArrayList<String>();

    private ArrayList<String> mQrNames = new ArrayList<String>();

    private ArrayList<String> mQrEmails = new ArrayList<String>();

    private ArrayList<String> mQrPostals = new ArrayList<String>();

    private ArrayList<String> mQrCompanys = new ArrayList<String>();

    private ArrayList<String> mQrJobTitles = new ArrayList<String>();

    private ArrayList<String> mQrWebsites = new ArrayList<String>();

    private ArrayList<String> mQrNotes = new ArrayList<String>();

    private ArrayList<String> mQrIms = new ArrayList<String>();

    /**
     * QR-code data keyed by field name; listeners receive this live map, both after a build and
     * when the same contact is passed again.
     */
    private HashMap<String, ArrayList<String>> mQrcodeDataInfos =
            new HashMap<String, ArrayList<String>>();

    /**
     * Distinct numbers as returned by PhoneNumberFormatter.parsePhoneNumber, before separators are
     * stripped; the URI of the first item seen for each number is kept in mFormattedPhoneNumUris.
     */
    private ArrayList<String> mFormattedPhoneNums = new ArrayList<String>();

    private HashMap<String, Uri> mFormattedPhoneNumUris = new HashMap<String, Uri>();
    /**
     * Distinct separator-stripped numbers in data-item order, with their first URIs in
     * mPhoneNumbersUris. The list is reported to the query listener and compared with
     * mLastPhoneNumbers to decide whether HiCall ability must be queried again.
     */
    private ArrayList<String> mPhoneNumbers = new ArrayList<String>();
    /**
     * Snapshot of mPhoneNumbers taken each time HiCall ability was last queried from buildEntries.
     */
    private ArrayList<String> mLastPhoneNumbers = new ArrayList<String>();
    private HashMap<String, Uri> mPhoneNumbersUris = new HashMap<String, Uri>();
    /**
     * Country ISO code per stripped number, computed once per number by
     * addPhoneNumCountryIsoToMap.
     */
    private HashMap<String, String> mPhoneNumberCountryIsos = new HashMap<String, String>();
    /**
     * Normalized number to account id for HiCall items; the first value stored for a number wins.
     * Every HiCall row built by addNewHiCallDevice holds a reference to this same map.
     */
    private HashMap<String, String> mNumberHwAccountIdMap = new HashMap<String, String>();
    /**
     * Becomes true once any phone item reports itself as manual primary.
     */
    private boolean mIsManualPrimaryPhoneEntry = false;
    /**
     * Part of the isNeedPostRun decision in setupFlattenedList, which clears it after each
     * ringtone build.
     */
    private boolean mIsFirstBuildRingtoneEntry = false;

    /**
     * Bundle of the name, company, position, phone, email and other lists, built by
     * buildSubEntriesObject after the main build; it references the live lists rather than copies.
     */
    private ProfileUtils.ContactEntriesObject mSubEntriesObject;

    private IContactDetailModel.QrCodeEntryListener mQrCodeEntryListener;

    private ContactEntryListener mContactEntryListener;
    private ContactEntryBuildCompletedListener mContactEntryBuildCompletedListener;

    /**
     * Account type of the last raw contact that had one, recorded after the main loop; ringtone
     * visibility and rebuilding read it.
     */
    private String mCachedSimAccountType = null;

    /**
     * Ringtone URI string behind the ringtone row. It is null when the default ringtone applies
     * and holds the value -1 as text when the ringtone is silent. The background ringtone runnable
     * may also change it.
     */
    private String mRingtoneString;

    /**
     * Cached result of getRcsEntryToBeAddedIndex; reset to -1 whenever the flattened list is
     * rebuilt.
     */
    private int mRcsEntryToBeAddedIndex = -1;

    /**
     * Guards building and the listener and list accessors that synchronize on it, so a build and
     * those reads do not interleave.
     */
    private final Object mLock = new Object();
    /**
     * Orders group ringtones newest update first: when g2 was updated later than g1 the result is
     * 1, which places g2 first. With times 100 and 200 the sorted order is 200, then 100.
     */
    private static Comparator<GroupRingTone>
            sGroupRingComparator = (g1, g2) -> g2.getUpdateRingTime()
            > g1.getUpdateRingTime() ? 1 : -1;

    /**
     * Receives a callback when a private HiCall device is hidden in Meetime cut mode.
     */
    private ContactLoader.MeetimeTipsLoad mTipsLoad;

    private DialerManager mDialer;

    /**
     * Set by addHiCallEntries when at least one flattened HiCall row is not private.
     */
    private boolean mIsHasHiCallShareDevice;

    /**
     * Device type codes for which buildHiCallEntry adds no row; filled in the static block.
     */
    private static final Set<Integer> HI_CALL_NOT_SHOW_DEVICE_TYPES
            = new HashSet<Integer>(1);
    /**
     * One-shot flag read by isNumberChange; when set, the next comparison reports a change
     * regardless of the numbers and clears the flag.
     */
    private boolean mIsForceQueryHiCallAbility = false;

    /**
     * Wall-clock time of the last finished buildEntries call. It is zero until the first build,
     * which lets addContactEntryListener tell whether a build already happened.
     */
    private long mBuildContactEntryTimeStamp;

    static {
        // The hook is created only when the product customization feature is enabled, and it is
        // kept only if the created object has the expected type.
        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            Object obj
                    = HwCustUtilsF.createObj(HwCustContactDetailFragmentHelper.class);
            if (obj instanceof HwCustContactDetailFragmentHelper) {
                sConDetFragmentHelper
                        = (HwCustContactDetailFragmentHelper) obj;
            }
        }
        // Registers four device type codes that buildHiCallEntry skips.
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(3);
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(6);
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(8);
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(11);
    }


    @Override
    public ProfileUtils.ContactEntriesObject getEntriesObject() {
        return mSubEntriesObject;
    }

    /**
     * Looks up the dialer manager once; setupFlattenedList asks it whether the eSpace IP-call row
     * applies.
     */
    public ContactDetailModel() {
        mDialer = DialerManager.getDialer();
    }

    @Override
    public void addQrCodeEntryListener(IContactDetailModel.QrCodeEntryListener qrCodeEntryListener) {
        mQrCodeEntryListener = qrCodeEntryListener;
    }

    @Override
    public void addQueryPhoneNumberListener(
            IContactDetailModel.QueryPhoneNumberListener queryPhoneNumberListener) {
        mQueryPhoneNumberListener = queryPhoneNumberListener;
    }

    @Override
    public void addContactEntryListener(ContactEntryListener contactEntryListener) {
        this.mContactEntryListener = contactEntryListener;
        // A listener registered after a build finished gets the completion callback at once with
        // the current contact, so it does not wait for the next build. The timestamp test passes
        // only after buildEntries has run at least once. This callback runs outside mLock.
        long addContactEntryListenerTimeStamp = System.currentTimeMillis();
        if (addContactEntryListenerTimeStamp > mBuildContactEntryTimeStamp
                && mBuildContactEntryTimeStamp > 0) {
            mContactEntryListener.buildContactEntryCompleted(mContact);
        }
    }

    @Override
    public void setContactInfoEntryListener(ContactEntryBuildCompletedListener l) {
        synchronized (mLock) {
            mContactEntryBuildCompletedListener = l;
        }
    }

    /**
     * Rebuilds the lists only when buildMainEntries reports a new contact with raw contacts;
     * otherwise the previous lists stay as they are. The timestamp is updated and the listeners
     * are notified either way, and the method returns false on every path.
     */
    @Override
    public final boolean buildEntries(Context context, Contact contact) {
        synchronized (mLock) {
            if (buildMainEntries(context, contact)) {
                buildSubEntriesObject();
                setListViewData(context, contact);
            }
            mBuildContactEntryTimeStamp = System.currentTimeMillis();
            if (mContactEntryListener != null) {
                mContactEntryListener.buildContactEntryCompleted(contact);
                // HiCall ability is re-queried only when the number set changed. The snapshot is
                // refreshed first, so the next build compares against the numbers just queried.
                if (isNumberChange()) {
                    mLastPhoneNumbers = new ArrayList<String>(mPhoneNumbers);
                    mContactEntryListener.queryHiCallAbility(contact);
                }
            }
            if (mContactEntryBuildCompletedListener != null) {
                mContactEntryBuildCompletedListener.buildContactInfoEntryCompleted(contact);
            }
            return false;
        }
    }

    /**
     * Decides whether the phone numbers differ from the last snapshot and updates a one-shot flag.
     * For last [a,b] and now [a,c], the sizes match but c is missing, so it returns true and sets
     * the flag, and the following call returns true again and clears it. For last [] and now [a],
     * it returns true and leaves the flag false. For last [a] and now [a,b], it returns true and
     * sets the flag.
     */
    private boolean isNumberChange() {
        boolean result = true;
        if (mIsForceQueryHiCallAbility) {
            mIsForceQueryHiCallAbility = false;
            result = true;
        } else if (mLastPhoneNumbers.size() == mPhoneNumbers.size()) {
            result = false;
            for (String number : mPhoneNumbers) {
                if (!mLastPhoneNumbers.contains(number)) {
                    result = true;
                    mIsForceQueryHiCallAbility = true;
                    break;
                }
            }
        } else {
            mIsForceQueryHiCallAbility = !mLastPhoneNumbers.isEmpty() ? true : false;
        }
        return result;
    }

    /**
     * Returns false when prepareLocalStatus says to stop, so buildEntries skips the sub-entry and
     * list steps. Otherwise it routes every item of every raw contact and then finishes the steps
     * that need complete lists: ringtone fallback, first-entry flags, QR data, number reporting,
     * group rows, phonetic name and custom entries.
     */
    private boolean buildMainEntries(Context context, Contact contact) {
        if (prepareLocalStatus(contact)) {
            return false;
        }
        String tempAccountType = null;
        ArrayList<String> groups = new ArrayList<String>();
        ArrayList<GroupRingTone> groupsRings = new ArrayList<GroupRingTone>();
        // tempAccountType ends as the type of the last raw contact that has a non-null
        // AccountType; the kind lookup still runs with a null type, and getKindOrFallback handles
        // that case.
        for (RawContact rawContact : contact.getRawContacts()) {
            final AccountType accountType = rawContact.getAccountType(context);
            if (accountType != null) {
                tempAccountType = accountType.accountType;
            }
            final List<DataItem> dataItemList = rawContact.getDataItems();
            final long rawContactId = rawContact.getId();
            final int size = dataItemList.size();
            for (int i = 0; i < size; i++) {
                final DataItem dataItem = dataItemList.get(i);
                // The raw contact id is set on every item before building, including items later
                // skipped for a missing MIME type.
                dataItem.setRawContactId(rawContactId);
                if (dataItem.getMimeType() == null) {
                    continue;
                }
                // Group memberships become group titles and ringtone candidates instead of rows of
                // their own, so they bypass the kind lookup below.
                if (buildGroupMembershipDataItem(context, dataItem, contact, groups,
                        groupsRings)) {
                    continue;
                }
                // Build kind data item
                final DataKind kind = AccountTypeManager.getInstance(context)
                        .getKindOrFallback(accountType, dataItem.getMimeType());
                if (kind == null) {
                    continue;
                }
                buildDataItem(context, dataItem, contact, kind, rawContact);
            }
        }
        // Runs after all memberships are collected: the most recently updated group ringtone is
        // used only when the contact has no ringtone of its own.
        buildCustomRingtone(contact, groupsRings);
        // First-entry flags and QR data need the complete per-kind lists, so they are set only
        // after every item has been routed.
        setFirstEntry();
        setQrCodeInfo();
        // Stays null when no raw contact had an account type; buildRingtoneEntries later uses it
        // to recognize SIM accounts.
        mCachedSimAccountType = tempAccountType;
        // The listener receives the live number list and ISO map, which later builds clear and
        // refill.
        if (mQueryPhoneNumberListener != null) {
            mQueryPhoneNumberListener.onQueryPhoneNumberCompleted(mPhoneNumbers,
                    mPhoneNumberCountryIsos);
        }
        // Group rows are built only when the group feature property is on; the titles are still
        // collected either way.
        if (GroupFeatureUtil.IS_PROP_FEATURE_GROUP) {
            buildGroupEntries(context, groups);
        }
        addPhoneticName(context, contact);
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper
                    .buildCustomEntries(context, contact, tempAccountType);
        }
        return true;
    }

    /**
     * Returns true to stop building. When the same object is passed again, the cached results are
     * replayed and nothing is cleared. A null contact sets mContact to null but keeps the old
     * lists. Otherwise all lists are cleared before the raw-contact check, so a contact without
     * raw contacts leaves everything empty.
     */
    private boolean prepareLocalStatus(Contact contact) {
        if (checkContactEqual(contact)) {
            return true;
        }
        mContact = contact;
        mPrimaryNumber = null;
        if (contact == null) {
            HwLog.i(TAG, "buildEntries() contact == null");
            return true;
        }
        clearEntries();
        if (contact.getRawContacts() == null) {
            HwLog.i(TAG, "contact.getRawContacts() == null");
            return true;
        }
        return false;
    }

    /**
     * Claims every group membership item, even one with a null group id, so membership items never
     * reach the kind-based builders.
     */
    private boolean buildGroupMembershipDataItem(Context context, DataItem dataItem,
            Contact contact, ArrayList<String> groups, ArrayList<GroupRingTone> groupsRings) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof GroupMembershipDataItem) {
            isBuildSuccess = true;
            final GroupMembershipDataItem groupMembership =
                    (GroupMembershipDataItem) dataItem;
            Long groupId = groupMembership.getGroupRowId();
            if (groupId != null) {
                handleGroupMembership(context, groups, groupsRings,
                        contact.getGroupMetaData(), groupId);
            }
        }
        return isBuildSuccess;
    }

    /**
     * Reference equality only. On a match it re-sends the cached QR map and phone numbers, so
     * listeners still receive data although nothing is rebuilt.
     */
    private boolean checkContactEqual(Contact contact) {
        boolean isEqual = false;
        if (mContact == contact) {
            isEqual = true;
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "buildEntries() mCachedContactData == contact");
            }
            if (mQrCodeEntryListener != null) {
                mQrCodeEntryListener.buildQrCodeEntryCompleted(mQrcodeDataInfos);
            }
            if (mQueryPhoneNumberListener != null) {
                mQueryPhoneNumberListener.onQueryPhoneNumberCompleted(mPhoneNumbers,
                        mPhoneNumberCountryIsos);
            }
        }
        return isEqual;
    }

    /**
     * Fills in the contact's ringtone from its groups only when the contact has none. Sorting puts
     * the newest group ringtone at index 0; for update times 5 and 9, the ringtone with time 9 is
     * used.
     */
    private void buildCustomRingtone(Contact contact, ArrayList<GroupRingTone> groupsRings){
        if (contact.getCustomRingtone() == null
                && groupsRings.isEmpty() == false) {
            Collections.sort(groupsRings, sGroupRingComparator);
            contact.setCustomRingtone(groupsRings.get(0)
                    .getGroupRingTone());
        }
    }

    /**
     * Tries each builder in turn through short-circuit ORs, so the first builder that claims the
     * item stops the rest. Name, organization and business-card items are claimed whatever their
     * text; most other builders claim only non-empty text, so an empty item of their type falls
     * through. Items nobody claims get the generic VIEW intent and kind-formatted text, then the
     * app-specific builders, then the per-account catch-all.
     */
    private void buildDataItem(Context context, DataItem dataItem,
            Contact contact, final DataKind kind, RawContact rawContact) {
        final DetailViewEntry entry = DetailViewEntry.fromValues(context,
                dataItem, contact.isDirectoryEntry(),
                contact.getDirectoryId(), kind);
        entry.maxLines = kind.maxLinesForDisplay;
        boolean isBuildSuccess = buildStructuredNameDataItem(dataItem, entry) ||
                buildPhoneDataItem(context, contact, dataItem, entry);
        isBuildSuccess = isBuildSuccess || buildEmailDataItem(context, contact, dataItem,
                entry, kind);
        isBuildSuccess = isBuildSuccess || buildStructuredPostalDataItem(dataItem, entry);
        isBuildSuccess = isBuildSuccess || buildImDataItem(context, contact, dataItem, entry);
        isBuildSuccess = isBuildSuccess || buildOrganizationDataItem(context, dataItem, entry);
        long rawContactId = rawContact.getId();
        isBuildSuccess = isBuildSuccess || buildNicknameDataItem(contact, dataItem, entry,
                rawContactId);
        isBuildSuccess = isBuildSuccess || buildNoteDataItem(dataItem, entry);
        isBuildSuccess = isBuildSuccess || buildWebsiteDataItem(context, dataItem, entry);
        isBuildSuccess = isBuildSuccess || buildCamcardDataItem(context, dataItem, entry);
        isBuildSuccess = isBuildSuccess || buildSipAddressDataItem(context, dataItem, entry);
        String accountTypeString = rawContact.getAccountTypeString();
        isBuildSuccess = isBuildSuccess
                || buildEventDataItem(context, dataItem, entry, accountTypeString);
        isBuildSuccess = isBuildSuccess
                || buildRelationDataItem(dataItem, entry, accountTypeString);
        isBuildSuccess = isBuildSuccess || buildStatusUpdateDataItem(context, dataItem, entry);
        if (!isBuildSuccess) {
            // Replaces entry.data with text formatted by the kind, so the app-specific builders
            // below test this formatted text, not the text set by fromValues.
            prepareForCustomEntry(context, dataItem, entry, kind);
            isBuildSuccess = isBuildSuccess
                    || buildWechatDataItem(context, entry, accountTypeString);
            isBuildSuccess = isBuildSuccess
                    || buildQqDataItem(context, entry, accountTypeString);
            isBuildSuccess = isBuildSuccess
                    || buildTimDataItem(context, entry, accountTypeString);
            AccountType accountType = rawContact.getAccountType(context);
            isBuildSuccess = isBuildSuccess || buildWhatsAppDataItem(context, entry,
                    accountTypeString, accountType);
            isBuildSuccess = isBuildSuccess || buildSkypeDataItem(context, entry,
                    accountTypeString, accountType);
            isBuildSuccess = isBuildSuccess || buildHwSnsDataItem(context, entry,
                    accountTypeString, accountType);
            isBuildSuccess = isBuildSuccess || buildHiCallDataItem(context, dataItem, entry,
                    accountTypeString, accountType);
            // Anything still unclaimed goes to the per-account catch-all, which drops it when its
            // formatted text is empty.
            if (!isBuildSuccess) {
                buildOtherDataItem(dataItem, entry, accountType);
            }
        }
    }

    /**
     * Adds a non-empty unclaimed row to the list for its account type, creating that list on first
     * use. The two Viber MIME types get direction marks around parentheses, and any intent is set
     * to open in a new task with the top cleared.
     */
    private void buildOtherDataItem(DataItem dataItem, DetailViewEntry entry,
            AccountType accountType) {
        if (!TextUtils.isEmpty(entry.data)) {
            if ("vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call".equals(dataItem.getMimeType())
                    || "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message"
                    .equals(dataItem.getMimeType())) {
                entry.data = setNumberStringForAr(entry.data);
            }
            if (entry.intent != null) {
                entry.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (mOtherEntriesMap.containsKey(accountType)) {
                List<DetailViewEntry> listEntries = mOtherEntriesMap
                        .get(accountType);
                listEntries.add(entry);
            } else {
                List<DetailViewEntry> listEntries = new ArrayList<DetailViewEntry>();
                listEntries.add(entry);
                mOtherEntriesMap.put(accountType, listEntries);
            }
        }
    }

    /**
     * Claims every non-empty item from a Meetime account, even when buildHiCallEntry later filters
     * it out, so such items never reach the catch-all. DATA15 and DATA14 are copied only when
     * DATA15 is non-empty, with the message-service value defaulting to 0.
     */
    private boolean buildHiCallDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry, String accountTypeString, AccountType accountType) {
        boolean isBuildSuccess = false;
        if (HiCallUtils.Companion.isAccountMeetime(accountTypeString) && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            if (!TextUtils.isEmpty(entry.data)
                    && !TextUtils
                    .isEmpty(dataItem.getContentValues().getAsString(Data.DATA15))) {
                entry.setHwAccountId(dataItem.getContentValues().getAsString(Data.DATA15));
                entry.setSupportMessageService(
                        dataItem.getLongValue(Data.DATA14, 0));
            }
            buildHiCallEntry(dataItem, context, entry, accountType);
        }
        return isBuildSuccess;
    }

    /**
     * Marks a phone row as a Meetime yellow-page entry only when the emergency-call feature is
     * supported and the yellow-page check passes; it then carries the device type and uses the
     * item's alias as its primary label.
     */
    private void buildYellowPageMeetimeDataItem(DataItem dataItem, DetailViewEntry entry,
            int deviceType) {
        if (EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(ContactsApplication.getContext())) {
            if (YellowPageMeetimeUtil.isYellowPageMeetime(entry.isYellowPage,
                    deviceType, entry.data)) {
                entry.setDeviceType(deviceType);
                entry.primaryLabel = dataItem.getAliasName();
            }
        }
    }

    /**
     * Claims non-empty items from the com.huawei.hwid account and folds them into the single hwsns
     * row.
     */
    private boolean buildHwSnsDataItem(Context context, DetailViewEntry entry,
            String accountTypeString, AccountType accountType) {
        boolean isBuildSuccess = false;
        if ("com.huawei.hwid".equals(accountTypeString)
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            buildHwSnsEntry(context, entry, accountType);
        }
        return isBuildSuccess;
    }

    /**
     * Claims non-empty Skype-account items and folds them into the single Skype row with up to
     * three actions.
     */
    private boolean buildSkypeDataItem(Context context, DetailViewEntry entry,
            String accountTypeString, AccountType accountType) {
        boolean isBuildSuccess = false;
        if ("com.skype.contacts.sync".equals(accountTypeString)
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            buildSkypeEntry(context, entry, accountType);
        }
        return isBuildSuccess;
    }

    /**
     * Claims non-empty WhatsApp-account items and folds them into the single WhatsApp row.
     */
    private boolean buildWhatsAppDataItem(Context context, DetailViewEntry entry,
            String accountTypeString, AccountType accountType) {
        boolean isBuildSuccess = false;
        if ("com.whatsapp".equals(accountTypeString)
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            buildWhatsAppEntry(context, entry, accountType);
        }
        return isBuildSuccess;
    }

    /**
     * Claims non-empty items from the TIM account type and folds them into the single TIM row.
     */
    private boolean buildTimDataItem(Context context, DetailViewEntry entry,
            String accountType) {
        boolean isBuildSuccess = false;
        if ("com.tencent.tim.account".equals(accountType)
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            buildTimEntry(context, entry);
        }
        return isBuildSuccess;
    }

    /**
     * Either of the two QQ account types qualifies; non-empty items fold into the single QQ row.
     */
    private boolean buildQqDataItem(Context context, DetailViewEntry entry, String accountType) {
        boolean isBuildSuccess = false;
        if (("com.tencent.qq.account".equals(accountType)
                || "com.tencent.mobileqq.account".equals(accountType))
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            buildQqEntry(context, entry);
        }
        return isBuildSuccess;
    }

    /**
     * Claims non-empty WeChat-account items and folds them into the single WeChat row with up to
     * three actions.
     */
    private boolean buildWechatDataItem(Context context, DetailViewEntry entry,
            String accountType) {
        boolean isBuildSuccess = false;
        if ("com.tencent.mm.account".equals(accountType)
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            buildWeChatEntry(context, entry);
        }
        return isBuildSuccess;
    }

    /**
     * Sets up an unclaimed item with a VIEW intent for its data URI and MIME type, set to reuse a
     * running top activity. The row text comes from the kind's own formatting.
     */
    private void prepareForCustomEntry(Context context, DataItem dataItem,
            DetailViewEntry entry, DataKind kind) {
        entry.intent = new Intent(Intent.ACTION_VIEW);
        entry.intent.setDataAndType(entry.uri, entry.mimetype);
        entry.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HelpUtils.addIntentSafePrintFlag(entry.intent);
        entry.data = dataItem.buildDataString(context, kind);
    }

    /**
     * Status updates get a fixed title and go to their own list, which is shown after the notes.
     */
    private boolean buildStatusUpdateDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if ("vnd.android.huawei.cursor.item/status_update".equals(dataItem.getMimeType())
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            entry.kind = context.getString(R.string.str_title_res_for_status);
            mStatusEntriesForIm.add(entry);
        }
        return isBuildSuccess;
    }

    /**
     * Exchange relations are claimed but not shown. Other relations get a contacts search intent
     * for the relation text and are added only when an equal row is not already listed.
     */
    private boolean buildRelationDataItem(DataItem dataItem, DetailViewEntry entry,
            String accountType) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof RelationDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            if (ExchangeAccountType.isExchangeType(accountType)) {
                return isBuildSuccess;
            }
            entry.intent = new Intent(Intent.ACTION_SEARCH);
            entry.intent.putExtra(SearchManager.QUERY, entry.data);
            entry.intent.setType(Contacts.CONTENT_TYPE);
            if (!ContactDetailHelper.isEntryAlreadyExisted(mRelationEntries, entry)) {
                mRelationEntries.add(entry);
            }
        }
        return isBuildSuccess;
    }

    /**
     * Claims every non-empty event and normalizes it to a display date with an intent to the next
     * occurrence. Items of type 4 from an account LunarUtils does not support are dropped. When
     * the account is supported, type 4 takes the lunar path. All other events take the solar path.
     */
    private boolean buildEventDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry, String accountType) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof EventDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            HwLog.i(TAG, "ContactDetailFragment : entry.data  ");
            if (entry.type == 4
                    && !LunarUtils.supportLunarAccount(accountType, context)) {
                return isBuildSuccess;
            }
            // The result of hasYear is stored as isLackYear; when it is true, the first character
            // of the date text is replaced by the current year before validation.
            boolean isLackYear = LunarUtils.hasYear(context, entry.data);
            if (isLackYear) {
                entry.data = LunarUtils.getCurrentYear()
                        + entry.data.substring(1, entry.data.length());
            }
            boolean isLunarBirthday = false;
            if (LunarUtils.supportLunarAccount(accountType, context)
                    && entry.type == 4) {
                isLunarBirthday = true;
            }
            // Text that fails the validity check is claimed but produces no row.
            if (!LunarUtils.checkTimeValidity(false, entry.data)) {
                return isBuildSuccess;
            }
            long millis;
            if (isLunarBirthday) {
                LunarUtils.initYearAndWeek(context);
                millis = LunarUtils.getNextLunarBirthday(entry.data);
                entry.data = LunarUtils.titleSolarToLunar(context, entry.data);
            } else {
                millis = LunarUtils.getNextSolarBirthday(entry.data, true);
                entry.data = DateUtils.formatDate(context, entry.data);
            }
            // A zero next-occurrence time means no row; otherwise the row opens LunarUtils' event
            // intent.
            if (millis == 0) {
                return isBuildSuccess;
            }
            entry.intent = LunarUtils.getEventIntent(millis);
            // The data URI is cleared, so the row carries only the event intent; duplicates of an
            // existing event row are skipped.
            entry.uri = null;
            if (!ContactDetailHelper.isEntryAlreadyExisted(mEventEntries, entry)) {
                mEventEntries.add(entry);
            }
        }
        return isBuildSuccess;
    }

    /**
     * China Telecom customers get no SIP rows. Otherwise a SIP-capable phone gets a sip: call
     * intent, and other devices get the row without any intent.
     */
    private boolean buildSipAddressDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof SipAddressDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            if (PhoneCapabilityTester.isChinaTelecomCustomer(context)) {
                return isBuildSuccess;
            }
            entry.uri = null;
            if (PhoneCapabilityTester.isSipPhone(context)) {
                entry.intent = CallUtil.getCallIntent(Uri.fromParts(
                        "sip", entry.data, null));
            } else {
                entry.intent = null;
            }
            mSipEntries.add(entry);
        }
        return isBuildSuccess;
    }

    /**
     * Claims every business-card item; the row itself comes from bindCamcardPhotoEntry, and the
     * entry passed in is not used.
     */
    private boolean buildCamcardDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof CamcardDataItem) {
            isBuildSuccess = true;
            bindCamcardPhotoEntry(context, (CamcardDataItem) dataItem);
        }
        return isBuildSuccess;
    }

    /**
     * Turns the text into a browsable address and resolves a default handler package. If parsing
     * fails, the row and its QR text are still added, keeping whatever intent the entry had before
     * the try.
     */
    private boolean buildWebsiteDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof WebsiteDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            entry.uri = null;
            try {
                WebAddress webAddress = new WebAddress(entry.data);
                entry.intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(webAddress.toString()));
                entry.intent = IntentHelper.getDefaultPackageIntent(context, entry.intent);
                HelpUtils.addIntentSafePrintFlag(entry.intent);
            } catch (ParseException e) {
                HwLog.e(TAG, "Couldn't parse website");
            }
            mWebsiteEntries.add(entry);
            mQrWebsites.add(entry.data);
        }
        return isBuildSuccess;
    }

    /**
     * Notes carry no data URI and also feed the QR note field.
     */
    private boolean buildNoteDataItem(DataItem dataItem, DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof NoteDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            entry.uri = null;
            mNoteEntries.add(entry);
            mQrNotes.add(entry.data);
        }
        return isBuildSuccess;
    }

    /**
     * A nickname is skipped when the contact's display name comes from a nickname on this same raw
     * contact; otherwise it is listed without a data URI.
     */
    private boolean buildNicknameDataItem(Contact contact, DataItem dataItem,
            DetailViewEntry entry, long rawContactId) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof NicknameDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            final boolean skip = contact.getNameRawContactId() == rawContactId
                    && contact.getDisplayNameSource()
                    == DisplayNameSources.NICKNAME ? true : false;
            if (!skip) {
                entry.uri = null;
                mNicknameEntries.add(entry);
            }
        }
        return isBuildSuccess;
    }

    /**
     * Claims every organization item, even one with empty fields. It splits the item into a
     * company row and a separate position row, and both values go to the QR lists even when null.
     */
    private boolean buildOrganizationDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof OrganizationDataItem) {
            isBuildSuccess = true;
            // Special case for organization
            final OrganizationDataItem orgDataItem =
                    (OrganizationDataItem) dataItem;
            String company = orgDataItem.getCompany();
            String title = orgDataItem.getTitle();
            mQrCompanys.add(company);
            mQrJobTitles.add(title);
            entry.data = company;
            entry.typeString = null;
            entry.kind = context.getString(R.string.label_organization);
            mCompanyEntries.add(entry);
            DetailViewEntry entryTemp = new DetailViewEntry();
            entryTemp.data = title;
            entryTemp.kind = context.getString(R.string.ghostData_title);
            entryTemp.typeString = null;
            entryTemp.mimetype = entry.mimetype;
            mPositionEntries.add(entryTemp);
        }
        return isBuildSuccess;
    }

    /**
     * Builds chat intents, attaches presence when the contact has a status for this data id, and
     * adds the row and its QR text only when an equal row is not already listed.
     */
    private boolean buildImDataItem(Context context, Contact contact, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof ImDataItem && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            buildImActions(context, entry, (ImDataItem) dataItem);
            if (contact.getStatuses() != null) {
                DataStatus status = contact.getStatuses()
                        .get(entry.id);
                if (status != null) {
                    entry.setPresence(status.getPresence());
                }
            }
            if (!ContactDetailHelper.isEntryAlreadyExisted(mImEntries, entry)) {
                mImEntries.add(entry);
                mQrIms.add(entry.data);
            }
        }
        return isBuildSuccess;
    }

    private boolean buildStructuredPostalDataItem(DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof StructuredPostalDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            // set intent
            entry.intent = StructuredPostalUtils.getViewPostalAddressIntent(entry.data);
            mPostalEntries.add(entry);
            mQrPostals.add(entry.data);
        }
        return isBuildSuccess;
    }

    /**
     * Emails get a mailto intent, and a super-primary address goes to the front of the list. When
     * a status exists for the address, an extra IM row is also created from it. That IM row is not
     * checked for duplicates against existing IM rows.
     */
    private boolean buildEmailDataItem(Context context, Contact contact, DataItem dataItem,
            DetailViewEntry entry, DataKind kind) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof EmailDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;
            entry.intent = new Intent(Intent.ACTION_SENDTO, Uri
                    .fromParts("mailto", entry.data, null));
            HelpUtils.addIntentSafePrintFlag(entry.intent);
            entry.isPrimary = dataItem.isSuperPrimary();
            if (entry.isPrimary) {
                mEmailEntries.add(0, entry);
            } else {
                mEmailEntries.add(entry);
            }
            mQrEmails.add(entry.data);
            if (contact.getStatuses() == null) {
                return isBuildSuccess;
            }
            DataStatus status = contact.getStatuses()
                    .get(entry.id);
            if (status != null) {
                final EmailDataItem email = (EmailDataItem) dataItem;
                final ImDataItem im = ImDataItem.createFromEmail(email);
                final DetailViewEntry imEntry =
                        DetailViewEntry.fromValues(context, im, contact.isDirectoryEntry(),
                                contact.getDirectoryId(), kind);
                buildImActions(context, imEntry, im);
                imEntry.setPresence(status.getPresence());
                imEntry.maxLines = kind.maxLinesForDisplay;
                mImEntries.add(imEntry);
            }
        }
        return isBuildSuccess;
    }

    /**
     * Phone rows pass through several steps in order: location, yellow-page marking, roaming form,
     * display formatting, QR text, dial number, call intent, list placement, then recent and VoIP
     * flags. The display text is formatted before the QR add, so the QR code uses the formatted
     * number.
     */
    private boolean buildPhoneDataItem(Context context, Contact contact, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof PhoneDataItem
                && !TextUtils.isEmpty(entry.data)) {
            isBuildSuccess = true;

            // The location column is read only in the China area and only when the contact has a
            // name raw contact id other than -1.
            if ((contact.getNameRawContactId() != -1)
                    && EmuiFeatureManager.isChinaArea()) {
                entry.location = dataItem.getContentValues().getAsString(
                        Data.DATA6);
            }
            entry.isYellowPage = contact.isYellowPage();
            buildYellowPageMeetimeDataItem(dataItem, entry, contact.getDeviceType());
            final PhoneDataItem phone = (PhoneDataItem) dataItem;
            entry.originalPhoneNum = phone.getNumber();
            entry.normalizedNumber = phone.getNormalizedNumber();
            // Roaming handling applies only when the number qualifies and the device is currently
            // roaming; both checks must pass.
            boolean isRoamingDealWithNumber = IsPhoneNetworkRoamingUtils.isRoamingDealWithNumber(context,
                    entry.originalPhoneNum);
            boolean isNeedDealWithRoamingData = false;
            if (isRoamingDealWithNumber && IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(context)) {
                isNeedDealWithRoamingData = true;
            }
            String roamingFormString = getRoamingNumberForCall(context, entry,
                    isNeedDealWithRoamingData, phone);
            // Formats phone number by locale
            if (EmuiFeatureManager.isChinaArea()) {
                String number = phone.getFormattedPhoneNumber();
                entry.data = ContactsUtils.getChinaFormatNumber(number);
            } else {
                entry.data = phone.getFormattedPhoneNumber();
            }
            mQrNumbers.add(entry.data);
            // Computed from the formatted display text, so it runs after formatting.
            String callNumberString = getNumberForCall(context,
                    entry, isNeedDealWithRoamingData, roamingFormString);
            buildPhoneIntent(context, contact, entry, callNumberString);
            buildPhoneListDependOnPrimary(context, dataItem, entry);
            // Recent and VoIP flags are only ever set to true here, never cleared; VoIP rows also
            // show a type label derived from the CaaS device type.
            if (phone.isRecentPhone()) {
                entry.isRecentPhone = true;
            }
            if (phone.isCaasVoipNumber()) {
                entry.isVoipNumber = true;
                if (phone.isSupportCaasVideoCall()) {
                    entry.isSupportCaasVideoCall = true;
                }
                entry.typeString = CaasUtils.getPhoneType(context, phone.getPhoneDeviceType());
            }
        }
        return isBuildSuccess;
    }

    /**
     * When roaming handling applies, the roaming form is stored on the entry and returned.
     * Otherwise null is returned, and an item with no normalized number is flagged so that the
     * call intent carries the original-number extras.
     */
    private String getRoamingNumberForCall(Context context, DetailViewEntry entry,
            boolean isNeedDealWithRoamingData, PhoneDataItem phone) {
        String roamingFormString = null;
        if (isNeedDealWithRoamingData) {
            roamingFormString = IsPhoneNetworkRoamingUtils.getPhoneNumber(
                    context, entry, phone);
            entry.roamingData = roamingFormString;
        } else if (entry.normalizedNumber == null || entry.normalizedNumber.length() == 0) {
            entry.setNullOriginalRoamingData(true);
        }
        return roamingFormString;
    }

    /**
     * Dials the roaming form unless the number already matches the current country. Roaming, no
     * flag and no match gives the roaming form; roaming with a match gives the display text; not
     * roaming always gives the display text. When the no-normalized-number flag is set, the
     * country check is skipped and the roaming form is used.
     */
    private String getNumberForCall(Context context, DetailViewEntry entry,
            boolean isNeedDealWithRoamingData, String roamingFormString) {
        String callNumberString = null;
        if (isNeedDealWithRoamingData) {
            boolean isNumberMatchCurrentCountry = false;
            if (!entry.isNullOriginalRoamingData) {
                isNumberMatchCurrentCountry = IsPhoneNetworkRoamingUtils.isNumberMatchCurrentCountry(entry.data
                        , entry.roamingData, context);
            }
            if (!isNumberMatchCurrentCountry) {
                callNumberString = roamingFormString;
            } else {
                callNumberString = entry.data;
            }
        } else {
            callNumberString = entry.data;
        }
        return callNumberString;
    }

    /**
     * Super-primary rows go to the front of the phone list and set mPrimaryNumber, so the last
     * super-primary item wins. Both branches record the parsed number and its separator-stripped
     * form, keeping the first URI for each. Stripping removes formatting, so 12-34 56 is recorded
     * as 123456.
     */
    private void buildPhoneListDependOnPrimary(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        entry.isPrimary = dataItem.isSuperPrimary();
        if (dataItem.isManualPrimary()) {
            mIsManualPrimaryPhoneEntry = true;
        }
        if (entry.isPrimary) {
            mPhoneEntries.add(0, entry);
            String number = PhoneNumberFormatter.parsePhoneNumber(
                    entry.data);
            addFormattedPhoneNumAndUriInArrayLis(number, entry.uri);
            number = PhoneNumberUtils.stripSeparators(number);
            addPhoneNumAndUriToList(number, entry.uri);
            mPrimaryNumber = number;
            addPhoneNumCountryIsoToMap(context, number, entry.normalizedNumber, entry.isYellowPage);
        } else {
            mPhoneEntries.add(entry);
            String number = PhoneNumberFormatter.parsePhoneNumber(
                    entry.data);
            addFormattedPhoneNumAndUriInArrayLis(number, entry.uri);
            number = PhoneNumberUtils.stripSeparators(number);
            addPhoneNumAndUriToList(number, entry.uri);
            addPhoneNumCountryIsoToMap(context, number, entry.normalizedNumber, entry.isYellowPage);
        }
    }

    /**
     * A call intent is built only on devices with phone capability. The extras describe the
     * display and dial numbers when the item had no normalized number, and roaming gather data
     * adjusts the intent for single-card roaming. Non-phone devices and the user's own profile get
     * no intent.
     */
    private void buildPhoneIntent(Context context, Contact contact,
            DetailViewEntry entry, String callNumberString) {
        boolean isPhone = PhoneCapabilityTester.isPhone(context);
        Intent phoneIntent = null;
        if (isPhone) {
            phoneIntent = CallUtil.getCallIntent(callNumberString);
            if (entry.isNullOriginalRoamingData) {
                phoneIntent.putExtra(
                        " pref_Original_Normalized_Number_Is_Null", true);
                phoneIntent.putExtra("pref_Original_Numbe", entry.data);
                phoneIntent.putExtra("pref_Dial_Number", callNumberString);
            }
            if(entry.getRoamingPhoneGatherUtils() != null) {
                RoamingPhoneGatherUtils.disposeSingleCardRoamingPhoneItem(
                        context,
                        entry.getRoamingPhoneGatherUtils(),
                        phoneIntent);
            }
        }
        if (isPhone) {
            entry.intent = phoneIntent;
        } else {
            entry.intent = null;
        }
        // remove the phone call from userprofile
        if (contact.isUserProfile()) {
            entry.intent = null;
        }
    }

    /**
     * Claims every structured name, even with empty text, for both the name list and the QR name
     * field.
     */
    private boolean buildStructuredNameDataItem(DataItem dataItem,
            DetailViewEntry entry) {
        boolean isBuildSuccess = false;
        if (dataItem instanceof StructuredNameDataItem) {
            isBuildSuccess = true;
            mQrNames.add(entry.data);
            mNameEntries.add(entry);
        }
        return isBuildSuccess;
    }

    /**
     * The keys are the field names listeners read. The values are the live QR lists, so clearing
     * those lists empties the map's contents too.
     */
    private void setQrCodeInfo() {
        mQrcodeDataInfos.put("phone", mQrNumbers);
        mQrcodeDataInfos.put("name", mQrNames);
        mQrcodeDataInfos.put("email", mQrEmails);
        mQrcodeDataInfos.put("postal", mQrPostals);
        mQrcodeDataInfos.put("company", mQrCompanys);
        mQrcodeDataInfos.put("job_title", mQrJobTitles);
        mQrcodeDataInfos.put("URL_KEY", mQrWebsites);
        mQrcodeDataInfos.put("NOTE_KEY", mQrNotes);
        mQrcodeDataInfos.put("IM", mQrIms);
        if (mQrCodeEntryListener != null) {
            mQrCodeEntryListener.buildQrCodeEntryCompleted(mQrcodeDataInfos);
        }
    }

    /**
     * Flags the first row of each list that has one. The HiCall list is sorted first, so the flag
     * lands on the row that comes first after sorting.
     */
    private void setFirstEntry() {
        if (mPhoneEntries.size() > 0) {
            mPhoneEntries.get(0).isFristEntry = true;
        }
        if (mEmailEntries.size() > 0) {
            mEmailEntries.get(0).isFristEntry = true;
        }
        if (mEventEntries.size() > 0) {
            mEventEntries.get(0).isFristEntry = true;
        }
        if (mPostalEntries.size() > 0) {
            mPostalEntries.get(0).isFristEntry = true;
        }
        if (mWebsiteEntries.size() > 0) {
            mWebsiteEntries.get(0).isFristEntry = true;
        }
        if (mImEntries.size() > 0) {
            mImEntries.get(0).isFristEntry = true;
        }
        if (mRelationEntries.size() > 0) {
            mRelationEntries.get(0).isFristEntry = true;
        }
        if(mHiCallEntries.size() > 0) {
            mHiCallEntries.sort(new DetailViewEntryComparator());
            mHiCallEntries.get(0).isFristEntry = true;
        }
    }

    /**
     * A positive photo file id yields an intent that opens the card viewer on the display-photo
     * URI with the contact id as an extra. A null, zero or negative id yields a row without an
     * intent. It reads mContact, which prepareLocalStatus has already set.
     */
    private DetailViewEntry generateCamcardEntry(Context context, CamcardDataItem dataItem) {
        DetailViewEntry entry = new DetailViewEntry();
        Long photoFileId = dataItem.getPhotoFileId();
        if ((photoFileId != null) && (photoFileId > 0)) {
            Uri photoUri = Uri.parse("content://com.android.contacts/"
                    + "display_photo/" + photoFileId);
            entry.intent = new Intent(context, ViewCamcardActivity.class)
                    .setData(photoUri);
            entry.intent.putExtra("_id", mContact.getId());
            HelpUtils.addIntentSafePrintFlag(entry.intent);
        } else {
            entry.intent = null;
        }
        entry.data = context.getString(R.string.list_contacts_details_view_business_card);
        entry.mimetype = "vnd.android.cursor.item/vnd.com.huawei.camcard.photo";
        return entry;
    }

    /**
     * Rows without an intent are only logged. A valid row replaces any earlier one, so the last
     * valid card item wins.
     */
    private void bindCamcardPhotoEntry(Context context, CamcardDataItem dataItem) {
        DetailViewEntry entry = generateCamcardEntry(context, dataItem);
        if (entry.intent == null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "Camcard file id error!");
            }
        } else {
            mCamcardPhotoEntries.clear();
            mCamcardPhotoEntries.add(entry);
        }
    }

    /**
     * Resets all per-contact state before a new build. The phone rows are cached first because
     * clearing mPhoneEntries would lose them. The RCS index goes back to -1.
     */
    private void clearEntries() {
        cacheDataFromPhoneEntries();
        clearQrCodeInfo();
        mPhoneNumbers.clear();
        mFormattedPhoneNums.clear();
        mGroupEntries.clear();
        mPhoneEntries.clear();
        mIpCallEntries.clear();
        mCompanyEntries.clear();
        mPositionEntries.clear();
        mEmailEntries.clear();
        mPostalEntries.clear();
        mImEntries.clear();
        mNameEntries.clear();
        mNicknameEntries.clear();
        mPhoneticNameEntries.clear();
        mRelationEntries.clear();
        mNoteEntries.clear();
        mWebsiteEntries.clear();
        mLinkedInEntries.clear();
        mCamcardPhotoEntries.clear();
        mSipEntries.clear();
        mEventEntries.clear();
        mRingtoneEntries.clear();
        mWeChatEntries.clear();
        mHwSnsEntries.clear();
        mEmerygencyEntries.clear();
        mWhatsAppEntries.clear();
        mQqEntries.clear();
        mTimEntries.clear();
        mSkypeEntries.clear();
        mStatusEntriesForIm.clear();
        mHiCallEntries.clear();
        mAllEntries.clear();
        mRcsEntryToBeAddedIndex = -1;
        mFormattedPhoneNumUris.clear();
        mPhoneNumbersUris.clear();
        mPhoneNumberCountryIsos.clear();
        mOtherEntriesMap.clear();
    }

    private void clearQrCodeInfo() {
        mQrcodeDataInfos.clear();
        mQrNumbers.clear();
        mQrNames.clear();
        mQrEmails.clear();
        mQrPostals.clear();
        mQrCompanys.clear();
        mQrJobTitles.clear();
        mQrWebsites.clear();
        mQrNotes.clear();
        mQrIms.clear();
    }

    /**
     * Copies only the data text of each phone row into new entries, so the cache does not keep the
     * old row objects.
     */
    private void cacheDataFromPhoneEntries() {
        mCachePhoneEntries.clear();
        final int size = mPhoneEntries.size();
        for (int i = 0; i < size; i++) {
            DetailViewEntry cacheEntry = new DetailViewEntry();
            DetailViewEntry entry = mPhoneEntries.get(i);
            cacheEntry.data = entry.data;
            mCachePhoneEntries.add(cacheEntry);
        }
    }

    /**
     * Collapses the name, company and position lists, then bundles them and the other lists by
     * reference, so setListViewData's later collapsing of shared lists is visible through this
     * object.
     */
    private void buildSubEntriesObject() {
        Collapser.collapseList(mNameEntries, false);
        Collapser.collapseList(mCompanyEntries, false);
        Collapser.collapseList(mPositionEntries, false);
        mSubEntriesObject = new ProfileUtils.ContactEntriesObject();
        mSubEntriesObject.setCompanyEntries(mCompanyEntries);
        mSubEntriesObject.setEmailEntries(mEmailEntries);
        mSubEntriesObject.setEventEntries(mEventEntries);
        mSubEntriesObject.setImEntries(mImEntries);
        mSubEntriesObject.setNameEntries(mNameEntries);
        mSubEntriesObject.setNicknameEntries(mNicknameEntries);
        mSubEntriesObject.setNoteEntries(mNoteEntries);
        mSubEntriesObject.setPhoneEntries(mPhoneEntries);
        mSubEntriesObject.setPhoneticNameEntries(mPhoneticNameEntries);
        mSubEntriesObject.setPositionEntries(mPositionEntries);
        mSubEntriesObject.setPostalEntries(mPostalEntries);
        mSubEntriesObject.setQrCodeDataInfo(mQrcodeDataInfos);
        mSubEntriesObject.setRelationEntries(mRelationEntries);
        mSubEntriesObject.setSipEntries(mSipEntries);
        mSubEntriesObject.setWebsiteEntries(mWebsiteEntries);
    }

    /**
     * Adds the IP-call row only when at least one phone row exists.
     */
    private void addEspaceCallEntry(Context context) {
        if (mPhoneEntries == null || mPhoneEntries.size() != 0) {
            mAllEntries.add(getEspaceCallEntry(context));
        }
    }

    /**
     * The synthetic IP-call row uses the phone MIME type but a custom ip_call type, with a tablet
     * or default phone label and an empty type string.
     */
    private DetailViewEntry getEspaceCallEntry(Context context) {
        DetailViewEntry ipCallEntry = new DetailViewEntry();
        ipCallEntry.data = context.getString(R.string.name_escape);
        ipCallEntry.mimetype = Phone.CONTENT_ITEM_TYPE;
        ipCallEntry.customMimetype = "ip_call";
        ipCallEntry.kind = context
                .getString(Constants.IS_TABLET ? R.string.phoneLabelsGroup_tablet
                        : R.string.phoneLabelsGroup_default);
        ipCallEntry.typeString = "";
        return ipCallEntry;
    }

    /**
     * Joins the collected group titles into one row. Titles are sorted, separated by a comma and
     * space, and the card group is skipped when its app is missing, so Work and Family give
     * Family, Work. No row is built when the list is empty, in simplified mode, or when only the
     * skipped group remains.
     */
    private void buildGroupEntries(Context context,
            ArrayList<String> groups) {
        if (groups.isEmpty()) {
            return;
        }
        if (CommonUtilMethods.isSimplifiedModeEnabled()) {
            return;
        }
        Collections.sort(groups);
        final StringBuilder sb = new StringBuilder();
        int tempGroupCount = 0;
        for (String value : groups) {
            if ("PREDEFINED_HUAWEI_GROUP_CCARD".equals(value)
                    && !EmuiFeatureManager.isCamCardApkInstalled()) {
                continue;
            }
            if (tempGroupCount != 0) {
                sb.append(", ");
            }
            tempGroupCount++;
            sb.append(value);
        }
        if (tempGroupCount != 0) {
            final DetailViewEntry entry = new DetailViewEntry();
            entry.mimetype = GroupMembership.CONTENT_ITEM_TYPE;
            entry.kind = context
                    .getString(R.string.groupsLabel);
            entry.data = CamcardGroup.replaceTitle(sb, context);
            mGroupEntries.add(entry);
        }
    }

    /**
     * Reuses the existing emergency row or creates one with unlimited lines; its intent is
     * refreshed on every call.
     */
    private void buildHwEmergencyEntry(Context context) {
        DetailViewEntry hwEmergencyEntry;
        if (mEmerygencyEntries.size() > 0) {
            hwEmergencyEntry = mEmerygencyEntries.get(0);
        } else {
            hwEmergencyEntry = new DetailViewEntry();
            hwEmergencyEntry.mimetype = "emergency";
            hwEmergencyEntry.data = context
                    .getString(R.string.data_emergency);
            hwEmergencyEntry.kind = context
                    .getString(R.string.kind_emergency);
            hwEmergencyEntry.typeString = null;
            hwEmergencyEntry.maxLines = Integer.MAX_VALUE;
            mEmerygencyEntries.add(hwEmergencyEntry);
        }
        hwEmergencyEntry.intent = ContactsUtils.getEmergencyIntent();
    }

    /**
     * Creates the single QQ row on first use. Only the two voice-call MIME types set its intent
     * and label. The CLEAR_TOP flag goes on the shared intent object, so the QQ row's intent
     * carries the flag too.
     */
    private void buildQqEntry(Context context, DetailViewEntry entry) {
        DetailViewEntry qqEntry;
        if (mQqEntries.size() > 0) {
            qqEntry = mQqEntries.get(0);
        } else {
            qqEntry = new DetailViewEntry();
            qqEntry.mimetype = "qq";
            qqEntry.data = context
                    .getString(R.string.content_description_qq);
            mQqEntries.add(qqEntry);
        }
        // 1st row
        if ("vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall".equals(entry.mimetype)
                || "vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile"
                        .equals(entry.mimetype)) {
            qqEntry.intent = entry.intent;
            qqEntry.primaryLabel = entry.data;
        }
        if (entry.intent != null) {
            entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Folds WhatsApp items into one row labelled with the account's display label: the voice-call
     * item fills the first action and the profile item the second. Flags set on the source intent
     * also apply to the row, since both refer to the same intent object.
     */
    private void buildWhatsAppEntry(Context context, DetailViewEntry entry,
            AccountType accountType) {
        if (entry == null || accountType == null || context == null) {
            return;
        }
        DetailViewEntry whatsappEntry;
        if (mWhatsAppEntries.size() > 0) {
            whatsappEntry = mWhatsAppEntries.get(0);
        } else {
            whatsappEntry = new DetailViewEntry();
            whatsappEntry.mimetype = "whatsapp";
            whatsappEntry.data = String.valueOf(accountType.getDisplayLabel(
                    context));
            mWhatsAppEntries.add(whatsappEntry);
        }
        // 1st row
        if ("vnd.android.cursor.item/vnd.com.whatsapp.voip.call".equals(entry.mimetype)) {
            whatsappEntry.intent = entry.intent;
            whatsappEntry.primaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/vnd.com.whatsapp.profile".equals(entry.mimetype)) {
            whatsappEntry.secondaryIntent = entry.intent;
            whatsappEntry.secondaryLabel = entry.data;
        } else {
            HwLog.d(TAG, false, "buildWhatsAppEntry: do nothing");
        }

        if (entry.intent != null) {
            entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Creates the single TIM row on first use; only the profile voice-call MIME type sets its
     * intent and label.
     */
    private void buildTimEntry(Context context, DetailViewEntry entry) {
        if (entry == null || context == null) {
            return;
        }

        DetailViewEntry timEntry;
        if (mTimEntries.size() > 0) {
            timEntry = mTimEntries.get(0);
        } else {
            timEntry = new DetailViewEntry();
            timEntry.mimetype = "tim";
            timEntry.data = context
                    .getString(R.string.content_description_tim);
            mTimEntries.add(timEntry);
        }

        if ("vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile".equals(entry.mimetype)) {
            timEntry.intent = entry.intent;
            timEntry.primaryLabel = entry.data;
        }

        if (entry.intent != null) {
            entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Up to three WeChat actions share one row: chat profile, timeline and video call fill the
     * first, second and third slots. A later item of the same MIME type overwrites its slot.
     */
    private void buildWeChatEntry(Context context, DetailViewEntry entry) {
        DetailViewEntry wechatEntry;
        if (mWeChatEntries.size() > 0) {
            wechatEntry = mWeChatEntries.get(0);
        } else {
            wechatEntry = new DetailViewEntry();
            wechatEntry.mimetype = "wechat";
            wechatEntry.data = context
                    .getString(R.string.contact_weichat);
            mWeChatEntries.add(wechatEntry);
        }
        // 1st row
        if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(entry.mimetype)) {
            wechatEntry.intent = entry.intent;
            wechatEntry.primaryLabel = entry.data;
            // 2nd row
        } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline"
                .equals(entry.mimetype)) {
            wechatEntry.secondaryIntent = entry.intent;
            wechatEntry.secondaryLabel = entry.data;
            // 3rd row
        } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video"
                .equals(entry.mimetype)) {
            wechatEntry.tertiaryIntent = entry.intent;
            wechatEntry.tertiaryLabel = entry.data;
        } else{
            HwLog.d(TAG, false, "buildWeChatEntry: do nothing");
        }
        if (entry.intent != null) {
            entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * The card item fills the first action of the single hwsns row and the chat item the second;
     * the row is labelled with the account's display label.
     */
    private void buildHwSnsEntry(Context context, DetailViewEntry entry,
                AccountType accountType) {
        if (entry == null || accountType == null || context == null) {
            return;
        }
        DetailViewEntry hwSnsEntry;
        if (mHwSnsEntries.size() > 0) {
            hwSnsEntry = mHwSnsEntries.get(0);
        } else {
            hwSnsEntry = new DetailViewEntry();
            hwSnsEntry.mimetype = "hwsns";
            hwSnsEntry.data = String.valueOf(accountType.getDisplayLabel(
                    context));
            mHwSnsEntries.add(hwSnsEntry);
        }
        if ("vnd.android.cursor.item/vnd.com.huawei.sns.chat".equals(entry.mimetype)) {
            hwSnsEntry.secondaryIntent = entry.intent;
            hwSnsEntry.secondaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/vnd.com.huawei.sns.card".equals(entry.mimetype)) {
            hwSnsEntry.intent = entry.intent;
            hwSnsEntry.primaryLabel = entry.data;
        } else {
            HwLog.d(TAG, false, "buildHwSnsEntry: do nothing");
        }

        if (entry.intent != null) {
            entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Up to three Skype actions share one row: call, chat and video call fill the first, second
     * and third slots.
     */
    private void buildSkypeEntry(Context context, DetailViewEntry entry,
            AccountType accountType) {
        if (entry == null || accountType == null || context == null) {
            return;
        }
        DetailViewEntry skypeEntry;
        if (mSkypeEntries.size() > 0) {
            skypeEntry = mSkypeEntries.get(0);
        } else {
            skypeEntry = new DetailViewEntry();
            skypeEntry.mimetype = "skype";
            skypeEntry.data = String.valueOf(accountType.getDisplayLabel(
                    context));
            mSkypeEntries.add(skypeEntry);
        }
        // 1st row
        if ("vnd.android.cursor.item/com.skype.android.skypecall.action".equals(entry.mimetype)) {
            skypeEntry.intent = entry.intent;
            skypeEntry.primaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/com.skype.android.chat.action".equals(entry.mimetype)) {
            skypeEntry.secondaryIntent = entry.intent;
            skypeEntry.secondaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/com.skype.android.videocall.action".equals(entry.mimetype)) {
            skypeEntry.tertiaryIntent = entry.intent;
            skypeEntry.tertiaryLabel = entry.data;
        } else {
            HwLog.d(TAG, false, "buildSkypeEntry: do nothing");
        }

        if (entry.intent != null) {
            entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * True when neither bit 1 nor bit 2 of the profile is set, which drops the item: profile 4 is
     * dropped, while 1, 2 and 3 are kept.
     */
    private boolean filterHiCallEntry(int profile) {
        return ((profile & 1) == 0
                && (profile & 2) == 0);
    }

    @Override
    public void setTipsLoad(ContactLoader.MeetimeTipsLoad tipsLoad) {
        mTipsLoad = tipsLoad;
    }

    /**
     * Turns a Meetime item into a device row or merges it into one. It reads the device id,
     * normalized number, device type and notes, and returns early for hidden device types, private
     * devices in cut mode and filtered profiles. entry.intent is non-null here because
     * prepareForCustomEntry created one.
     */
    private void buildHiCallEntry(DataItem dataItem, Context context,
            DetailViewEntry entry, AccountType accountType) {
        if (!EmuiFeatureManager.isSupportHiCall()
                && !CaasUtils.DETAIL_PAGE_SHOW_MEETIME) {
            return;
        }
        if (context == null || entry == null || accountType == null) {
            return;
        }
        String deviceComId = dataItem.getContentValues().getAsString(Data.DATA4);

        entry.intent.putExtra("extra_deviceComId", deviceComId);
        entry.data = deviceComId;

        entry.normalizedNumber = HiCallOverSeaHelper
                .getViewDataNormalizedNumber(context,
                    dataItem.getContentValues().getAsString(Data.DATA1),
                    dataItem.getContentValues().getAsString(Data.DATA10));

        String devType = dataItem.getContentValues().getAsString(Data.DATA5);
        if(devType != null && devType.length() > 0) {
            entry.setDeviceType(HelpUtils.formatToInt(devType, -1));
        }

        int deviceType = entry.getDeviceType();
        // some device types are not shown
        if (HI_CALL_NOT_SHOW_DEVICE_TYPES
                .contains(deviceType)) {
            return;
        }
        // In cut mode a private device is hidden and the tips listener is told, without a row.
        boolean isPrivateDev = HiCallUtils.Companion.isDevicePrivate(deviceType);

        // not show private device in cut mode
        if (isPrivateDev && MeetimeFeatureManager.isMeetimeCutMode()) {
            if (mTipsLoad != null) {
                mTipsLoad.onMeetimeTipsLoad();
            }
            return;
        }

        entry.setIsPrivateDevice(isPrivateDev);
        entry.setDeviceNote(
                dataItem.getContentValues().getAsString(Data.DATA11));
        entry.setDefaultDeviceNote(
                dataItem.getContentValues().getAsString(Data.DATA12));
        entry.setDefaultDeviceNoteAlt(
                dataItem.getContentValues().getAsString(Data.DATA13));
        entry.setHiCallProfile(dataItem.getIntValue(Data.DATA7, 0));
        if (filterHiCallEntry(entry.getHiCallProfile())) {
            return;
        }
        // The ordinal defaults to 1 and takes part in matching shared devices.
        entry.setOrdinal(dataItem.getIntValue(Data.DATA9, 1));

        // Set outgoing number
        Map<String, String> outNumMap = new HashMap<String, String>( 1);
        // Keyed by normalized number. The value may be null when the column is absent, and later
        // readers treat null as empty.
        outNumMap.put(entry.normalizedNumber,
                dataItem.getContentValues().getAsString("meetime_default_number"));
        entry.setOutgoingNumMap(outNumMap);
        // Only the first account id seen for a number is stored.
        if (mNumberHwAccountIdMap != null && !mNumberHwAccountIdMap.containsKey(entry.normalizedNumber)) {
            mNumberHwAccountIdMap.put(entry.normalizedNumber, entry.getHwAccountId());
        }
        // The first HiCall item always starts a new row at the end. Later items are skipped when a
        // row already has the same normalized number and device id.
        if (mHiCallEntries.size() > 0) {
            // existed device list not contain this device, add it.
            if(!isDeviceExist(entry, mHiCallEntries)) {
                addToDeviceList(context, isPrivateDev, entry, mHiCallEntries);
            }
        } else {
            addNewHiCallDevice(context, entry, -1 /*add to last*/, mHiCallEntries);
        }
        if (entry.intent != null) {
            entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * A private device merges its number, device, outgoing number, capabilities and type into the
     * first private row, or becomes a new row at index 0 when none exists. A shared device is
     * appended.
     */
    private void addToDeviceList(Context context, boolean isPrivateDev, DetailViewEntry entry,
            List<DetailViewEntry> hiCallEntries) {
        if (isPrivateDev) {
            DetailViewEntry hiCallEntry = getHiCallEntry(hiCallEntries);
            if (hiCallEntry != null) {
                // merge this device to hicallEntry
                addNumberAndDeviceList(context, hiCallEntry, entry);
                // outgoing number
                addNumberOutNumMap(hiCallEntry, entry);
                // hicall capability
                buildHiCallCapability(hiCallEntry, entry);
                // hicall device type
                buildHiCallDeviceType(hiCallEntry, entry);
            } else {
                // add new private device
                addNewHiCallDevice(context, entry, 0, mHiCallEntries);
            }
        } else {
            // add new public device
            addNewHiCallDevice(context, entry, -1/*add to last*/, mHiCallEntries);
        }
    }

    /**
     * Only device types 2 and 9 overwrite the merged row's type.
     */
    private void buildHiCallDeviceType(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        int deviceType = entry.getDeviceType();
        if (deviceType == 2
                || deviceType == 9) {
            hiCallEntry.setDeviceType(deviceType);
        }
    }

    /**
     * Replaces the row's number-to-device map with one that maps this number to this device id;
     * empty device text leaves the map untouched.
     */
    private void newNumberDeviceListMap(Context context, DetailViewEntry hiCallEntry,
            DetailViewEntry entry) {
        if (!TextUtils.isEmpty(entry.data)) {
            // build deviceList
            List<String> deviceList = new ArrayList<String>(1);
            deviceList.add(entry.data);
            // build map of deviceList<->number
            Map<String, List<String>> newMap = new HashMap<String, List<String>>(1);
            newMap.put(entry.normalizedNumber, deviceList);
            hiCallEntry.setNumberDeviceListMap(newMap);
        }
    }

    /**
     * Appends the device id under its number, creating the map or the list when missing. If the
     * number maps to a null list, a fresh list with this device is stored.
     */
    private void addNumberDeviceListMapItem(Context context, DetailViewEntry hiCallEntry,
            DetailViewEntry entry) {
        if (!TextUtils.isEmpty(entry.data)) {
            // add new deviceList<->number map
            Map<String, List<String>> map = hiCallEntry.getNumberDeviceListMap();
            if (map == null) {
                newNumberDeviceListMap(context, hiCallEntry, entry);
            } else {
                if (map.containsKey(entry.normalizedNumber)) {
                    List<String> deviceList = map.get(entry.normalizedNumber);
                    if (deviceList == null) {
                        deviceList = new ArrayList<String>(1);
                    }
                    deviceList.add(entry.data);
                    map.put(entry.normalizedNumber, deviceList);
                } else {
                    // build deviceList
                    List<String> deviceList = new ArrayList<String>(1);
                    deviceList.add(entry.data);
                    map.put(entry.normalizedNumber, deviceList);
                }
                hiCallEntry.setNumberDeviceListMap(map);
            }
        }
    }

    /**
     * Appends the item's number and device id to the merged row, creating either list when
     * missing, then records the pair in the number-to-device map.
     */
    private void addNumberAndDeviceList(Context context, DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        // add new number
        if(hiCallEntry.getPhoneList() == null) {
            hiCallEntry.setPhoneList(new ArrayList<String>(1));
        }
        hiCallEntry.getPhoneList().add(entry.normalizedNumber);
        // add new device
        if(hiCallEntry.getHiCallDeviceList() == null) {
            hiCallEntry.setHiCallDeviceList(new ArrayList<String>(1));
        }
        hiCallEntry.getHiCallDeviceList().add(entry.data);
        addNumberDeviceListMapItem(context, hiCallEntry, entry);
    }

    /**
     * Merges capabilities bit by bit, so a device supporting any feature enables it on the merged
     * row: profiles 1 and 2 give 3, and message values 0 and 1 give 1.
     */
    private void buildHiCallCapability(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        long hiCallSupportMsg = hiCallEntry.getSupportMessageService();
        long entrySupportMsg = entry.getSupportMessageService();
        long mergeSupportMsg = hiCallSupportMsg | entrySupportMsg;
        int hiCallProfile = hiCallEntry.getHiCallProfile();
        int entryProfile = entry.getHiCallProfile();
        int mergeProfile = hiCallProfile | entryProfile;
        hiCallEntry.setSupportMessageService(mergeSupportMsg);
        hiCallEntry.setHiCallProfile(mergeProfile);
        HwLog.i(TAG, false, "buildHiCallCapability: " + "mergeSupportMsg:" + mergeSupportMsg + " mergeProfile:" + mergeProfile);
    }

    /**
     * Copies the item's single outgoing number into a new map on the row. When the value is empty
     * or null the row's map is left unchanged, which leaves it null for a fresh row.
     */
    private void newNumberOutNumMap(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        Map<String, String> outNumMap = entry.getOutgoingNumMap();
        String outNumValue;
        if (outNumMap != null && outNumMap.size() > 0) {
            outNumValue = (String) outNumMap.values().toArray()[0];
        } else {
            outNumValue = "";
        }
        if (!TextUtils.isEmpty(outNumValue)) {
            Map<String, String> newMap = new HashMap<String, String>(1);
            newMap.put(entry.normalizedNumber, outNumValue);
            hiCallEntry.setOutgoingNumMap(newMap);
        }
    }

    /**
     * Adds the item's outgoing number only for a number the row has not seen; an existing value
     * for that number is kept.
     */
    private void addNumberOutNumMap(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        Map<String, String> map = hiCallEntry.getOutgoingNumMap();
        if (map == null) {
            newNumberOutNumMap(hiCallEntry, entry);
        } else {
            if (!map.containsKey(entry.normalizedNumber)) {
                Map<String, String> outNumMap = entry.getOutgoingNumMap();
                String outNumValue;
                if (outNumMap != null && outNumMap.size() > 0) {
                    outNumValue = (String) outNumMap.values().toArray()[0];
                } else {
                    outNumValue = "";
                }
                if (!TextUtils.isEmpty(outNumValue)) {
                    map.put(entry.normalizedNumber, outNumValue);
                    hiCallEntry.setOutgoingNumMap(map);
                }
            }
        }
    }

    /**
     * Private devices never match. A shared device matches a non-private row whose first device id
     * and ordinal equal its own, and then only when that row has a phone list; the number is
     * appended there and no new row is made.
     */
    private boolean containsSameShareDevice(DetailViewEntry entry,
            List<DetailViewEntry> hiCallEntries) {
        if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
            return false;
        } else {
            for (DetailViewEntry detailViewEntry : hiCallEntries) {
                if (!checkDetailViewState(detailViewEntry)) {
                    String deviceComId = detailViewEntry
                            .getHiCallDeviceList().get(0);
                    if (deviceComId.equals(entry.data)
                            && detailViewEntry.getOrdinal() == entry
                                    .getOrdinal()) {
                        if (detailViewEntry.getPhoneList() != null) {
                            detailViewEntry.getPhoneList().add(
                                    entry.normalizedNumber);
                            HwLog.w(TAG, false, "containsSameShareDevice");
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * True means skip the row: a null row, a private device, or a missing or empty device list.
     */
    private boolean checkDetailViewState(DetailViewEntry detailViewEntry) {
        boolean result = true;
        if (detailViewEntry != null) {
            boolean isDevicePrivate = HiCallUtils.Companion.isDevicePrivate(detailViewEntry.getDeviceType());
            boolean isHiCallDeviceListEmpty = detailViewEntry.getHiCallDeviceList() == null
                    || detailViewEntry.getHiCallDeviceList().isEmpty();
            result = isDevicePrivate || isHiCallDeviceListEmpty;
        }
        return result;
    }

    /**
     * Creates a HiCall row copying the item's device fields, number and capability values, with
     * single-element phone and device lists and a four-line limit. A negative pos appends and any
     * other pos inserts at that index. Shared devices that match an existing row only add their
     * number to it.
     */
    private void addNewHiCallDevice(Context context, DetailViewEntry entry,
            int pos, List<DetailViewEntry> hiCallEntries) {
        if (containsSameShareDevice(entry, hiCallEntries)) {
            return;
        }
        // add new HiCall device
        DetailViewEntry hiCallEntry = new DetailViewEntry();
        hiCallEntry.mimetype = "hicall";
        hiCallEntry.data = entry.data;
        hiCallEntry.setDeviceType(entry.getDeviceType());
        hiCallEntry.setIsPrivateDevice(entry.getIsPrivateDevice());
        hiCallEntry.normalizedNumber = entry.normalizedNumber;
        hiCallEntry.primaryLabel = context
                .getString(R.string.hicall_upgrade_dialog_register_title02);
        hiCallEntry.setPhoneList(new ArrayList<String>(1));
        hiCallEntry.getPhoneList().add(entry.normalizedNumber);
        hiCallEntry.setDeviceNote(entry.getDeviceNote());
        hiCallEntry.setDefaultDeviceNote(entry.getDefaultDeviceNote());
        hiCallEntry.setDefaultDeviceNoteAlt(entry.getDefaultDeviceNoteAlt());
        hiCallEntry.setHiCallProfile(entry.getHiCallProfile());
        hiCallEntry.setOrdinal(entry.getOrdinal());
        hiCallEntry.setHiCallDeviceList(new ArrayList<String>(1));
        hiCallEntry.getHiCallDeviceList().add(entry.data);
        hiCallEntry.maxLines = 4;
        hiCallEntry.setHwAccountId(entry.getHwAccountId());
        hiCallEntry.setNumberHwAccountIdMap(mNumberHwAccountIdMap);
        hiCallEntry.setSupportMessageService(entry.getSupportMessageService());

        // set outgoing numbers
        newNumberOutNumMap(hiCallEntry, entry);

        // set device and number relation
        newNumberDeviceListMap(context, hiCallEntry, entry);

        if(pos < 0) {
            hiCallEntries.add(hiCallEntry);
        } else {
            hiCallEntries.add(pos, hiCallEntry);
        }
    }

    /**
     * Returns the first row marked private, or null for an empty list or no private row.
     */
    private DetailViewEntry getHiCallEntry(List<DetailViewEntry> hiCallEntries) {
        if (hiCallEntries == null || hiCallEntries.size() == 0) {
            return null;
        } else {
            for (DetailViewEntry hiCallEntry : hiCallEntries) {
                boolean isPrivate = hiCallEntry.getIsPrivateDevice();
                if (isPrivate) {
                    return hiCallEntry;
                }
            }
            return null;
        }
    }

    /**
     * True when some row has the same normalized number and device id as the item.
     */
    private boolean isDeviceExist(DetailViewEntry entry, List<DetailViewEntry> hiCallEntries) {
        boolean found = false;
        if (entry != null && hiCallEntries != null && hiCallEntries.size() != 0) {
            for (DetailViewEntry hiCallEntry : hiCallEntries) {
                if (isHiCallEntryEquals(hiCallEntry, entry)) {
                    return true;
                }
            }
        }
        return found;
    }

    /**
     * Rows match on normalized number and device id only; TextUtils.equals treats two nulls as
     * equal.
     */
    private boolean isHiCallEntryEquals(DetailViewEntry srcEntry, DetailViewEntry dstEntry) {
        return ((TextUtils.equals(srcEntry.normalizedNumber, dstEntry.normalizedNumber))
                && (TextUtils.equals(srcEntry.data, dstEntry.data)));
    }

    /**
     * A null context counts as granted.
     */
    private boolean isExternalStoragePermission(Context context) {
        return context == null || context.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only for a ringtone string containing external when read permission is missing; the
     * string must not be null.
     */
    private boolean isSelectExternalRingtone(Context context, String ringToneString) {
        return ringToneString.contains("external") && !isExternalStoragePermission(context);
    }

    /**
     * Rebuilds the single ringtone row when isShowRingTone allows it, keyed to the first raw
     * contact's id. A custom value of -1 shows as silent. Any other custom value is resolved by
     * buildExistRingtoneData, and no custom value shows the default and records the account type.
     */
    private void buildRingtoneEntries(final Context context,
            String accountType, boolean isNeedPostRun, Contact contact) {
        if (contact == null || context == null) {
            return;
        }
        mRingtoneEntries.clear();
        if (isShowRingTone(context, contact, accountType)) {
            DetailViewEntry viewEntry = new DetailViewEntry();
            viewEntry.kind = context.getString(R.string.label_ringtone);
            viewEntry.id = contact.getRawContacts().get(0).getId();
            viewEntry.mimetype = "vnd.android.huawei.cursor.item/ringtone";
            viewEntry.typeString = "";
            mRingtoneString = contact.getCustomRingtone();
            if (!TextUtils.isEmpty(contact.getCustomRingtone())) {
                if (String.valueOf(-1).equals(mRingtoneString)) {
                    viewEntry.data = context.getString(R.string.contact_silent_ringtone);
                } else {
                    buildExistRingtoneData(context, viewEntry, isNeedPostRun);
                }
            } else {
                if (String.valueOf(-1).equals(mRingtoneString)) {
                    viewEntry.data = context.getString(R.string.contact_silent_ringtone);
                } else {
                    viewEntry.data = context.getString(R.string.default_ringtone);
                    mRingtoneString = null;
                    viewEntry.accountType = accountType;
                }
            }
            viewEntry.uri = ContentUris.withAppendedId(
                    ContactsContract.Data.CONTENT_URI, viewEntry.id);
            // For a real ringtone URI that comes from an external source, its file path is stored
            // in private preferences under the URI string with a synchronous commit.
            if (mRingtoneString != null
                    && !String.valueOf(-1).equals(mRingtoneString)) {
                SharedPreferences spf = context.getSharedPreferences(
                        "com.android.contacts.custom_ringtone_emui_2.0",
                        Context.MODE_PRIVATE);
                if (Uri.parse(mRingtoneString) != null
                        && CommonUtilMethods.isUriOfExternalSource(Uri.parse(mRingtoneString))) {
                    spf.edit().putString(
                            mRingtoneString,
                            CommonUtilMethods.getPathFromUri(context,
                                    Uri.parse(mRingtoneString))).commit();
                }
            }
            mRingtoneEntries.add(viewEntry);
        }
    }

    /**
     * Resolves the row text for an existing ringtone, either on the background handler when
     * isNeedPostRun is true or inline. When posted, the row is already in the list before its text
     * is set.
     */
    private void buildExistRingtoneData(final Context context, DetailViewEntry viewEntry,
            boolean isNeedPostRun) {
        Runnable runnable = () -> {
            Ringtone ringtone = null;
            if (!TextUtils.isEmpty(mRingtoneString)) {
                ringtone = RingtoneManager.getRingtone(context, Uri.parse(mRingtoneString));
            }
            // The first case applies when the manager's set-URI state is false and uses the
            // ringtone's title. The second case covers external ringtones without permission.
            // Everything else, including a null ringtone, goes to case 2.
            if (ringtone != null && !RingtoneManagerF.getSetUriStat()) {
                buildExistRingtoneDataForCase1(context, viewEntry, ringtone);
            } else if (ringtone != null
                    && isSelectExternalRingtone(context, mRingtoneString)) {
                viewEntry.data = ringtone.getTitle(context);
            } else {
                buildExistRingtoneDataForCase2(context, viewEntry, ringtone);
            }
        };
        if (isNeedPostRun) {
            BackgroundGenricHandler.getInstance().post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Silent stays silent. With DRM enabled and a ringtone available, the title comes from a media
     * check; otherwise the default is shown and the URI dropped.
     */
    private void buildExistRingtoneDataForCase2(final Context context, DetailViewEntry viewEntry,
            Ringtone ringtone) {
        if (String.valueOf(-1).equals(mRingtoneString)) {
            viewEntry.data = context.getString(R.string.contact_silent_ringtone);
        } else {
            if (DrmUtils.DRM_ENABLED && ringtone != null) {
                buildRingtoneFromDb(context, viewEntry, ringtone);
            } else {
                viewEntry.data = context.getString(R.string.default_ringtone);
                mRingtoneString = null;
            }
        }
    }

    /**
     * Uses the ringtone's own title. An empty title falls back to silent for -1, or to the default
     * with the URI dropped.
     */
    private void buildExistRingtoneDataForCase1(final Context context, DetailViewEntry viewEntry,
            Ringtone ringtone) {
        if (TextUtils.isEmpty(ringtone.getTitle(context))) {
            if (String.valueOf(-1).equals(mRingtoneString)) {
                viewEntry.data = context.getString(R.string.contact_silent_ringtone);
            } else {
                viewEntry.data = context.getString(R.string.default_ringtone);
                mRingtoneString = null;
            }
        } else {
            viewEntry.data = ringtone.getTitle(context);
        }
    }

    /**
     * Looks up the ringtone's file path in the media store and shows the title only for non-DRM
     * files or files with rights for action code 1. Otherwise the URI is dropped and the listener
     * is asked to update the contact. An empty cursor shows the default, and the cursor is closed
     * in every case.
     */
    private void buildRingtoneFromDb(final Context context, DetailViewEntry viewEntry,
            Ringtone ringtone) {
        Cursor cursor = null;
        final String[] projections = { MediaStore.Audio.Media.DATA };
        try {
            String uriStr = mContact.getCustomRingtone();
            if (uriStr == null) {
                return;
            }
            cursor = context.getContentResolver().query(Uri.parse(uriStr), projections,
                    null, null, null);
            if (cursor == null) {
                return;
            }
            final int columnIndex = cursor.getColumnIndexOrThrow(projections[0]);
            boolean isDrm = false;
            if (cursor.moveToFirst()) {
                String filePath = CursorHelperKt.getStringSafely(cursor, columnIndex, "");
                DrmUtils.initialize(context);
                isDrm = DrmUtils.isDrmFile(filePath);
                if (!isDrm || DrmUtils.haveRightsForAction(filePath, 1)) {
                    viewEntry.data = ringtone.getTitle(context);
                } else {
                    mRingtoneString = null;
                    mContactEntryListener.updateRingtoneOnContact();
                }
            } else {
                viewEntry.data = context.getString(R.string.default_ringtone);
                mRingtoneString = null;
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "Failed to buildRingtoneFromDb due to:"
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "Failed to buildRingtoneFromDb due to SecurityException.");
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "Failed to buildRingtoneFromDb due to RuntimeException.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "Failed to buildRingtoneFromDb due to Exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Shows the ringtone row only when none exists yet, and only when the contact is writable or
     * belongs to either SIM account type. The contact must not be the profile or a yellow page,
     * and the device must be voice capable and not a Wi-Fi-only tablet.
     */
    private boolean isShowRingTone(Context context, Contact contact, String accountType) {
        boolean isAccountSupport;
        boolean isFeatureSupport;

        isAccountSupport = contact.isWritableContact(context)
                || "com.android.huawei.sim".equals(accountType)
                || "com.android.huawei.secondsim".equals(accountType);
        isFeatureSupport = !contact.isUserProfile() && !contact.isYellowPage()
                && EmuiFeatureManager.isSystemVoiceCapable()
                && !CommonUtilMethods.IS_WIFIONLY_TABLET;
        return mRingtoneEntries.size() == 0 && isAccountSupport
                && isFeatureSupport;
    }

    /**
     * Finds the metadata for the given group id, skipping default and favorites groups, and
     * resolves its display title. Each title is collected once. A group ringtone is kept only with
     * a non-null value and a positive update time.
     */
    private void handleGroupMembership(Context context,
            ArrayList<String> groups,
            ArrayList<GroupRingTone> groupRings,
            List<GroupMetaData> groupMetaData,
            long groupId) {
        if (groupMetaData != null) {
            final int size = groupMetaData.size();
            for (int i = 0; i < size; i++) {
                final GroupMetaData group = groupMetaData.get(i);
                if (group.getGroupId() != groupId
                        || group.isDefaultGroup()
                        || group.isFavorites()) {
                    continue;
                }
                String title = group.getTitle();
                title = CommonUtilMethods.parseGroupDisplayName(
                        group.getAccountType(), title, context, group
                        .getmSync4(), group.getmTitleRes(), group
                        .getmResPackage());
                if (!TextUtils.isEmpty(title) && !groups.contains(title)) {
                    groups.add(title);
                    final String ring = group
                            .getGroupRingTone();
                    final long time = group
                            .getRingUpdateTime();
                    if (ring != null && time > 0) {
                        groupRings.add(
                                new GroupRingTone(ring, time));
                    }
                }
            }
        }
    }

    /**
     * Prefers the super-primary number, then the first collected number, else null.
     */
    @Override
    public String getFirstPhoneNumber() {
        String number = null;
        if (!TextUtils.isEmpty(mPrimaryNumber)) {
            number = mPrimaryNumber;
        } else if ((mPhoneNumbers != null) && (mPhoneNumbers.size() > 0)) {
            number = mPhoneNumbers.get(0);
        } else{
            HwLog.d(TAG, false, "getFirstPhoneNumber: do nothing");
        }
        return number;
    }

    /**
     * Keeps the first URI for each distinct stripped number, so a duplicate number does not
     * replace it.
     */
    private void addPhoneNumAndUriToList(String num, Uri uri) {
        if (!mPhoneNumbers.contains(num)) {
            mPhoneNumbers.add(num);
            mPhoneNumbersUris.put(num, uri);
        }
    }

    /**
     * Adds a synthetic phonetic-name row when one can be built. setListViewData later clears
     * mAllEntries and re-adds the row from mPhoneticNameEntries.
     */
    private void addPhoneticName(Context context, Contact contact) {
        if (contact == null || context == null) {
            return;
        }
        String phoneticName = ContactDetailDisplayUtils.getPhoneticName(context,
                contact);
        if (!TextUtils.isEmpty(phoneticName)) {
            String phoneticNameKindTitle = context.getString(R.string.name_phonetic);
            // Create the fake phonetic entry.
            DetailViewEntry entry = new DetailViewEntry();
            entry.kind = phoneticNameKindTitle;
            entry.data = phoneticName;
            entry.mimetype = "#phoneticName";
            mPhoneticNameEntries.add(entry);
            mAllEntries.add(entry);
        }
    }

    /**
     * Wraps parentheses with directional marks: U+202A goes before each opening parenthesis and
     * U+202C after each closing one, so (12) 34 becomes U+202A(12)U+202C 34. Null or empty input
     * returns null.
     */
    private String setNumberStringForAr(String dataString) {
        String defaultNumber = null;
        StringBuilder tempStringBuilder = null;
        char single;
        if (!TextUtils.isEmpty(dataString)) {
            tempStringBuilder = new StringBuilder();
            int size = dataString.length();
            for (int i = 0; i < size; i++) {
                single = dataString.charAt(i);
                // U+202A LRE(Left-to-Right
                // Embedding)and U+202C PDF(Pop
                // Directional Format)
                if (single == '(') {
                    tempStringBuilder.append('\u202a');
                    tempStringBuilder.append(single);
                } else if (single == ')') {
                    tempStringBuilder.append(single);
                    tempStringBuilder.append('\u202c');
                } else {
                    tempStringBuilder.append(single);
                }
            }
            defaultNumber = tempStringBuilder.toString();
        }
        return defaultNumber;
    }
    /**
     * The call order here is the display order. The business card comes first, then phones, HiCall
     * and IP call, LinkedIn and email, the app rows, IM, nicknames and websites. Connections, SIP,
     * postal, events, groups, phonetic name, ringtone, relations, notes and status follow, then
     * emergency and custom rows last. App and HiCall lists are emptied as they are added, while
     * flattenList leaves its sources intact.
     */
    private void setupFlattenedList(Context context, Contact contact) {
        flattenList(context, mCamcardPhotoEntries);
        flattenList(context, mPhoneEntries, false);
        // add HiCall entry
        if (EmuiFeatureManager.isSupportHiCall()
                || CaasUtils.DETAIL_PAGE_SHOW_MEETIME) {
            addHiCallEntries(mHiCallEntries, mAllEntries);
        }
        // addEspaceCallEntry()
        if (context != null && mDialer.isEspaceWeLinkEnable()
                && !mContact.isUserProfile()) {
            addEspaceCallEntry(context);
        }
        flattenList(context, mLinkedInEntries);
        flattenList(context, mEmailEntries);
        // add wechat entry
        addCommonIm(mWeChatEntries, mAllEntries);
        // add qq entry
        addCommonIm(mQqEntries, mAllEntries);
        // add tim entry
        addCommonIm(mTimEntries, mAllEntries);
        addCommonIm(mHwSnsEntries, mAllEntries);
        // add whatsapp
        addCommonIm(mWhatsAppEntries, mAllEntries);
        // add skype
        addCommonIm(mSkypeEntries, mAllEntries);
        // add im
        flattenList(context, mImEntries);
        // add nickname
        flattenList(context, mNicknameEntries);
        // add website
        flattenList(context, mWebsiteEntries);
        // add other mimetype
        if (contact != null && !contact.isDirectoryEntry()) {
            addNetworks(context, contact);
        }
        flattenList(context, mSipEntries);
        flattenList(context, mPostalEntries);
        flattenList(context, mEventEntries);
        flattenList(context, mGroupEntries);
        flattenList(context, mPhoneticNameEntries);
        // Posting is off in split-screen mode; otherwise it needs more than five rows so far and
        // the first-build flag.
        final boolean isNeedPostRun =
                CommonUtilMethods.calcIfNeedSplitScreen() ? false
                        : mAllEntries.size() > 5 && mIsFirstBuildRingtoneEntry;
        buildRingtoneEntries(context, mCachedSimAccountType, isNeedPostRun, contact);
        mIsFirstBuildRingtoneEntry = false;
        flattenList(context, mRingtoneEntries);
        flattenList(context, mRelationEntries);
        flattenList(context, mNoteEntries);
        flattenList(context, mStatusEntriesForIm);
        // add the emergency call entry for the user profile
        if (contact != null && contact.isUserProfile() && context != null) {
            buildHwEmergencyEntry(context);
            flattenList(context, mEmerygencyEntries);
        }
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.setupCustomFlattenedList(context, this);
        }
    }

    /**
     * Appends the given entries to the list of all entries.
     *
     * @param context --application context
     * @param entries --The source entries sent by sub-fragments
     */
    @Override
    public void flattenList(Context context, ArrayList<DetailViewEntry> entries) {
        flattenList(context, entries, false);
    }

    /**
     * Appends a shallow copy of the source, so the same entry objects are shared. When the first
     * copied entry is a phone row, mIpCallEntries is reset and refilled with the whole list; only
     * that first entry's type is checked.
     */
    private void flattenList(Context context, ArrayList<DetailViewEntry> entries,
            boolean isNeedClearEntries) {
        if (entries == null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "flattenList()  entries == null");
            }
            return;
        }
        @SuppressWarnings("unchecked")
        final ArrayList<DetailViewEntry> localEntries = (ArrayList<DetailViewEntry>) entries
                .clone();
        final int count = localEntries.size();
        boolean isPhoneEntry = false;
        if (count > 0 && Phone.CONTENT_ITEM_TYPE.equals(localEntries.get(0).mimetype)) {
            isPhoneEntry = true;
            if (mIpCallEntries != null) {
                mIpCallEntries.clear();
            }
        }
        for (int i = 0; i < count; i++) {
            mAllEntries.add(localEntries.get(i));
            if (isPhoneEntry && mIpCallEntries != null) {
                mIpCallEntries.add(localEntries.get(i));
            }
        }
        if (isNeedClearEntries) {
            entries.clear();
        }
    }

    /**
     * Moves the app rows into the flattened list and empties the source, so each app row appears
     * once per build.
     */
    private void addCommonIm(
            ArrayList<? extends ContactDetailEntry.ViewEntry> imEntries,
            ArrayList<ContactDetailEntry.ViewEntry> allEntries) {
        if (imEntries == null || allEntries == null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "addCommonIm()  imEntries == null || allEntries == null");
            }
            return;
        }
        if (imEntries.size() != 0) {
            final int size = imEntries.size();

            for (int i = 0; i < size; i++) {
                ContactDetailEntry.ViewEntry entry = imEntries.get(i);
                allEntries.add(entry);
            }
            imEntries.clear();
        }
    }

    /**
     * Resets the shared-device flag, then moves all HiCall rows into the flattened list and
     * empties the source, setting the flag when any row is not private.
     */
    private void addHiCallEntries(List<DetailViewEntry> hicallEntris,
            ArrayList<ContactDetailEntry.ViewEntry> allEntries) {
        mIsHasHiCallShareDevice = false;
        if (hicallEntris == null || allEntries == null) {
            HwLog.d(TAG, false, "addHiCallEntries()  hicallEntris == null || allEntries == null");
        } else if (hicallEntris.size() != 0) {
            for (DetailViewEntry entry : hicallEntris) {
                if (!HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
                    mIsHasHiCallShareDevice = true;
                }
                allEntries.add(entry);
            }
            hicallEntris.clear();
        }
    }

    /**
     * Builds the connections section when there is an attribution, unclaimed rows, or invitable
     * accounts. Each account's rows follow a title row and are marked as sub-section rows, ordered
     * by HashMap iteration rather than by insertion. The add-connection row comes last.
     */
    private void addNetworks(Context context, Contact contact) {
        if (contact == null) {
            return;
        }

        String attribution = ContactDetailDisplayUtils.getAttribution(context, contact);
        final boolean isHasAttribution = !TextUtils.isEmpty(attribution);

        // other
        final int networksCount = mOtherEntriesMap.keySet().size();
        final ImmutableList<AccountType> types = contact.getInvitableAccountTypes();
        final int invitableCount = types == null ? 0 : types.size();
        // Build a connection Entry
        if (isHasAttribution || networksCount != 0 || invitableCount != 0) {
            String networkKindTitle = context.getString(R.string.connections);

            if (isHasAttribution) {
                final DetailViewEntry entry = new DetailViewEntry();
                entry.kind = networkKindTitle;
                entry.data = attribution;
                mAllEntries.add(entry);
            }

            List<DetailViewEntry> detailViewEntryList = null;
            for (Map.Entry<AccountType, List<DetailViewEntry>> entry : mOtherEntriesMap.entrySet()) {
                mAllEntries.add(new ContactDetailEntry.NetworkTitleViewEntry(context, entry.getKey()));
                detailViewEntryList = mOtherEntriesMap.get(entry.getKey());
                for (DetailViewEntry detailEntry : detailViewEntryList) {
                    detailEntry.setIsInSubSection(true);
                    mAllEntries.add(detailEntry);
                }
            }
            mOtherEntriesMap.clear();

            if (invitableCount > 0) {
                addMoreNetworks(context, contact);
            }
        }
    }

    /**
     * Add an entry for connections that the user can create.
     */
    private void addMoreNetworks(Context context, Contact contact) {
        // Appends a row listing the invitable account types together with the contact's lookup
        // URI.
        if (contact == null) {
            return;
        }
        mAllEntries.add(new ContactDetailEntry.AddConnectionViewEntry(
                context, contact.getInvitableAccountTypes(),
                contact.getLookupUri()));
    }

    /**
     * Rebuilds the flattened list from the per-kind lists. Phone, email, postal, ringtone and
     * emergency rows are always collapsed; website, nickname, note and SIP rows only with the
     * merge feature. Primary flags are checked before flattening.
     */
    private void setListViewData(Context context, Contact contact) {
        if (context == null) {
            return;
        }
        mAllEntries.clear();
        mRcsEntryToBeAddedIndex = -1;
        Collapser.collapseList(mPhoneEntries, true);
        Collapser.collapseList(mEmailEntries, true);
        Collapser.collapseList(mPostalEntries, true);
        Collapser.collapseList(mRingtoneEntries, true);
        if (CommonUtilMethods.isMergeFeatureEnabled()) {
            Collapser.collapseList(mWebsiteEntries, true);
            Collapser.collapseList(mNicknameEntries, true);
            Collapser.collapseList(mNoteEntries, true);
            Collapser.collapseList(mSipEntries, true);
        }
        Collapser.collapseList(mEmerygencyEntries, true);
        // for set isPrimary true
        CommonUtilMethods.checkPrimary(mPhoneEntries);
        CommonUtilMethods.checkPrimary(mEmailEntries);
        setupFlattenedList(context, contact);
    }

    /**
     * Keeps the first URI for each distinct parsed number.
     */
    private void addFormattedPhoneNumAndUriInArrayLis(String num, Uri uri) {
        if (!mFormattedPhoneNums.contains(num)) {
            mFormattedPhoneNums.add(num);
            mFormattedPhoneNumUris.put(num, uri);
        }
    }

    /**
     * Computes each number's ISO once and keeps the first result. A normalized number decides when
     * present. Otherwise the number itself is tried, and if that yields nothing, yellow pages use
     * CN and other numbers the current country.
     */
    private void addPhoneNumCountryIsoToMap(Context context,
            String num, String normalizedNumbe, boolean isYellowPage) {
        if (!mPhoneNumberCountryIsos.containsKey(num)) {
            String countryIso;
            if (normalizedNumbe != null && normalizedNumbe.length() > 0) {
                countryIso = CommonUtilMethods.getCountryIsoFromDbNumberHw(
                        normalizedNumbe);
            } else {
                countryIso = CommonUtilMethods.getCountryIsoFromDbNumberHw(
                        num);
                if (TextUtils.isEmpty(countryIso)) {
                    if (isYellowPage) {
                        countryIso = "CN";
                    } else {
                        countryIso = CountryMonitor.getInstance(context)
                                .getCountryIso();
                    }
                }
            }
            mPhoneNumberCountryIsos.put(num, countryIso);
        }
    }

    /**
     * Email-derived items count as Google Talk; other items use their protocol when valid and the
     * default path otherwise. Null inputs or empty data leave the entry unchanged.
     */
    public static void buildImActions(Context context, DetailViewEntry entry,
            ImDataItem im) {
        if (context == null || entry == null || im == null) {
            return;
        }
        String data = im.getData();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        final boolean isEmail = im.isCreatedFromEmail();
        if (isEmail || im.isProtocolValid()) {
            int protocol = isEmail ?
                    Im.PROTOCOL_GOOGLE_TALK :
                    im.getProtocol();
            if (protocol == Im.PROTOCOL_GOOGLE_TALK) {
                buildGoogleTalkImActions(context, entry, im, data);
            } else {
                buildCommonImActions(entry, im, data, protocol);
            }
        } else {
            setDefaultImActionsWhenTypeUnValid(entry, im);
        }
    }

    private static void buildCommonImActions(DetailViewEntry entry, ImDataItem im,
            String data, int protocol) {
        String host = im.getCustomProtocol();

        if (protocol != Im.PROTOCOL_CUSTOM) {
            // Try bringing in a well-known host for specific protocols
            host = ContactsUtils.lookupProviderNameFromId(protocol);
        }

        if (host != null && !TextUtils.isEmpty(host)) {
            String authority = host.toLowerCase(Locale.getDefault());

            Uri imUri = new Uri.Builder()
                    .scheme("imto")
                    .authority(authority)
                    .appendPath(data)
                    .build();

            entry.intent = new Intent(Intent.ACTION_SENDTO, imUri);
            HelpUtils.addIntentSafePrintFlag(entry.intent);
        }
    }

    /**
     * Capability bits 4 or 1 give xmpp message and call intents; otherwise the row opens the
     * Hangouts URL from resources. The protocol label is set in every case.
     */
    private static void buildGoogleTalkImActions(Context context, DetailViewEntry entry,
            ImDataItem im, String data) {
        int chatCapability = im.getChatCapability();
        entry.chatCapability = chatCapability;
        entry.typeString = ContactsContract.CommonDataKinds.Im
                .getProtocolLabel(context.getResources(),
                        Im.PROTOCOL_GOOGLE_TALK, null).toString();
        if ((chatCapability & 4) != 0) {
            entry.intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("xmpp:" + data + "?message"));
            entry.secondaryIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("xmpp:" + data + "?call"));
            HelpUtils.addIntentSafePrintFlag(entry.intent);
            HelpUtils.addIntentSafePrintFlag(entry.secondaryIntent);
        } else if ((chatCapability & 1) != 0) {
            entry.intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("xmpp:" + data + "?message"));
            entry.secondaryIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("xmpp:" + data + "?call"));
            HelpUtils.addIntentSafePrintFlag(entry.intent);
            HelpUtils.addIntentSafePrintFlag(entry.secondaryIntent);
        } else {
            entry.intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(HelpUtils.getUrl(context,
                            R.string.location_google_hangouts)));
        }
    }

    /**
     * Falls back to the AIM provider when the protocol is invalid, building the same imto intent
     * as the common path; null data or an unknown host leaves the entry unchanged.
     */
    private static void setDefaultImActionsWhenTypeUnValid(
            DetailViewEntry entry, ImDataItem im) {
        if (im.getData() == null) {
            return;
        }
        int pro = im.isProtocolValid() ? im.getProtocol().intValue() : Im.PROTOCOL_AIM;
        String host = ContactsUtils.lookupProviderNameFromId(pro);
        if (host == null || TextUtils.isEmpty(host)) {
            return;
        }

        String authority = host.toLowerCase(Locale.getDefault());
        Uri imUri = new Uri.Builder()
                .scheme("imto")
                .authority(authority)
                .appendPath(im.getData())
                .build();
        entry.intent = new Intent(Intent.ACTION_SENDTO, imUri);
        HelpUtils.addIntentSafePrintFlag(entry.intent);
    }

    @Override
    public HashMap<String, Uri> getFormattedPhoneNumUri() {
        return mFormattedPhoneNumUris;
    }

    /**
     * Returns -1 for a null or unlisted MIME type, and zero for a listed type with no rows.
     */
    @Override
    public int getMimeTypeSize(String mimeType) {
        int size = -1;
        if (mimeType != null) {
            switch (mimeType) {
                case Phone.CONTENT_ITEM_TYPE:
                    size = mPhoneEntries.size();
                    break;
                case Email.CONTENT_ITEM_TYPE:
                    size = mEmailEntries.size();
                    break;
                case "vnd.android.cursor.item/vnd.com.huawei.camcard.photo":
                    size = mCamcardPhotoEntries.size();
                    break;
                default:
                    break;
            }
        }
        return size;
    }

    @Override
    public ArrayList<ViewEntry> getAllEntries() {
        // The lock covers only obtaining the reference; the returned list is the live field, not a
        // copy.
        synchronized (mLock) {
            return mAllEntries;
        }
    }

    @Override
    public void setAllEntries(ArrayList<ViewEntry> allEntries) {
        // Replaces the list reference; the next setListViewData clears whatever list is installed.
        mAllEntries = allEntries;
    }

    @Override
    public String getmRingtoneString() {
        return mRingtoneString;
    }

    @Override
    public void reBuildRingtoneEntries(int ringtonePosition, final Context context) {
        // Removes the row at the given position, rebuilds the ringtone row synchronously, and
        // appends it at the end of the list rather than at the old position. The position must be
        // valid, and the entry listener must be set.
        mAllEntries.remove(ringtonePosition);
        mRingtoneEntries.clear();
        Collapser.collapseList(mRingtoneEntries, false);
        buildRingtoneEntries(context, mCachedSimAccountType, false, mContact);
        flattenList(context, mRingtoneEntries);
        mContactEntryListener.buildContactEntryCompleted(mContact);
    }

    @Override
    public ArrayList<DetailViewEntry> getIpCallEntries() {
        return mIpCallEntries;
    }

    @Override
    public ArrayList<IRcsDetailViewEntry> getRcsCallEntries() {
        // Rebuilt on every call from the IP-call mirror, copying only text, type label and primary
        // flag.
        mRcsCallEntries.clear();
        int size = mIpCallEntries.size();
        for (int i = 0; i < size; i++) {
            final DetailViewEntry entry = mIpCallEntries.get(i);
            RcsDetailViewEntry rcsDetailViewEntry = new RcsDetailViewEntry();
            rcsDetailViewEntry.setData(entry.data);
            rcsDetailViewEntry.setTypeString(entry.typeString);
            rcsDetailViewEntry.setPrimary(entry.isPrimary);
            mRcsCallEntries.add(rcsDetailViewEntry);
        }
        return mRcsCallEntries;
    }

    @Override
    public ArrayList<DetailViewEntry> getPhoneEntries() {
        return mPhoneEntries;
    }

    @Override
    public IRcsContactDetailModelCallBack getRcsListener() {
        return this;
    }

    @Override
    public ArrayList<String> getRcsPhoneNumber() {
        // Returns a new list of the phone rows' display text on each call.
        ArrayList<String> rcsPhoneNumbers = new ArrayList<String>();
        int size = mIpCallEntries.size();
        for (int i = 0; i < size; i++) {
            rcsPhoneNumbers.add(mIpCallEntries.get(i).data);
        }
        return rcsPhoneNumbers;
    }

    @Override
    public ArrayList<DetailViewEntry> getCachePhoneEntries() {
        return mCachePhoneEntries;
    }

    @Override
    public ArrayList<String> getFormattedPhoneNum() {
        return mFormattedPhoneNums;
    }

    @Override
    public ArrayList<String> getPhoneNumber() {
        return mPhoneNumbers;
    }

    @Override
    public HashMap<String, String> getPhoneNumberIso() {
        return mPhoneNumberCountryIsos;
    }

    @Override
    public int getRcsEntryToBeAddedIndex() {
        // Finds the first phone row and returns the phone count plus its index: a business-card
        // row at 0 and two phones from 1 give 2 + 1 = 3. Without a phone row the cached value is
        // returned, which is -1 after a rebuild.
        synchronized (mLock) {
            int size = mAllEntries.size();
            for (int i = 0; i < size; i++) {
                final ViewEntry viewEntry = mAllEntries.get(i);
                if (viewEntry instanceof DetailViewEntry && Phone.CONTENT_ITEM_TYPE
                        .equals(((DetailViewEntry) viewEntry).mimetype)) {
                    mRcsEntryToBeAddedIndex = mPhoneEntries.size() + i;
                    return mRcsEntryToBeAddedIndex;
                }
            }
        }

        return mRcsEntryToBeAddedIndex;
    }

    public boolean getIsHasHiCallShareDevice() {
        return mIsHasHiCallShareDevice;
    }

    /**
     * Pairs a group's ringtone with its update time so sGroupRingComparator can pick the newest
     * one.
     */
    private static class GroupRingTone {
        /**
         * When contact belongs to several groups, the ring of the group that
         * was updated last is used. It depends on the ring update time.
         */
        private String mGroupRingTone;

        private long mUpdateRingTime;

        GroupRingTone(String groupRingTone, long updateRingTime) {
            mGroupRingTone = groupRingTone;
            mUpdateRingTime = updateRingTime;
        }

        private String getGroupRingTone() {
            return mGroupRingTone;
        }

        private long getUpdateRingTime() {
            return mUpdateRingTime;
        }
    }
}
