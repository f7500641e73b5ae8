/*
 * Turns a requested contacts-provider uri into a Contact on a background thread. resolveContactId
 * maps the uri to a contact id, and loadContactRow builds the Contact from that contact's row.
 * loadRawContacts then attaches each non-deleted raw contact with its data items, and loadGroups
 * adds the groups those items point at, but only when group metadata was asked for. Every query
 * row is copied into ContentValues by readRow and read back through longOf, so a missing or
 * non-numeric column falls back to a default. The last result is cached in mContact, and one
 * observer on the whole provider authority stays registered from the first start until reset, so
 * provider changes lead to fresh loads.
 */
package com.android.contacts.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.android.contacts.GroupMetaData;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.model.dataitem.GroupMembershipDataItem;
import com.android.contacts.model.dataitem.PhoneDataItem;
import com.android.contacts.util.HwLog;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one contact from the contacts provider: the contact row, its raw contacts with their data
 * rows, its photo and, when asked, its groups; loads again when the provider's data changes.
 */
public class ContactLoader extends AsyncTaskLoader<Contact> {
    private static final String TAG = "ContactLoader";

    /**
     * Told when a contact has been loaded.
     */
    public interface ContactLoadedListener {
        void onContactLoaded(Contact contact);
    }

    /**
     * Told when the MeeTime tips of the contact's devices have been read.
     */
    public interface MeetimeTipsLoad {
        void onMeetimeTipsLoad();
    }

    /**
     * The uri the caller asked for. It is handed back in every Contact, including not-found and
     * error results, and its first path segment also decides whether the contact counts as the
     * user's profile.
     */
    private final Uri mRequestedUri;
    private final boolean mLoadGroupMetaData;
    /**
     * Calls forceLoad or marks the content changed when the provider notifies. It is registered in
     * onStartLoading and unregistered in onReset, and mIsObserving keeps it from being registered
     * twice.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    private boolean mIsObserving;
    /**
     * The last result delivered while not reset. It is handed over again at once on the next start
     * and cleared on reset.
     */
    private Contact mContact;

    /**
     * The phone holds no account that invites contacts and no sync adapter that wants to hear of a
     * viewed contact, and numbers are formatted as they are shown: those three flags change nothing
     * here.
     */
    public ContactLoader(Context context, Uri lookupUri, boolean loadGroupMetaData,
            boolean loadInvitableAccountTypes, boolean postViewNotification,
            boolean computeFormattedPhoneNumber) {
        super(context);
        mRequestedUri = lookupUri;
        mLoadGroupMetaData = loadGroupMetaData;
    }

    public Uri getLookupUri() {
        return mRequestedUri;
    }

