/*
 * Queues contact edits and runs them on the JobIntentService worker, away from the caller's
 * thread. The static create methods build an intent for one action. enqueueWork submits it, and
 * onHandleWork sends it by action to a handler that writes through the ContentResolver. A save can
 * carry a callback activity intent. deliverCallback starts it with the contact uri, or with null
 * data and a false success extra when the save failed or threw. createSaveContactIntent flattens a
 * RawContactDeltaList with toBundle, keeping for each raw contact its earlier values and its
 * inserted rows only. saveContact then inserts those rows under their existing raw contact ids.
 */
package com.android.contacts;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.RawContactDeltaList;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.util.HwLog;

import java.util.ArrayList;

/**
 * Writes contact changes to the contacts provider off the main thread: star, default number,
 * ringtone, a raw contact saved as a whole or copied to an account. After a save it can start a
 * callback activity with the saved contact.
 */
public class ContactSaveService extends JobIntentService {
    /**
     * Action strings that onHandleWork compares to choose a handler; each create method sets
     * exactly one of them.
     */
    public static final String ACTION_SAVE_CONTACT = "saveContact";
    public static final String ACTION_NEW_RAW_CONTACT = "newRawContact";
    public static final String ACTION_SET_STARRED = "setStarred";
    public static final String ACTION_SET_SUPER_PRIMARY = "setSuperPrimary";
    public static final String ACTION_CLEAR_PRIMARY = "clearPrimary";
    public static final String ACTION_SET_RINGTONE = "setRingtone";

    public static final String EXTRA_CONTACT_URI = "contactUri";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_STARRED_FLAG = "starred";
    public static final String EXTRA_PRIMARY_ONLY = "primaryOnly";
    public static final String EXTRA_CUSTOM_RINGTONE = "customRingtone";
    public static final String EXTRA_CONTENT_VALUES = "contentValues";
    public static final String EXTRA_ACCOUNT_NAME = "accountName";
    public static final String EXTRA_ACCOUNT_TYPE = "accountType";
    public static final String EXTRA_DATA_SET = "dataSet";
    public static final String EXTRA_CONTACT_STATE = "state";
    public static final String EXTRA_SAVE_MODE = "saveMode";
    public static final String EXTRA_SAVE_IS_PROFILE = "saveIsProfile";
    public static final String EXTRA_UPDATED_PHOTOS = "updatedPhotos";
    public static final String EXTRA_CALLBACK_INTENT = "callbackIntent";
    /**
     * Put on the callback intent, true only when a contact uri is delivered.
     */
    public static final String EXTRA_SAVE_SUCCEEDED = "saveSucceeded";

    private static final String TAG = "ContactSaveService";
    /**
     * Every request is queued under this one job id, so the JobIntentService worker handles the
     * requests one after another.
     */
    private static final int JOB_ID = 1010;
    /**
     * Keys inside each per-raw-contact bundle that toBundle writes and saveContact reads.
     */
    private static final String DELTA_VALUES = "values";
    private static final String DELTA_ENTRIES = "entries";

    /**
     * Queues the work of a service intent made by one of the create methods.
     */
    public static void enqueueWork(Context context, Intent intent) {
        // A null context or intent is ignored without queuing anything.
        if (context == null || intent == null) {
            return;
        }
        enqueueWork(context, ContactSaveService.class, JOB_ID, intent);
    }

    /**
     * The uri may be a plain contact uri or a lookup uri; toContactUri resolves it before the
     * update.
     */
    public static Intent createSetStarredIntent(Context context, Uri contactUri, boolean value) {
        Intent serviceIntent = new Intent(context, ContactSaveService.class);
        serviceIntent.setAction(ACTION_SET_STARRED);
        serviceIntent.putExtra(EXTRA_CONTACT_URI, contactUri);
        serviceIntent.putExtra(EXTRA_STARRED_FLAG, value);
        return serviceIntent;
    }

