/*
 * Keeps one shared AccountTypeManager per process with a cache of AccountType objects keyed by
 * account type and data set. The constructor fills the cache with local types for the phone and
 * the two SIM account types, each built by createLocalType with the full set of standard data
 * kinds, and also builds a fallback type with no account type. getAccountType serves cached types
 * and, for any other account type, creates one on first use with its last constructor argument
 * false, labelled from the account's authenticator. getKindOrFallback looks a MIME type up in the
 * given type, then in the fallback, and last adds a generic kind to a non-local type so unknown
 * rows can still be shown.
 */
package com.android.contacts.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.model.dataitem.CamcardDataItem;
import com.android.contacts.model.dataitem.DataKind;
import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Knows the account types on the phone: the phone's own account and the SIM accounts, which hold
 * every standard kind of data and can be edited, and the accounts of other apps, whose rows are
 * shown as those apps write them.
 */
public class AccountTypeManager {
    public static final String PHONE_ACCOUNT_TYPE = "com.android.huawei.phone";
    public static final String PHONE_ACCOUNT_NAME = "Phone";

    /**
     * The types that get a preset local type in the constructor; isLocalType checks membership in
     * this array.
     */
    private static final String[] LOCAL_ACCOUNT_TYPES = {
            PHONE_ACCOUNT_TYPE, "com.android.huawei.sim", "com.android.huawei.secondsim"
    };

    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static AccountTypeManager sInstance;

    private final Context mContext;
    private final AccountType mFallbackType;
    private final HashMap<String, AccountType> mTypes = new HashMap<>();

    private AccountTypeManager(Context context) {
        // The application context, so the process-wide instance holds no activity.
        mContext = context.getApplicationContext();
        // Has a null type and label; getAccountType returns it for an empty type without caching
        // it, and getKindOrFallback searches it second.
        mFallbackType = createLocalType(null, null);
        for (String type : LOCAL_ACCOUNT_TYPES) {
            // Only the phone account gets a label from resources; the SIM types get a null label.
            mTypes.put(type, createLocalType(type, type.equals(PHONE_ACCOUNT_TYPE)
                    ? mContext.getString(R.string.phoneLabelsGroup_default) : null));
        }
    }

    public static synchronized AccountTypeManager getInstance(Context context) {
        // The context of the first call is the one kept; contexts passed on later calls are
        // ignored.
        if (sInstance == null) {
            sInstance = new AccountTypeManager(context);
        }
        return sInstance;
    }

    /**
     * The accounts contacts can be saved to: the phone's own, then the accounts of other apps;
     * with writableOnly only those whose contacts can be edited.
     */
    public List<AccountWithDataSet> getAccounts(boolean writableOnly) {
        List<AccountWithDataSet> accounts = new ArrayList<>();
        // The phone account is listed first with no data set, whatever AccountManager reports, and
        // writableOnly never drops it.
        accounts.add(new AccountWithDataSet(PHONE_ACCOUNT_NAME, PHONE_ACCOUNT_TYPE, null));
        for (Account account : AccountManager.get(mContext).getAccounts()) {
            // Each account's type is looked up with a null data set, so this also caches a type
            // for every account listed; with writableOnly false every account is added.
            if (!writableOnly || getAccountType(account.type, null).areContactsWritable()) {
                accounts.add(new AccountWithDataSet(account.name, account.type, null));
            }
        }
        return accounts;
    }

    /**
     * The type of an account; an account of another app gets a type that is read only and knows
     * every kind of data that app writes.
     */
    public synchronized AccountType getAccountType(String accountType, String dataSet) {
        if (TextUtils.isEmpty(accountType)) {
            return mFallbackType;
        }
        // A type "a" with data set "d" is cached under "a/d" and with no data set under "a"; the
        // preset local types sit under their bare names, so asking for one with a data set misses
        // them and builds a new type as for another app.
        String key = dataSet == null ? accountType : accountType + "/" + dataSet;
        AccountType type = mTypes.get(key);
        if (type == null) {
            // The method is synchronized, so two callers cannot create two types for the same key.
            type = new AccountType(accountType, dataSet, getAuthenticatorLabel(accountType), false);
            mTypes.put(key, type);
        }
        return type;
    }

