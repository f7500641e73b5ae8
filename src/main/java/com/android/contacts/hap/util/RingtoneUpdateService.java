/*
 * Repairs custom ringtone URIs stored on contacts and contact groups when they no longer give a
 * usable ringtone or point into external media storage. Two private preference files map each
 * ringtone URI string to a media file path. onCreate opens them only when the user is unlocked,
 * and onHandleWork then runs the contact pass followed by the group pass, each only when its file
 * has entries. Each pass queries rows that have a ringtone set and resolves a replacement URI from
 * the stored path. It queues provider updates that update() applies in batches, then re-keys the
 * preference entries under the new URIs.
 */
package com.android.contacts.hap.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Groups;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class RingtoneUpdateService extends JobIntentService {
    private static final String TAG = RingtoneUpdateService.class.getSimpleName();
    /**
     * Contact map from ringtone URI string to media file path; stays null if onCreate ran before
     * unlock, and onHandleWork then stops.
     */
    SharedPreferences mPreference;
    /**
     * Same URI-to-path map, kept for group ringtones.
     */
    SharedPreferences mGroupPreference;

    /**
     * One pending re-key of a preference entry: the URI found on the row, the replacement URI
     * written to the provider, and the file path both of them map to.
     */
    private static class DataHolder {

        String mOldRingtoneUri;
        String mNewRingtoneUri;
        String mMediaFilePath;

        public DataHolder(String old, String newUri, String path) {
            mOldRingtoneUri = old;
            mNewRingtoneUri = newUri;
            mMediaFilePath = path;
        }

        /**
         * Equality and hash use only the old URI, so each pass's HashSet keeps at most one re-key
         * per old URI even when several rows share it; the first one added is kept.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o instanceof DataHolder) {
                DataHolder anotherObject = (DataHolder) o;
                if (mOldRingtoneUri == null) {
                    return false;
                }
                return mOldRingtoneUri.equals(anotherObject.mOldRingtoneUri);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return mOldRingtoneUri.hashCode();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserManager um = getSystemService(UserManager.class);
        // Before unlock the preference fields are not set, so they stay null and onHandleWork
        // returns early.
        if (!um.isUserUnlocked()) {
          HwLog.e(TAG, false, "RingtoneUpdateService.onCreate abandon(device is locked)");
          return;
        }
        mPreference = getSharedPreferences("com.android.contacts.custom_ringtone_emui_2.0",
                Context.MODE_PRIVATE);
        mGroupPreference = this.getSharedPreferences(
                "com.android.contacts.group_ringtone", Context.MODE_PRIVATE);
    }

    /**
     * Entry point for callers; JobIntentService needs the same job id on every enqueue for this
     * service class.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RingtoneUpdateService.class, 101, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Without contacts permission the provider queries and batches cannot run, so nothing is
        // changed.
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            HwLog.w(TAG, "No CONTACTS permission, cancel updating ringtone");
            return;
        }
        if (mPreference == null || mGroupPreference == null) {
            HwLog.e(TAG, false, "RingtoneUpdateService running on user lock status");
            return;
        }
        HwLog.i(TAG,"onHandleWork");
        // The two passes are independent; an empty map holds no path to resolve a replacement
        // from, so that pass is skipped.
        if (!mPreference.getAll().isEmpty()) {
            updateRingtoneForContacts(this);
        } else {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "no key-values in sharedpreference");
            }
        }
        if (!mGroupPreference.getAll().isEmpty()) {
            updateRingtoneForGroups(this);
        } else {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "no key-values in Group sharedpreference");
            }
        }
        HwLog.i(TAG, "doWakefulWork end");
    }

    /**
     * Scans contacts with a custom ringtone, replaces broken or external-storage URIs with one
     * resolved from the stored file path, and re-keys the matching preference entries.
     */
    private void updateRingtoneForContacts(Context context) {
        Cursor cur = null;
        String[] PROJECTION = new String[]{
                Contacts._ID,
                Contacts.LOOKUP_KEY,
                Contacts.CUSTOM_RINGTONE
        };
        final ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        Uri possibleRingtoneUri;
        HashSet<DataHolder> contentToFileUriMap = new HashSet<DataHolder>();
        try {
            // Only rows with a ringtone set are read, so key is never null for Uri.parse or
            // DataHolder.
            cur = context.getContentResolver().query(Contacts.CONTENT_URI,
                    PROJECTION,"custom_ringtone IS NOT NULL", null, null);
            String ROOT_EXTERNAL = Media.EXTERNAL_CONTENT_URI.toString();
            if (cur != null && cur.moveToFirst()) {
                do {
                    final String key = cur.getString(2);
                    Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.
                            parse(key));
                    // A row is repaired only when its URI gives no Ringtone, the ringtone has an
                    // empty title, or the URI contains the external media content URI; any other
                    // row is left unchanged.
                    if (null == ringtone || TextUtils.isEmpty(ringtone.getTitle(this))
                            || key.contains(ROOT_EXTERNAL)) {
                        // The map is read again for each row; the value stored under the old URI
                        // is the file path used to find a replacement, and rows with no stored
                        // path are skipped.
                        Map<String, String> map = (Map<String, String>) mPreference.getAll();
                        final String value = map.get(key);
                        if (null != value) {
                            // An empty Optional becomes null, and the row is then skipped.
                            possibleRingtoneUri = CommonUtilMethods.
                                    getRingtoneUriFromPath(context, value).orElse(null);
                            if (null != possibleRingtoneUri) {
                                // The replacement must map back to a path and give a Ringtone
                                // before it is written.
                                String possibleRingtoneTitle = CommonUtilMethods
                                        .getPathFromUri(context, possibleRingtoneUri);
                                if (null != possibleRingtoneTitle) {
                                    ringtone = RingtoneManager.getRingtone(context,
                                            possibleRingtoneUri);
                                    if (null == ringtone) {
                                        HwLog.e(TAG, "the ringtone of possibleRingtoneUri is null.");
                                    } else {
                                        // The update targets the contact's lookup URI, built from
                                        // its id (column 0) and lookup key (column 1).
                                        Uri uri = Contacts.getLookupUri(cur.getLong(0),
                                                cur.getString(1));
                                        ContentProviderOperation operation = ContentProviderOperation
                                                .newUpdate(uri)
                                                .withValue(Contacts.CUSTOM_RINGTONE,
                                                        possibleRingtoneUri.toString()).build();
                                        operations.add(operation);
                                        int counter = operations.size();
                                        contentToFileUriMap.add(new DataHolder(key,
                                                possibleRingtoneUri.toString(), value));
                                        // Flushes at 10 queued operations; update() empties the
                                        // list, so the count restarts from zero. For example, 23
                                        // repairs go out as batches of 10 and 10, and the last 3
                                        // go out in finally.
                                        if (counter >= 10) {
                                            update(operations);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (cur.moveToNext());
            }
        } catch (SQLiteException e) {
            // A query failure ends the scan, but finally still applies the queued operations and
            // re-keys the recorded entries.
            HwLog.e(TAG, "update rington SQLiteException error");
        } finally {
            CloseUtils.closeQuietly(cur);
            // Applies whatever is left below the batch threshold.
            if (operations.size() > 0) {
                update(operations);
            }
            // Every recorded entry is re-keyed whether or not its batch was applied, because
            // update() only logs failures; commit writes synchronously.
            SharedPreferences.Editor ed = mPreference.edit();
            for (DataHolder entry : contentToFileUriMap) {
                ed.remove(entry.mOldRingtoneUri).putString(entry.mNewRingtoneUri, entry.mMediaFilePath);
            }
            ed.commit();
            contentToFileUriMap.clear();
        }
    }

    /**
     * Same steps as the contact pass, on the groups table's ringtone column, with rows addressed
     * by group id and a flush every 5 operations.
     */
    private void updateRingtoneForGroups(Context context) {
        Cursor cur = null;
        String[] PROJECTION = new String[]{
                Groups._ID,
                "ringtone"
        };
        final ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        Uri possibleRingtoneUri;
        HashSet<DataHolder> contentToFileUriMap = new HashSet<DataHolder>();
        String ROOT_EXTERNAL = Media.EXTERNAL_CONTENT_URI.toString();
        try {
            cur = context.getContentResolver().query(Groups.CONTENT_URI, PROJECTION,
                    "ringtone IS NOT NULL", null, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    // Column 1 is the ringtone URI and column 0 is the group id.
                    final String key = cur.getString(1);
                    Ringtone ringtone = null;
                    ringtone = RingtoneManager.getRingtone(context, Uri.parse(key));
                    if (null == ringtone || TextUtils.isEmpty(ringtone.getTitle(this))
                            || key.contains(ROOT_EXTERNAL)) {
                        Map<String, String> map = (Map<String, String>) mGroupPreference.getAll();
                        String value = map.get(key);
                        if (null != value) {
                            possibleRingtoneUri = CommonUtilMethods.
                                    getRingtoneUriFromPath(context, value).orElse(null);
                            if (null != possibleRingtoneUri) {
                                String possibleRingtoneTitle = CommonUtilMethods
                                        .getPathFromUri(context, possibleRingtoneUri);
                                if (null != possibleRingtoneTitle) {
                                    ringtone = RingtoneManager.getRingtone(context,
                                            possibleRingtoneUri);
                                    if (ringtone == null) {
                                        HwLog.e(TAG, "the ringtone of possibleRingtoneUri is null.");
                                    } else {
                                        // Group rows are addressed by id appended to the groups
                                        // content URI.
                                        Uri uri = ContentUris.withAppendedId(Groups.CONTENT_URI,
                                                cur.getLong(0));
                                        ContentProviderOperation operation = ContentProviderOperation
                                                .newUpdate(uri).withValue("ringtone",
                                                        possibleRingtoneUri.toString()).build();
                                        operations.add(operation);
                                        // For example, 12 repairs are applied as batches of 5 and
                                        // 5, then 2 in finally.
                                        int counter = operations.size();
                                        //send group uri to preference
                                        contentToFileUriMap.add(new DataHolder(key,
                                                possibleRingtoneUri.toString(), value));
                                        //Batch process for update
                                        if (counter >= 5) {
                                            update(operations);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (cur.moveToNext());
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "updateRingtoneForGroups sqLiteException ");
        } finally {
            CloseUtils.closeQuietly(cur);
            if (operations.size() > 0) {
                update(operations);
            }
            SharedPreferences.Editor groupEd = mGroupPreference.edit();
            for (DataHolder entry : contentToFileUriMap) {
                groupEd.remove(entry.mOldRingtoneUri).putString(entry.mNewRingtoneUri, entry.mMediaFilePath);
            }
            groupEd.commit();
            contentToFileUriMap.clear();
        }
    }

    /**
     * Sends all queued operations in one applyBatch call under the contacts authority, which
     * covers both contact and group URIs. Failures are only logged, and the list is always cleared
     * so the caller's count restarts and nothing is sent twice.
     */
    private void update(ArrayList<ContentProviderOperation> operations) {
        try {
            ContentResolver resolver = getContentResolver();
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            HwLog.e(TAG, "update RemoteException error");
        } catch (OperationApplicationException e) {
            HwLog.e(TAG, "update OperationApplicationException error");
        } finally {
            operations.clear();
        }
    }
}