    /**
     * Makes the data row the contact's default of its kind; with primaryOnly only the default of
     * its own raw contact.
     */
    public static Intent createSetSuperPrimaryIntent(Context context, long dataId, boolean primaryOnly) {
        Intent serviceIntent = new Intent(context, ContactSaveService.class);
        serviceIntent.setAction(ACTION_SET_SUPER_PRIMARY);
        serviceIntent.putExtra(EXTRA_DATA_ID, dataId);
        serviceIntent.putExtra(EXTRA_PRIMARY_ONLY, primaryOnly);
        return serviceIntent;
    }

    public static Intent createClearPrimaryIntent(Context context, long dataId) {
        Intent serviceIntent = new Intent(context, ContactSaveService.class);
        serviceIntent.setAction(ACTION_CLEAR_PRIMARY);
        serviceIntent.putExtra(EXTRA_DATA_ID, dataId);
        return serviceIntent;
    }

    /**
     * A null value is written as null into the contact's CUSTOM_RINGTONE column.
     */
    public static Intent createSetRingtone(Context context, Uri contactUri, String value) {
        Intent serviceIntent = new Intent(context, ContactSaveService.class);
        serviceIntent.setAction(ACTION_SET_RINGTONE);
        serviceIntent.putExtra(EXTRA_CONTACT_URI, contactUri);
        serviceIntent.putExtra(EXTRA_CUSTOM_RINGTONE, value);
        return serviceIntent;
    }

    /**
     * A new raw contact in the account with the given data rows; the callback activity is started
     * with the new contact's uri.
     */
    public static Intent createNewRawContactIntent(Context context, ArrayList<ContentValues> values,
            AccountWithDataSet account, Class<? extends Activity> callbackActivity, String callbackAction) {
        Intent serviceIntent = new Intent(context, ContactSaveService.class);
        serviceIntent.setAction(ACTION_NEW_RAW_CONTACT);
        // Without an account the three extras are absent, so createRawContact inserts null account
        // name, type and data set.
        if (account != null) {
            serviceIntent.putExtra(EXTRA_ACCOUNT_NAME, account.name);
            serviceIntent.putExtra(EXTRA_ACCOUNT_TYPE, account.type);
            serviceIntent.putExtra(EXTRA_DATA_SET, account.dataSet);
        }
        // A null list is allowed; createRawContact then inserts only the raw contact row.
        serviceIntent.putParcelableArrayListExtra(EXTRA_CONTENT_VALUES, values);
        putCallback(context, serviceIntent, callbackActivity, callbackAction);
        return serviceIntent;
    }

    /**
     * Saves the rows added to the raw contacts of the state; the callback activity is started with
     * the contact's uri.
     */
    public static Intent createSaveContactIntent(Context context, RawContactDeltaList state, String saveModeExtraKey,
            int saveMode, boolean isProfile, Class<? extends Activity> callbackActivity, String callbackAction,
            Bundle updatedPhotos) {
        Intent serviceIntent = new Intent(context, ContactSaveService.class);
        serviceIntent.setAction(ACTION_SAVE_CONTACT);
        // The state travels as a plain Bundle made by toBundle, so only what toBundle copies
        // reaches saveContact.
        serviceIntent.putExtra(EXTRA_CONTACT_STATE, toBundle(state));
        serviceIntent.putExtra(EXTRA_SAVE_IS_PROFILE, isProfile);
        if (updatedPhotos != null) {
            serviceIntent.putExtra(EXTRA_UPDATED_PHOTOS, updatedPhotos);
        }
        putCallback(context, serviceIntent, callbackActivity, callbackAction);
        // The save mode goes on the callback, not the service intent, under the key the caller
        // chose. Putting the callback back stores the changed intent whether or not
        // getParcelableExtra returned the stored object.
        if (serviceIntent.hasExtra(EXTRA_CALLBACK_INTENT)) {
            Intent callback = serviceIntent.getParcelableExtra(EXTRA_CALLBACK_INTENT);
            callback.putExtra(saveModeExtraKey, saveMode);
            serviceIntent.putExtra(EXTRA_CALLBACK_INTENT, callback);
        }
        return serviceIntent;
    }