    /**
     * The kind of a MIME type in the account, else in the phone's own account; rows of another
     * app's own MIME types show the text that app gives them.
     */
    public DataKind getKindOrFallback(AccountType type, String mimeType) {
        // A null type skips straight to the fallback lookup.
        DataKind kind = type == null ? null : type.getKindForMimetype(mimeType);
        if (kind == null) {
            kind = mFallbackType.getKindForMimetype(mimeType);
        }
        // Only non-local accounts get the added kind; it has no label resource, shows column
        // data3, and, being added to the type, is found by the first lookup on later calls.
        if (kind == null && type != null && type != mFallbackType && !isLocalType(type.accountType)) {
            kind = type.addKind(new DataKind(mimeType, 0, "data3", null));
        }
        return kind;
    }

    private static boolean isLocalType(String accountType) {
        for (String type : LOCAL_ACCOUNT_TYPES) {
            if (type.equals(accountType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first registered authenticator of this type that has a label resource supplies the label
     * from its package's resources; with no match, or when reading the text throws, the type
     * string itself serves as the label.
     */
    private CharSequence getAuthenticatorLabel(String accountType) {
        for (android.accounts.AuthenticatorDescription description
                : AccountManager.get(mContext).getAuthenticatorTypes()) {
            if (accountType.equals(description.type) && description.labelId != 0) {
                try {
                    return mContext.getPackageManager().getText(description.packageName,
                            description.labelId, null);
                } catch (RuntimeException e) {
                    return accountType;
                }
            }
        }
        return accountType;
    }

    /**
     * Used for the fallback and each local type with the last constructor argument true; each kind
     * names the column shown and the column holding its type, null where there is none. Postal
     * addresses may show up to 10 lines and notes up to 100, and addKind returns the added kind,
     * which is what lets those limits be set on it directly.
     */
    private AccountType createLocalType(String accountType, CharSequence label) {
        AccountType type = new AccountType(accountType, null, label, true);
        type.addKind(new DataKind(StructuredName.CONTENT_ITEM_TYPE, 0, StructuredName.DISPLAY_NAME, null));
        type.addKind(new DataKind(Phone.CONTENT_ITEM_TYPE, R.string.phoneLabelsGroup_default,
                Phone.NUMBER, Phone.TYPE));
        type.addKind(new DataKind(Email.CONTENT_ITEM_TYPE, R.string.emailLabelsGroup,
                Email.ADDRESS, Email.TYPE));
        type.addKind(new DataKind(StructuredPostal.CONTENT_ITEM_TYPE, R.string.postalLabelsGroup,
                StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.TYPE)).maxLinesForDisplay = 10;
        type.addKind(new DataKind(Im.CONTENT_ITEM_TYPE, R.string.imLabelsGroup, Im.DATA, Im.TYPE));
        type.addKind(new DataKind(Organization.CONTENT_ITEM_TYPE, R.string.label_organization,
                Organization.COMPANY, null));
        type.addKind(new DataKind(Nickname.CONTENT_ITEM_TYPE, R.string.nicknameLabelsGroup,
                Nickname.NAME, null));
        type.addKind(new DataKind(Note.CONTENT_ITEM_TYPE, R.string.label_notes, Note.NOTE, null))
                .maxLinesForDisplay = 100;
        type.addKind(new DataKind(Website.CONTENT_ITEM_TYPE, R.string.websiteLabelsGroup,
                Website.URL, null));
        type.addKind(new DataKind(SipAddress.CONTENT_ITEM_TYPE, R.string.label_sip_address,
                SipAddress.SIP_ADDRESS, null));
        type.addKind(new DataKind(Event.CONTENT_ITEM_TYPE, R.string.eventLabelsGroup,
                Event.START_DATE, Event.TYPE));
        type.addKind(new DataKind(Relation.CONTENT_ITEM_TYPE, R.string.relationLabelsGroup,
                Relation.NAME, Relation.TYPE));
        type.addKind(new DataKind(GroupMembership.CONTENT_ITEM_TYPE, R.string.contactsGroupsLabel,
                null, null));
        type.addKind(new DataKind(CamcardDataItem.CONTENT_ITEM_TYPE, 0, null, null));
        return type;
    }
}