    @Override
    public Contact loadInBackground() {
        final ContentResolver resolver = getContext().getContentResolver();
        try {
            // A negative id means the uri could not be mapped, which yields a not-found result
            // rather than an error.
            long contactId = resolveContactId(resolver, mRequestedUri);
            if (contactId < 0) {
                return Contact.forNotFound(mRequestedUri);
            }
            // Null when the id matches no row in the contacts or profile table.
            Contact contact = loadContactRow(resolver, contactId);
            if (contact == null) {
                return Contact.forNotFound(mRequestedUri);
            }
            // Raw contacts must come before groups, because loadGroups reads the group membership
            // items that this step attaches.
            loadRawContacts(resolver, contact);
            if (mLoadGroupMetaData) {
                loadGroups(resolver, contact);
            }
            return contact;
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "failed to load the contact: " + e.getClass().getSimpleName());
            return Contact.forError(mRequestedUri);
        }
    }

    /**
     * The contact id a contact, lookup or raw contact uri stands for; -1 when there is none.
     */
    private static long resolveContactId(ContentResolver resolver, Uri uri) {
        if (uri == null || !ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            return -1;
        }
        List<String> segments = uri.getPathSegments();
        // A profile uri is answered with the id from the first profile row; no row gives -1.
        if (segments.size() >= 1 && "profile".equals(segments.get(0))) {
            try (Cursor cursor = resolver.query(Profile.CONTENT_URI, new String[] {Contacts._ID}, null, null, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
            }
        }
        if (segments.size() >= 2 && "raw_contacts".equals(segments.get(0))) {
            // raw_contacts/<id> is mapped through that raw contact's contact_id column.
            return queryLong(resolver, RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, RawContacts._ID + "=?",
                    segments.get(1));
        }
        // A lookup uri is identified by its key rather than an id, so it needs a provider lookup;
        // a key that no longer resolves gives -1.
        if (segments.size() >= 3 && "contacts".equals(segments.get(0)) && "lookup".equals(segments.get(1))) {
            Uri contactUri = Contacts.lookupContact(resolver, uri);
            return contactUri == null ? -1 : ContentUris.parseId(contactUri);
        }
        // A plain contacts/<id> uri is parsed without a query. isDigitsOnly rejects a non-numeric
        // segment, but a digit run too long for a long makes parseLong throw, which
        // loadInBackground turns into an error result.
        if (segments.size() >= 2 && "contacts".equals(segments.get(0)) && TextUtils.isDigitsOnly(segments.get(1))) {
            return Long.parseLong(segments.get(1));
        }
        return -1;
    }

    /**
     * Returns the first value of one column for the row matching the single selection argument, or
     * -1 when the cursor is null or empty.
     */
    private static long queryLong(ContentResolver resolver, Uri uri, String column, String selection, String arg) {
        try (Cursor cursor = resolver.query(uri, new String[] {column}, selection, new String[] {arg}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    private Contact loadContactRow(ContentResolver resolver, long contactId) {
        // Profile ids lie in their own id range, so they are queried through the profile uri
        // instead of the contacts table.
        try (Cursor cursor = resolver.query(ContactsContract.isProfileId(contactId) ? Profile.CONTENT_URI
                : Contacts.CONTENT_URI, null, Contacts._ID + "=?", new String[] {String.valueOf(contactId)}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = readRow(cursor);
            String lookupKey = values.getAsString(Contacts.LOOKUP_KEY);
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
            // Without a lookup key, the plain contact uri stands in as the lookup uri.
            Uri lookupUri = TextUtils.isEmpty(lookupKey) ? uri : Contacts.getLookupUri(contactId, lookupKey);
            // The contact counts as the profile when its id is in the profile range or the caller
            // asked through a profile uri.
            boolean isUserProfile = ContactsContract.isProfileId(contactId)
                    || (mRequestedUri.getPathSegments().size() > 0
                    && "profile".equals(mRequestedUri.getPathSegments().get(0)));
            // Missing or non-numeric columns fall back through longOf: no name raw contact gives
            // -1, and no photo id gives 0. Starred and send-to-voicemail are true only for a
            // non-zero value.
            return new Contact(mRequestedUri, uri, lookupUri, ContactsContract.Directory.DEFAULT, lookupKey,
                    contactId, longOf(values, Contacts.NAME_RAW_CONTACT_ID, -1),
                    (int) longOf(values, Contacts.DISPLAY_NAME_SOURCE, 0), longOf(values, Contacts.PHOTO_ID, 0),
                    values.getAsString(Contacts.PHOTO_URI), values.getAsString(Contacts.DISPLAY_NAME),
                    longOf(values, Contacts.STARRED, 0) != 0, values.getAsString(Contacts.CUSTOM_RINGTONE),
                    longOf(values, Contacts.SEND_TO_VOICEMAIL, 0) != 0, isUserProfile,
                    longOf(values, "meetime_tips_marked", 0) != 0);
        }
    }

    /**
     * Collects every raw contact before any data query, so the first cursor is closed before the
     * nested per-raw-contact queries start. Both queries are ordered by id, so items keep row
     * order.
     */
    private void loadRawContacts(ContentResolver resolver, Contact contact) {
        ImmutableList.Builder<RawContact> rawContacts = ImmutableList.builder();
        List<ContentValues> rawRows = new ArrayList<>();
        boolean isProfile = ContactsContract.isProfileId(contact.getId());
        try (Cursor cursor = resolver.query(isProfile ? Profile.CONTENT_RAW_CONTACTS_URI : RawContacts.CONTENT_URI,
                null, RawContacts.CONTACT_ID + "=?", new String[] {String.valueOf(contact.getId())}, RawContacts._ID)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = readRow(cursor);
                // A raw contact with a non-zero deleted flag is left out, together with all its
                // data rows.
                if (longOf(values, RawContacts.DELETED, 0) == 0) {
                    rawRows.add(values);
                }
            }
        }
        PhoneDataItem recentPhone = null;
        long recentTime = 0;
        for (ContentValues rawValues : rawRows) {
            RawContact rawContact = new RawContact(rawValues);
            try (Cursor cursor = resolver.query(isProfile
                    ? Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY) : Data.CONTENT_URI,
                    null, Data.RAW_CONTACT_ID + "=?", new String[] {String.valueOf(rawContact.getId())}, Data._ID)) {
                while (cursor != null && cursor.moveToNext()) {
                    ContentValues values = readRow(cursor);
                    DataItem item = DataItem.createFrom(values);
                    rawContact.addDataItem(item);
                    // The row whose id equals the contact's photo id supplies the photo bytes, but
                    // only when data15 was read as a blob.
                    if (item.getId() == contact.getPhotoId() && values.get(Data.DATA15) instanceof byte[]) {
                        contact.photoBinaryData = values.getAsByteArray(Data.DATA15);
                    }
                    long lastUsed = longOf(values, Data.LAST_TIME_USED, 0);
                    // Of the phones in all raw contacts, the largest last-used time wins. The
                    // strict greater-than keeps the first on ties, and a phone with time 0 is
                    // never picked. For example, times 100, 300, 300 pick the second phone.
                    if (item instanceof PhoneDataItem && lastUsed > recentTime) {
                        recentTime = lastUsed;
                        recentPhone = (PhoneDataItem) item;
                    }
                }
            }
            rawContacts.add(rawContact);
        }
        if (recentPhone != null) {
            // The mark is written after all rows are read, so at most one phone in the whole
            // contact carries it.
            recentPhone.getContentValues().put(PhoneDataItem.KEY_RECENT_PHONE, 1);
        }
        contact.setRawContacts(rawContacts.build());
    }

    /**
     * The groups the contact's raw contacts are members of.
     */
    private static void loadGroups(ContentResolver resolver, Contact contact) {
        // Several raw contacts in the same group add the same id twice, but the IN query below
        // still returns each group row once.
        ArrayList<String> groupIds = new ArrayList<>();
        for (RawContact rawContact : contact.getRawContacts()) {
            for (DataItem item : rawContact.getDataItems()) {
                if (item instanceof GroupMembershipDataItem && ((GroupMembershipDataItem) item).getGroupRowId() != null) {
                    groupIds.add(String.valueOf(((GroupMembershipDataItem) item).getGroupRowId()));
                }
            }
        }
        ImmutableList.Builder<GroupMetaData> groups = ImmutableList.builder();
        // With no memberships no query is made, and the contact still gets an empty group list.
        if (!groupIds.isEmpty()) {
            // Builds one placeholder per id, so three ids give _id IN (?,?,?); the ids go in as
            // arguments and are not spliced into the SQL.
            String selection = Groups._ID + " IN (" + TextUtils.join(",", java.util.Collections.nCopies(groupIds.size(), "?")) + ")";
            try (Cursor cursor = resolver.query(Groups.CONTENT_URI, null, selection,
                    groupIds.toArray(new String[0]), null)) {
                while (cursor != null && cursor.moveToNext()) {
                    ContentValues values = readRow(cursor);
                    // Columns the cursor lacks read as null, or as the given default through
                    // longOf.
                    groups.add(new GroupMetaData(values.getAsString(Groups.ACCOUNT_TYPE),
                            longOf(values, Groups._ID, -1), values.getAsString(Groups.TITLE),
                            longOf(values, Groups.AUTO_ADD, 0) != 0, longOf(values, Groups.FAVORITES, 0) != 0,
                            values.getAsString(Groups.SYNC4), (int) longOf(values, Groups.TITLE_RES, 0),
                            values.getAsString(Groups.RES_PACKAGE), values.getAsString("ringtone"),
                            longOf(values, "ringtone_updated_timestamp", 0)));
                }
            }
        }
        contact.setGroupMetaData(groups.build());
    }

    /**
     * Keeps each column's storage type, so later reads through getAsLong and the blob check on
     * data15 see numbers and byte arrays as such. Strings and any unlisted type are read as
     * strings.
     */
    private static ContentValues readRow(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(name, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(name, cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(name);
                    break;
                default:
                    values.put(name, cursor.getString(i));
                    break;
            }
        }
        return values;
    }

    private static long longOf(ContentValues values, String key, long defaultValue) {
        try {
            // A missing, null or unparsable value yields the default.
            Long value = values.getAsLong(key);
            return value == null ? defaultValue : value;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public void deliverResult(Contact result) {
        // After reset, the result is dropped and not even cached.
        if (isReset()) {
            return;
        }
        // Cached even while stopped, so onStartLoading can hand it over at once on the next start.
        mContact = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (!mIsObserving) {
            // Observes the whole authority with its descendants, so a change to any contact, not
            // only this one, causes a reload.
            getContext().getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, mObserver);
            mIsObserving = true;
        }
        if (mContact != null) {
            deliverResult(mContact);
        }
        // Loads again when a change arrived while stopped or nothing has been loaded yet;
        // otherwise the cached result stands.
        if (takeContentChanged() || mContact == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Only the running load is cancelled. The observer stays registered, so a change while
        // stopped is remembered for takeContentChanged on the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        if (mIsObserving) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mIsObserving = false;
        }
        // Cleared so that a later start loads from scratch.
        mContact = null;
    }
}