    private static void putCallback(Context context, Intent serviceIntent, Class<? extends Activity> callbackActivity,
            String callbackAction) {
        // With no callback activity the extra is left out, and deliverCallback later does nothing.
        if (callbackActivity != null) {
            Intent callback = new Intent(context, callbackActivity);
            callback.setAction(callbackAction);
            serviceIntent.putExtra(EXTRA_CALLBACK_INTENT, callback);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        // Any RuntimeException from a handler ends up here. For the two save actions the callback
        // is still started with null data, so the caller learns of the failure; the other actions
        // are only logged.
        try {
            if (ACTION_SET_STARRED.equals(action)) {
                setStarred(intent);
            } else if (ACTION_SET_SUPER_PRIMARY.equals(action)) {
                setSuperPrimary(intent);
            } else if (ACTION_CLEAR_PRIMARY.equals(action)) {
                clearPrimary(intent);
            } else if (ACTION_SET_RINGTONE.equals(action)) {
                setRingtone(intent);
            } else if (ACTION_NEW_RAW_CONTACT.equals(action)) {
                createRawContact(intent);
            } else if (ACTION_SAVE_CONTACT.equals(action)) {
                saveContact(intent);
            } else {
                HwLog.w(TAG, false, "unknown action " + action);
            }
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "save failed: " + e.getClass().getSimpleName());
            if (ACTION_NEW_RAW_CONTACT.equals(action) || ACTION_SAVE_CONTACT.equals(action)) {
                deliverCallback(intent, null);
            }
        }
    }

    private void setStarred(Intent intent) {
        Uri contactUri = intent.getParcelableExtra(EXTRA_CONTACT_URI);
        if (contactUri == null) {
            return;
        }
        ContentValues values = new ContentValues(1);
        // The boolean is stored as 1 or 0; a missing flag unstars.
        values.put(Contacts.STARRED, intent.getBooleanExtra(EXTRA_STARRED_FLAG, false) ? 1 : 0);
        getContentResolver().update(toContactUri(contactUri), values, null, null);
    }

    private void setRingtone(Intent intent) {
        Uri contactUri = intent.getParcelableExtra(EXTRA_CONTACT_URI);
        if (contactUri == null) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put(Contacts.CUSTOM_RINGTONE, intent.getStringExtra(EXTRA_CUSTOM_RINGTONE));
        getContentResolver().update(toContactUri(contactUri), values, null, null);
    }

    /**
     * The row becomes the default: the other rows of its kind in the contact lose the flag.
     */
    private void setSuperPrimary(Intent intent) {
        // -1 marks a missing id; it is also the default of the clear action.
        long dataId = intent.getLongExtra(EXTRA_DATA_ID, -1);
        if (dataId == -1) {
            return;
        }
        boolean isPrimaryOnly = intent.getBooleanExtra(EXTRA_PRIMARY_ONLY, false);
        ContentResolver resolver = getContentResolver();
        long rawContactId = -1;
        String mimeType = null;
        // Finds the raw contact and mime type of the row, so that only rows of the same kind are
        // cleared.
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(Data.CONTENT_URI, dataId),
                new String[] {Data.RAW_CONTACT_ID, Data.MIMETYPE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
                mimeType = cursor.getString(1);
            }
        }
        // A data row that no longer exists leaves everything unchanged.
        if (rawContactId == -1) {
            return;
        }
        // In primary-only mode just IS_PRIMARY is cleared, and the contact-wide default on other
        // rows is kept.
        ContentValues cleared = new ContentValues(2);
        cleared.put(Data.IS_PRIMARY, 0);
        if (!isPrimaryOnly) {
            cleared.put(Data.IS_SUPER_PRIMARY, 0);
        }
        // Example: the contact holds raw contacts 5 and 9 and the row is a phone in 5. Phone rows
        // in 5 and 9 lose their flags, then the row is set. In primary-only mode the list is just
        // [5].
        for (long otherRawContactId : rawContactIdsOfContactOf(resolver, rawContactId, isPrimaryOnly)) {
            resolver.update(Data.CONTENT_URI, cleared, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                    new String[] {String.valueOf(otherRawContactId), mimeType});
        }
        // Setting comes after clearing, because the clearing update also matches this row itself.
        ContentValues values = new ContentValues(2);
        values.put(Data.IS_PRIMARY, 1);
        if (!isPrimaryOnly) {
            values.put(Data.IS_SUPER_PRIMARY, 1);
        }
        resolver.update(ContentUris.withAppendedId(Data.CONTENT_URI, dataId), values, null, null);
    }

    /**
     * Returns the given raw contact first, then the others of the same contact; with isOwnOnly, or
     * when its contact can't be found, only the given one.
     */
    private static ArrayList<Long> rawContactIdsOfContactOf(ContentResolver resolver, long rawContactId,
            boolean isOwnOnly) {
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(rawContactId);
        if (isOwnOnly) {
            return ids;
        }
        String contactId = null;
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getString(0);
            }
        }
        if (contactId == null) {
            return ids;
        }
        try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                RawContacts.CONTACT_ID + "=?", new String[] {contactId}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getLong(0) != rawContactId) {
                    ids.add(cursor.getLong(0));
                }
            }
        }
        return ids;
    }

    private void clearPrimary(Intent intent) {
        long dataId = intent.getLongExtra(EXTRA_DATA_ID, -1);
        if (dataId == -1) {
            return;
        }
        ContentValues values = new ContentValues(2);
        values.put(Data.IS_SUPER_PRIMARY, 0);
        values.put(Data.IS_PRIMARY, 0);
        getContentResolver().update(ContentUris.withAppendedId(Data.CONTENT_URI, dataId), values, null, null);
    }

    private void createRawContact(Intent intent) {
        ArrayList<ContentValues> valueList = intent.getParcelableArrayListExtra(EXTRA_CONTENT_VALUES);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Operation 0 inserts the raw contact, and each data row takes its id by back reference to
        // index 0. The batch is applied as a whole or fails as a whole.
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, intent.getStringExtra(EXTRA_ACCOUNT_NAME))
                .withValue(RawContacts.ACCOUNT_TYPE, intent.getStringExtra(EXTRA_ACCOUNT_TYPE))
                .withValue(RawContacts.DATA_SET, intent.getStringExtra(EXTRA_DATA_SET))
                .build());
        if (valueList != null) {
            for (ContentValues values : valueList) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValues(values).withValueBackReference(Data.RAW_CONTACT_ID, 0).build());
            }
        }
        // Index 0 is the raw contact insert, so its uri is the one used to find the contact.
        Uri rawContactUri = applyBatch(operations, 0);
        deliverCallback(intent, rawContactUri == null ? null : contactUriOfRawContact(rawContactUri));
    }

    private void saveContact(Intent intent) {
        Bundle state = intent.getBundleExtra(EXTRA_CONTACT_STATE);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        long firstRawContactId = -1;
        if (state != null) {
            // Keys are the indexes toBundle wrote. The first raw contact is the first one met in
            // keySet order, which need not be "0".
            for (String key : state.keySet()) {
                Bundle delta = state.getBundle(key);
                ContentValues rawValues = delta.getParcelable(DELTA_VALUES);
                Long rawContactId = rawValues == null ? null : rawValues.getAsLong(RawContacts._ID);
                // A raw contact with no _ID in its earlier values, such as a new one for which
                // toBundle wrote empty values, is skipped with all its rows.
                if (rawContactId == null) {
                    continue;
                }
                if (firstRawContactId == -1) {
                    firstRawContactId = rawContactId;
                }
                ArrayList<ContentValues> entries = delta.getParcelableArrayList(DELTA_ENTRIES);
                for (ContentValues entry : entries) {
                    ContentValues values = new ContentValues(entry);
                    // Overwrites any raw contact id in the copied row, so each row lands under its
                    // own raw contact.
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
                }
            }
        }
        // With nothing to insert the save counts as successful; otherwise the last result is
        // checked to tell success from failure.
        boolean isSaved = operations.isEmpty() || applyBatch(operations, -1) != null;
        // The contact uri is looked up either way, but it is delivered only when the batch
        // succeeded.
        Uri contactUri = firstRawContactId == -1 ? null
                : contactUriOfRawContact(ContentUris.withAppendedId(RawContacts.CONTENT_URI, firstRawContactId));
        deliverCallback(intent, isSaved ? contactUri : null);
    }

    /**
     * Applies the operations; the uri of the result at resultIndex (or of the last one for -1),
     * null when the batch failed.
     */
    private Uri applyBatch(ArrayList<ContentProviderOperation> operations, int resultIndex) {
        try {
            android.content.ContentProviderResult[] results =
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            // resultIndex -1 selects the last result; any other value selects that exact result.
            int index = resultIndex < 0 ? results.length - 1 : resultIndex;
            // A result with no uri becomes Uri.EMPTY, so that null keeps meaning only that the
            // batch failed.
            return results[index].uri == null ? Uri.EMPTY : results[index].uri;
        } catch (android.os.RemoteException | android.content.OperationApplicationException e) {
            HwLog.e(TAG, false, "applyBatch failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Reads CONTACT_ID from the raw contact row and builds the contact uri; null when the row
     * can't be read.
     */
    private Uri contactUriOfRawContact(Uri rawContactUri) {
        try (Cursor cursor = getContentResolver().query(rawContactUri, new String[] {RawContacts.CONTACT_ID},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(0));
            }
        }
        return null;
    }

    /**
     * Lookup uris are written through the contact's plain uri.
     */
    private Uri toContactUri(Uri uri) {
        // A lookup uri such as contacts/lookup/<key>/<id> has the id in segment 3 and is turned
        // into contacts/<id>. A lookup uri with no id segment passes on unchanged. A non-numeric
        // id throws NumberFormatException, which onHandleWork catches.
        if (uri.getPathSegments().size() >= 4 && "lookup".equals(uri.getPathSegments().get(1))) {
            return ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(uri.getPathSegments().get(3)));
        }
        return uri;
    }

    private void deliverCallback(Intent intent, Uri contactUri) {
        Intent callback = intent.getParcelableExtra(EXTRA_CALLBACK_INTENT);
        if (callback == null) {
            return;
        }
        // On failure the data is null and the success extra is false.
        callback.setData(contactUri);
        callback.putExtra(EXTRA_SAVE_SUCCEEDED, contactUri != null);
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // activity.
        callback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callback);
    }

    /**
     * Each raw contact becomes a bundle keyed by its index. It holds the raw contact's earlier
     * values and the later values of its inserted entries only, so edits and deletes of existing
     * rows are not carried.
     */
    private static Bundle toBundle(RawContactDeltaList state) {
        Bundle bundle = new Bundle();
        if (state == null) {
            return bundle;
        }
        for (int i = 0; i < state.size(); i++) {
            RawContactDelta rawContact = state.get(i);
            Bundle delta = new Bundle();
            // A new raw contact has no earlier values, so an empty ContentValues is stored, which
            // saveContact skips.
            ContentValues rawValues = rawContact.getValues().getBefore();
            delta.putParcelable(DELTA_VALUES, rawValues == null ? new ContentValues() : rawValues);
            ArrayList<ContentValues> entries = new ArrayList<>();
            for (ValuesDelta entry : rawContact.getEntries()) {
                if (entry.isInsert()) {
                    entries.add(entry.getAfter());
                }
            }
            delta.putParcelableArrayList(DELTA_ENTRIES, entries);
            bundle.putBundle(String.valueOf(i), delta);
        }
        return bundle;
    }
}
