/*
 * Keeps contacts from a LinkedIn account in the device contacts provider in step with the LinkedIn
 * REST API. Public entry points (full setup, incremental update, single-contact refresh, profile
 * import and removal) are synchronized methods on one shared instance; each resets run flags,
 * calls private fetch, parse and store steps, and most finish through workCompleted, which passes
 * the error flag to registered listeners. Remote JSON is fetched through LIApiCallHelper and
 * turned into Contact objects by LIResponseParser. Those contacts get email and phone from a
 * second handle request, are filtered, and are written as raw contacts in batched provider
 * operations; photos are then downloaded to files and copied into each raw contact's display-photo
 * directory. Each raw contact keeps the remote id in sync4 and the remote last-modified time in
 * sync3, and the incremental update compares these with the server to decide which rows to delete,
 * refetch or add.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.text.TextUtils;

import com.huawei.contacts.appfeature.linkedin.IContactPhotoUtils;
import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.social.LIResponseParser.ConnectionInfo;
import com.huawei.contacts.appfeature.linkedin.social.LIResponseParser.Contact;
import com.huawei.contacts.appfeature.linkedin.utils.CommonUtilMethods;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.NetWorkUtil;
import com.huawei.contacts.appfeature.linkedin.utils.SharePreferenceUtil;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The run flags are volatile because isUpdating, isUpdateStopping and stopUpdate are not
 * synchronized. A thread calling them while another thread holds the lock in an entry point still
 * sees the current values.
 */
public class AccountSyncWorker {
    /**
     * Query parameter added to sync-adapter delete URIs. Its value is "8" for deletions made while
     * syncing and "7" when removeContactsInAccountType clears the account's contacts after the
     * group already exists.
     */
    public static final String DELETE_ACTION_KEY = "action";

    public static final String DELETE_ACTION_VALUE_LINKEDIN_SYNC = "8";

    public static final String DELETE_ACTION_VALUE_LINKEDIN_UNASSOCIATE = "7";

    /**
     * Intent extras read by updateOneIndicatedContact. The social id picks the contact, and the
     * two booleans choose the profile URIs and whether a stored name is kept.
     */
    public static final String EXTRA_CONTACT_SOCIAL_ID = "social_id";

    public static final String EXTRA_IS_CONTACTJOINED = "is_ContactJoined";

    public static final String EXTRA_IS_PROFILE = "is_profile";

    private static final String TAG = "AccountSyncWorker";

    private static final int INIT_CAPACITY_TWO = 2;

    private static final int INIT_CAPACITY_FOUR = 4;

    private static final int INIT_CAPACITY_ONE = 1;

    /**
     * Page size for two things: paging the full connection list in getAllContacts, and splitting
     * changed ids into batch requests in getUpdateContactsInfoFromServer.
     */
    private static final int SYNC_CONTACT_PAGE_COUNT = 30;

    /**
     * Matches the data rows of one raw contact with one mimetype. The updateX methods fill the two
     * arguments as {rawContactId, mimetype}, and the match covers every row of that kind, not just
     * the first.
     */
    private static final String UPDATE_SELECTION = RawContacts.Data.RAW_CONTACT_ID
            + "=?" + " AND " +
            RawContacts.Data.MIMETYPE + "=?";

    /**
     * Connect timeout in milliseconds for photo downloads.
     */
    private static final int CONNECTION_TIME_OUT = 10000;

    /**
     * Attempts per photo. The 2000 ms pause happens only after an IOException and not after the
     * last attempt, so one failing photo costs at most two pauses.
     */
    private static final int CONNECTION_TRY_TIMES = 3;

    private static final int WAITING_TIME_AFTER_CONNECT_FAILED = 2000;

    /**
     * 100 KiB copy buffer, allocated once per fetchAndSaveContactPhotos call and reused for every
     * photo in that call.
     */
    private static final int DOWN_LOAD_BUFFER_SIZE = 102400;

    /**
     * Version path segment. Some URLs are built by string concatenation as mApiHost + API_VERSION,
     * so mApiHost must end with a path separator for those to be well formed.
     */
    private static final String API_VERSION = "v2";

    /**
     * Sent as the X-RestLi-Protocol-Version header on the requests that use the List(...) batch
     * syntax: member handles, the batch people lookup and the single-person lookup.
     */
    private static final String PROTOCOL_VERSION = "2.0.0";

    /**
     * response projection for get all contacts as fast as possible.
     */
    private static final String GET_ALL_CONNECTION_PROJECTION =
            "(elements*(to~(id,firstName,lastName,lastModified," +
                    "profilePicture(displayImage~:playableStreams),headline)))";

    /**
     * response projection for get connection linked info.
     */
    private static final String GET_PRIMARY_CONNECTION_PROJECTION =
            "(elements*(member,primary,type,handle~))";

    /**
     * response projection for get indicated profiles for sync.
     */
    private static final String GET_INDICATED_CONNECTIONS_PROJECTION =
            "(results*(id,firstName,lastName,lastModified," +
                    "profilePicture(displayImage~:playableStreams),headline))";

    /**
     * response projection for get one indicated profile with id.
     */
    private static final String GET_ONE_INDICATED_CONNECTION_PROJECTION =
            "(id,firstName,lastName,lastModified," +
                    "profilePicture(displayImage~:playableStreams),headline)";

    /**
     * Raw contact sync column holding the remote lastModified value. It is written on insert,
     * written again after a single-contact update, and set to 0 when a photo fails, which forces
     * the next incremental update to refetch that contact.
     */
    private static final String RAW_CONTACT_LAST_MODIFIED = "sync3";

    /**
     * Raw contact sync column holding the remote id. Deletes, photo lookups and the incremental
     * diff find rows by this value.
     */
    private static final String RAW_CONTACT_SOCIAL_ID = "sync4";

    /**
     * Volatile so the double-checked lookup in getsInstance never sees a partly constructed
     * instance.
     */
    private static volatile AccountSyncWorker sInstance = null;

    // construct parameters for cursor query
    private static String[] mRawContactsEntityProjection = {
            RawContactsEntity._ID,
            RawContactsEntity.MIMETYPE,
            RawContactsEntity.DATA1,
            RawContactsEntity.DATA2,
            RawContactsEntity.DATA3,
            RawContactsEntity.DATA4
    };

    private Context mContext;

    /**
     * Set by initAccount, updateAccountData and importUserProfile, and cleared by workCompleted.
     * updateAccountData and updateOneIndicatedContact return at once while it is set.
     */
    private volatile boolean mIsUpdating = false;

    /**
     * Polled at checkpoints: between pages, before connection and photo fetches, inside the photo
     * loop and before handling fetched results. It does not interrupt a request already in
     * progress. Each run resets it at the start and workCompleted resets it at the end.
     */
    private volatile boolean mStopUpdate = false;

    /**
     * Set by any failing step. A failure does not abort the run; later steps keep going, and some
     * of them skip storing results once this is set. It stays readable through hasError until the
     * next run resets it.
     */
    private boolean mUpdateHasError = false;

    private String mApiHost;

    /**
     * Stays null when SocialUtils.mContactUtil was null at construction. Photo download and saving
     * are then skipped.
     */
    private IContactPhotoUtils mContactPhotoUtils;

    /**
     * Guarded by its own monitor, not by the instance lock. Adding and removing listeners
     * therefore never waits for a running sync.
     */
    private Set<IWorkListener> mListeners;

    private AccountSyncWorker(Context context) {
        mContext = context;
        // The photo helper is captured once here, so a later change to SocialUtils.mContactUtil
        // does not reach this instance.
        if (SocialUtils.mContactUtil != null) {
            mContactPhotoUtils = SocialUtils.mContactUtil.getContactPhotoUtils();
        }
        mListeners = new HashSet<>(INIT_CAPACITY_ONE);
        mApiHost = NetWorkUtil.getUrl(mContext, R.string.url_linkedin_api);
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static AccountSyncWorker getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountSyncWorker.class) {
                if (sInstance == null) {
                    sInstance = new AccountSyncWorker(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Full setup. It does not check mIsUpdating, but being synchronized it waits for any entry
     * point that is running. The profile is fetched before the group is created so that
     * createLinkedInAccount reads the freshly saved account name. With onlySync false, an existing
     * group has its contacts cleared before every connection is downloaded again.
     */
    public synchronized void initAccount() {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "initAccount,mIsUpdating=" + mIsUpdating);
        }
        mIsUpdating = true;
        mStopUpdate = false;
        mUpdateHasError = false;

        // Asks the provider, through its own path under the contacts authority, to drop the whole
        // account before starting over. The result count is not checked here.
        Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "delete_linkedin_account");
        mContext.getContentResolver().delete(uri, null, null);

        fetchUserProfile();
        createLinkedInAccount(mContext, false);

        // Contacts stored under the LinkedIn app's own account type are removed before the new
        // copies are written.
        removeContactsOfLinkedinApp();
        getAllContacts();

        workCompleted();
    }

    /**
     * Incremental update. After removing the LinkedIn app's contacts and refreshing the profile,
     * it makes sure the group exists without clearing it (onlySync true). It then diffs local rows
     * against the server's id and lastModified list. When the flag is already set it returns
     * without notifying listeners.
     */
    public synchronized void updateAccountData() {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "updateAccountData,mIsUpdating=" + mIsUpdating);
        }
        if (mIsUpdating) {
            return;
        }

        mIsUpdating = true;
        mStopUpdate = false;
        mUpdateHasError = false;

        removeContactsOfLinkedinApp();
        fetchUserProfile();
        createLinkedInAccount(mContext, true);
        getLastUpdatedTimeFromServer();

        workCompleted();
    }

    /**
     * Runs outside the run-flag protocol: it neither sets mIsUpdating nor calls workCompleted, so
     * listeners get no callback for a removal.
     */
    public synchronized void removeAccount() {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "removeAccount");
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "delete_linkedin_account");
        int ret = mContext.getContentResolver().delete(uri, null, null);
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "removeAccount,HAP provider installed,remove linkedin account result:" +
                    ret);
        }

        // The provider delete returns a row count of zero or more on success. Only a negative
        // result leaves the association flag as it was; the preferences are cleared either way.
        if (ret > -1) {
            SocialUtils.commitAssciateLinkedin(mContext.getApplicationContext(), false);
        }
        clearSharedPreference();
    }

    /**
     * Refreshes one contact on request. It does not set mIsUpdating or call workCompleted, so an
     * error it records is visible through hasError but no listener is told. Nothing happens when
     * the social id extra is missing or empty.
     */
    public synchronized void updateOneIndicatedContact(Intent intent) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "updateOneIndicatedContact,mIsUpdating=" + mIsUpdating);
        }
        if (mIsUpdating) {
            return;
        }

        String socialId = intent.getStringExtra(EXTRA_CONTACT_SOCIAL_ID);
        boolean isProfile = intent.getBooleanExtra(EXTRA_IS_PROFILE, false);
        boolean isContactjoined = intent.getBooleanExtra(EXTRA_IS_CONTACTJOINED, false);
        if (!TextUtils.isEmpty(socialId)) {
            getOneContactFromServer(socialId, isProfile, isContactjoined);
        }
    }

    /**
     * Refreshes only the user's own profile. Like initAccount, it runs even if mIsUpdating was
     * left set.
     */
    public synchronized void importUserProfile() {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "importUserProfile,mIsUpdating=" + mIsUpdating);
        }

        mIsUpdating = true;
        mStopUpdate = false;
        mUpdateHasError = false;

        fetchUserProfile();

        workCompleted();
    }

    public boolean isUpdating() {
        return mIsUpdating;
    }

    public boolean isUpdateStopping() {
        return mStopUpdate;
    }

    public boolean hasError() {
        return mUpdateHasError;
    }

    /**
     * Listeners receive the error flag; it stays readable through hasError until the next run
     * starts. The iterator is taken under the listener lock.
     */
    private void workCompleted() {
        Iterator<IWorkListener> it = null;
        synchronized (mListeners) {
            // The set is copied under the lock and iterated outside it. A listener can then add or
            // remove listeners during its callback without a ConcurrentModificationException, and
            // the lock is not held while listener code runs.
            it = new ArrayList<IWorkListener>(mListeners).iterator();
        }
        while (it != null && it.hasNext()) {
            IWorkListener l = it.next();
            l.onWorkComplete(mUpdateHasError);
        }
        // The flags are cleared only after all listeners have run. A listener that calls
        // updateAccountData from its callback still sees mIsUpdating as true and returns
        // immediately.
        mIsUpdating = false;
        mStopUpdate = false;
    }

    /**
     * Not synchronized, so it can be called while a run holds the instance lock. The run notices
     * it at its next checkpoint.
     */
    public void stopUpdate() {
        HwLog.i(TAG, "set to stopUpdate");
        mStopUpdate = true;
    }

    public void addListener(IWorkListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IWorkListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Downloads the user's own profile and takes one of three paths. On failure it records an
     * error. If the device already has a profile without an account type, it only derives the
     * display name through a temporary insert. Otherwise it stores the profile in full with
     * connection info and photo. In both success paths the name is checked against the saved
     * account name and then saved.
     */
    private void fetchUserProfile() {
        String requestUrl = mApiHost + API_VERSION +
                "/me?projection=(id,firstName,lastName,headline," +
                "profilePicture(displayImage~:playableStreams),vanityName," +
                "lastModified)";
        JSONObject jobj = LIApiCallHelper.getInstance(mContext).requestSync(requestUrl);

        // A null response means the request failed. No account name is saved in that case.
        if (jobj == null) {
            // failed
            mUpdateHasError = true;
            HwLog.i(TAG, "fetchUserProfile,result is error");
            return;
        }

        Contact contact = LIResponseParser.parseUserProfile(jobj, mContext);
        if (contact == null) {
            HwLog.e(TAG, "fetchUserProfile,parse profile return null");
            mUpdateHasError = true;
        } else if (isProfileExist()) {
            // The names are inserted briefly as a profile raw contact so that the provider
            // computes the display name, which is then read back and removed.
            String name = getProfileNameByTempInsert(contact);
            // Must run before saveLinkedInAccountName, because it compares the new name with the
            // name saved so far.
            checkAccountAvailable(name);
            SocialUtils.saveLinkedInAccountName(mContext, name);
        } else {
            List<Contact> rawContacts = new ArrayList<Contact>(INIT_CAPACITY_ONE);
            rawContacts.add(contact);
            LinkedInContacts linkedInContacts = new LinkedInContacts(rawContacts, null);
            fetchContactConnections(linkedInContacts);
            // The profile is saved before its display name is read, since getProfileDisplayName
            // takes the name the provider computed from the stored rows.
            saveContacts(linkedInContacts.mRawContacts);
            String name = getProfileDisplayName(false);
            checkAccountAvailable(name);
            SocialUtils.saveLinkedInAccountName(mContext, name);
            // Photos come last because savePhoto2Database finds the stored raw contact by its
            // sync4 value, which must already exist.
            fetchAndSaveContactPhotos(linkedInContacts.mRawContacts);
        }
    }

    /**
     * add an account group in huawei contacts.
     */
    private void createLinkedInAccount(Context context, boolean onlySync) {
        // If the group already exists, nothing is added: with onlySync true it returns at once,
        // and with onlySync false it first deletes all raw contacts of the account type and
        // broadcasts the association. Otherwise it inserts a visible, read-only, auto-add group
        // titled from resources, then broadcasts.
        if (CommonUtilMethods.existGroup(mContext, "com.android.huawei.social.linkedin")) {
            HwLog.d(TAG, "createLinkedInAccount,account already exist");
            if (!onlySync) {
                removeContactsInAccountType(context, "com.android.huawei.social.linkedin");
                Intent broadcastIntent = new Intent("action_associate_linkedIn");
                SocialUtils.sendLocalBroadcastForHost(broadcastIntent);
            }
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(Groups.ACCOUNT_TYPE, "com.android.huawei.social.linkedin");
        contentValues.put(Groups.ACCOUNT_NAME, SocialUtils.getLinkedInAccountName(context));
        contentValues.put(Groups.RES_PACKAGE, context.getPackageName());
        contentValues.put(Groups.AUTO_ADD, 1);
        contentValues.put(Groups.TITLE, context.getResources().getString(
                R.string.linkedin_account_name));
        contentValues.put(Groups.GROUP_IS_READ_ONLY, 1);
        contentValues.put(Groups.GROUP_VISIBLE, 1);
        context.getContentResolver().insert(Groups.CONTENT_URI, contentValues);

        Intent broadcastIntent = new Intent("action_associate_linkedIn");
        SocialUtils.sendLocalBroadcastForHost(broadcastIntent);
    }

    /**
     * remove contacts synced by the LinkedIn app.
     */
    private void removeContactsOfLinkedinApp() {
        // With CALLER_IS_SYNCADAPTER set, the contacts provider removes raw contacts outright
        // instead of only flagging them deleted.
        Uri uri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(DELETE_ACTION_KEY, DELETE_ACTION_VALUE_LINKEDIN_SYNC)
                .build();
        String selection = RawContacts.ACCOUNT_TYPE + "=?";
        String[] selectionArgs = new String[] {
                "com.linkedin.android"
        };

        int result = mContext.getContentResolver().delete(uri, selection, selectionArgs);
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "removeContactsOfLinkedinApp,delete result:" + result);
        }
    }

    /**
     * get all contacts from server start 0, and set count as 0.
     */
    private void getAllContacts() {
        // First asks for count=0 to learn the total number of connections, then fetches it in
        // pages of 30. For 65 connections, 65 % 30 = 5, so there are 65 / 30 + 1 = 3 pages
        // starting at 0, 30 and 60; a total of 0 gives no pages. A count of -1 means the total
        // could not be parsed and is recorded as an error.
        if (checkIsCanceledAndComplete()) {
            return;
        }

        String requestUrl = mApiHost + API_VERSION +
                "/connections?q=viewer&start=0&count=0";
        JSONObject jobj = LIApiCallHelper.getInstance(mContext).requestSync(requestUrl);
        if (jobj == null) {
            HwLog.i(TAG, "getAllContacts,result is null");
            mUpdateHasError = true;
            return;
        }
        int count = LIResponseParser.getCountFromResponseData(jobj);
        HwLog.i(TAG, "getAllContacts.getCountFromResponseData,count=" + count);
        if (count == -1) {// fail to get count
            mUpdateHasError = true;
            return;
        }

        SyncFilter syncFilter = SyncFilter.getFilter(mContext);
        int pageCount = (count % SYNC_CONTACT_PAGE_COUNT == 0) ? (count / SYNC_CONTACT_PAGE_COUNT)
                : (count / SYNC_CONTACT_PAGE_COUNT + 1);
        int start = 0;
        // A failed page sets the error flag but does not end the loop; only a stop request does.
        while (start < pageCount && !checkIsCanceledAndComplete()) {
            getContactsByPage(start * SYNC_CONTACT_PAGE_COUNT,
                    SYNC_CONTACT_PAGE_COUNT, syncFilter);
            start++;
        }
    }

    /**
     * Reports whether the device profile has a raw contact with no account type, that is, a local
     * profile the user made. Any SQLException is treated as no profile.
     */
    private boolean isProfileExist() {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            String selection = RawContacts.ACCOUNT_TYPE + " is null";
            cursor = mContext.getContentResolver().query(
                    Profile.CONTENT_RAW_CONTACTS_URI,
                    new String[] {
                        Profile._ID
                    }, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (SQLException e) {
            HwLog.w(TAG, "isProfileExist,SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "isProfileExist?" + isExist);
        }
        return isExist;
    }

    /**
     * Sends one batch request for all contacts in the list that have a URN and merges the returned
     * handles through applyConnetion. On failure the error flag is set and the contacts keep no
     * email or phone.
     */
    private void fetchContactConnections(LinkedInContacts linkedInContacts) {
        HwLog.i(TAG, "fetchContactConnections,mStopUpdate=" + mStopUpdate);
        if (mStopUpdate) {
            return;
        }
        List<Contact> rawContacts = linkedInContacts.mRawContacts;
        int count = rawContacts == null ? 0 : rawContacts.size();
        if (count != 0) {
            String url = getUrl4FetchingConnections(rawContacts);

            Map<String, String> requestHeaders =
                    new HashMap<String, String>(INIT_CAPACITY_ONE);
            requestHeaders.put("X-RestLi-Protocol-Version", PROTOCOL_VERSION);

            JSONObject jobj = LIApiCallHelper.getInstance(mContext).requestSync(url,
                    requestHeaders);
            if (jobj == null) {// failed.
                mUpdateHasError = true;
                HwLog.i(TAG, "fetchAndSaveContactConnections,result is null");
                return;
            } else {
                processConnectionsFetched(linkedInContacts, jobj);
            }
        }
    }

    /**
     * Each contact is written in its own batch. The list is created once here and cleared inside
     * insertToDatabase for every contact, so one contact's failure does not undo the others. A
     * null list writes nothing.
     */
    private void saveContacts(List<Contact> parsedContacts) {
        if (parsedContacts != null) {
            int count = parsedContacts.size();
            HwLog.i(TAG, "saveContacts,count=" + count);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (int index = 0; index < count; index++) {
                Contact contact = parsedContacts.get(index);
                insertToDatabase(ops, contact);
            }
        }
    }

    /**
     * Downloads each contact's photo to a file named by its social id under the helper's root
     * path, then copies it into the contact's display-photo row. Returns early without marking
     * anything when stopped or when there is no photo helper.
     */
    private void fetchAndSaveContactPhotos(List<Contact> parsedContacts) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "fetchContactConnections,mStopUpdate=" + mStopUpdate);
        }
        if (mStopUpdate || mContactPhotoUtils == null) {
            return;
        }
        int count = parsedContacts == null ? 0 : parsedContacts.size();

        int tryTimes;
        byte[] buffer = new byte[DOWN_LOAD_BUFFER_SIZE];
        Contact contact;
        // The list starts as a copy of all contacts, and each contact whose photo is saved, or
        // that has no photo to fetch, is removed. Whatever remains has its stored last-modified
        // time reset to 0 afterwards.
        List<Contact> contactsSaveFailed = parsedContacts == null ?
                new ArrayList<Contact>(0) : new ArrayList<Contact>(parsedContacts);
        for (int index = 0; index < count && !mStopUpdate; index++) {
            contact = parsedContacts.get(index);
            // A contact without a photo URL or id has nothing to fetch. It is taken off the failed
            // list so its sync3 value is left alone.
            if (TextUtils.isEmpty(contact.photoUrl) || contact.socialId == null) {
                contactsSaveFailed.remove(contact);
                continue;
            }
            String photoUrl = contact.photoUrl;
            InputStream in = null;
            BufferedOutputStream out = null;
            int len;
            // The file is named after the social id, so a later download for the same contact
            // overwrites the earlier file.
            File photoFile = new File(mContactPhotoUtils.getRootFilePath(mContext),
                    contact.socialId);
            // retry the download on failure
            for (tryTimes = 0; tryTimes < CONNECTION_TRY_TIMES; tryTimes++) {
                HttpURLConnection conn = null;
                try {
                    URL imgUrl = new URL(photoUrl);
                    conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.setConnectTimeout(CONNECTION_TIME_OUT);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    // Any status other than 200 moves straight to the next attempt, with no pause.
                    // After three such answers the contact stays on the failed list.
                    if (conn.getResponseCode() == 200) {
                        in = conn.getInputStream();
                        out = new BufferedOutputStream(new FileOutputStream(photoFile));

                        while ((len = in.read(buffer)) != -1)
                        {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        processPhotoFetched(photoFile, contact);
                        // photo saved, drop it from the failed list
                        contactsSaveFailed.remove(contact);
                        break;// success
                    } else {
                        continue;// reconnect.
                    }
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught before IOException and is not followed by
                    // the pause, so these attempts repeat without waiting.
                    HwLog.e(TAG, "fetchAndSaveContactPhotos FileNotFoundException");
                } catch (IOException e) {
                    HwLog.e(TAG, "fetchAndSaveContactPhotos, IOException. try times:"
                            + (tryTimes + 1));
                    if ((tryTimes + 1) < CONNECTION_TRY_TIMES) {
                        SystemClock.sleep(WAITING_TIME_AFTER_CONNECT_FAILED);
                    }
                } finally {
                    // Both streams are closed after every attempt, whether it succeeded or failed.
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
        }

        // Resetting sync3 to 0 makes these contacts differ from the server time, so the next
        // incremental update refetches them along with their photos.
        markPhotoUpdateFailed(contactsSaveFailed);
    }

    /**
     * Close failures are logged and swallowed so that cleanup in a finally block never replaces
     * the exception being handled.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwLog.w(TAG, "io exception when close stream.");
            }
        }
    }

    /**
     * remove contacts of the given account type.
     * 
     * @param accountType
     * @return number
     */
    private int removeContactsInAccountType(Context context, String accountType) {
        Uri uri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(DELETE_ACTION_KEY, DELETE_ACTION_VALUE_LINKEDIN_UNASSOCIATE)
                .build();
        String selection = RawContacts.ACCOUNT_TYPE + "=?";
        String[] selectionArgs = new String[] {
                accountType
        };

        int result = context.getContentResolver().delete(uri, selection, selectionArgs);
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "removeContactsInAccountType,result:" + result);
        }
        return result;
    }

    /**
     * Returns null without touching the database when the contact has neither a first nor a last
     * name. checkAccountAvailable then does nothing and a null name is saved.
     */
    private String getProfileNameByTempInsert(Contact contact) {
        String displayName = null;
        if (contact != null && (!TextUtils.isEmpty(contact.firstName) ||
                !TextUtils.isEmpty(contact.lastName))) {
            insertLinkedinProfileForName(contact);
            // Passing true limits the read to profile raw contacts of this account type, so the
            // local profile's own name is not returned instead.
            displayName = getProfileDisplayName(true);
            deleteLinkedProfile();
        }
        return displayName;
    }

    /**
     * Returns the display name from the first matching profile raw contact, or null when there is
     * none or the query fails. No sort order is given, so with several matches the provider
     * decides which row comes first.
     */
    private String getProfileDisplayName(boolean onlyFromLinkedInAccount) {
        String displayName = null;
        Cursor rawCursor = null;
        String selection = null;
        String[] selectionArgs = null;
        if (onlyFromLinkedInAccount) {
            selection = RawContacts.ACCOUNT_TYPE + "=?";
            selectionArgs = new String[] {
                "com.android.huawei.social.linkedin"
            };
        }
        try {
            rawCursor = mContext.getContentResolver().query(Profile.CONTENT_RAW_CONTACTS_URI,
                    new String[] {
                        Profile.DISPLAY_NAME
                    }, selection, selectionArgs, null);
            if (rawCursor != null && rawCursor.moveToFirst()) {
                displayName = rawCursor.getString(0);
            }
        } catch (SQLException e) {
            HwLog.w(TAG, "getProfileDisplayName,SQLException:");
        } finally {
            if (rawCursor != null) {
                rawCursor.close();
            }
        }
        return displayName;
    }

    /**
     * check whether the update task is canceled.
     */
    private boolean checkIsCanceledAndComplete() {
        return mStopUpdate;
    }

    /**
     * get contacts by paging, with start, and count.
     * 
     * @param start
     * @param count
     * @param filter
     */
    private void getContactsByPage(int start, int count, SyncFilter filter) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "getContactsByPage.start=" + start + ",count=" + count);
        }
        String url = buildUrlForPagingContact(start, count);
        JSONObject result = LIApiCallHelper.getInstance(mContext).requestSync(url);

        if (result == null) {
            // failed fetch.
            mUpdateHasError = true;
            HwLog.d(TAG, "getContactsByPage, result is null");
            return;
        }

        // handle Contacts.
        parseAndSaveContacts(result, filter);
    }

    /**
     * build the url to request connection info.
     */
    private String getUrl4FetchingConnections(List<Contact> rawContacts) {
        int count = rawContacts == null ? 0 : rawContacts.size();
        StringBuilder sb = new StringBuilder();
        sb.append("List(");
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(rawContacts.get(i).linkedInUrn)) {
                String id = rawContacts.get(i).linkedInUrn.
                        replaceAll(":", "%3A");
                sb.append(id).append(',');
            }
        }
        sb.setLength(sb.length() - 1);
        sb.append(')');
        // do not use Uri.Builder when handling urn parameter.
        StringBuilder url = new StringBuilder();
        url.append(mApiHost).append(API_VERSION).append("/clientAwareMemberHandles")
                .append("?q=members").append("&members=")
                .append(sb.toString()).append("&projection=")
                .append(GET_PRIMARY_CONNECTION_PROJECTION);
        return url.toString();
    }

    /**
     * process the result from server.
     */
    private void processConnectionsFetched(LinkedInContacts linkedInContacts, JSONObject jobj) {
        List<ConnectionInfo> results =
                LIResponseParser.getConnectionsInfo(jobj);
        if (results == null) {
            mUpdateHasError = true;
            HwLog.e(TAG, "processConnectionsFetched,parse result is null");
            return;
        }

        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "processConnectionsFetched,return count:" + results.size());
        }
        linkedInContacts.applyConnetion(results);
    }

    /**
     * insert contact into database.
     * 
     * @param ops
     * @param contact
     */
    private void insertToDatabase(ArrayList<ContentProviderOperation> ops, Contact contact) {
        if (contact.isEmpty()) {
            return;
        }

        // Save account information, the user's name, and contact information
        ops.clear();
        // The batch is applied in order, so every data insert below uses a back-reference to
        // operation 0 to get the new raw contact's id.
        Uri rawContactUri = contact.isProfile ? Profile.CONTENT_RAW_CONTACTS_URI
                : RawContacts.CONTENT_URI;
        Uri dataUri = contact.isProfile ? Uri.withAppendedPath(Profile.CONTENT_URI,
                RawContacts.Data.CONTENT_DIRECTORY) :
                ContactsContract.Data.CONTENT_URI;
        ContentProviderOperation.Builder riOp = ContentProviderOperation
                .newInsert(rawContactUri)
                .withValue(RAW_CONTACT_SOCIAL_ID, contact.socialId)
                .withValue(RAW_CONTACT_LAST_MODIFIED, contact.lastModified);
        if (!contact.isProfile) {
            // The account name comes from the value saved by fetchUserProfile, so contacts are
            // stored under the same name as the group.
            riOp.withValue(RawContacts.ACCOUNT_TYPE, "com.android.huawei.social.linkedin")
                    .withValue(RawContacts.ACCOUNT_NAME,
                            SocialUtils.getLinkedInAccountName(mContext));
        }
        ops.add(riOp.build());

        // Name
        if (!TextUtils.isEmpty(contact.firstName) || !TextUtils.isEmpty(contact.lastName)) {
            ops.add(ContentProviderOperation.newInsert(dataUri)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.FAMILY_NAME, contact.lastName)
                    .withValue(StructuredName.GIVEN_NAME, contact.firstName).build());
        }

        // Organization
        if (!TextUtils.isEmpty(contact.company) || !TextUtils.isEmpty(contact.positionTitle)) {
            ops.add(ContentProviderOperation.newInsert(dataUri)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, contact.company)
                    .withValue(Organization.TITLE, contact.positionTitle).build());
        }

        // Phone
        if (!TextUtils.isEmpty(contact.phoneNumber)) {
            ops.add(ContentProviderOperation.newInsert(dataUri)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, contact.phoneNumber)
                    .withValue(Phone.TYPE, Phone.TYPE_OTHER).build());
        }

        // Add profile url, only for contact, not for profile
        if (!contact.isProfile && !TextUtils.isEmpty(contact.profileUrl)) {
            ops.add(ContentProviderOperation.newInsert(dataUri)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, "vnd.hwcontacts.cursor.item/profile_url")
                    .withValue(Data.DATA1, contact.profileUrl).build());
        }

        // Email
        if (!TextUtils.isEmpty(contact.email)) {
            ops.add(ContentProviderOperation.newInsert(dataUri)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, contact.email)
                    .withValue(Email.TYPE, Email.TYPE_OTHER).build());
        }

        try {
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (OperationApplicationException e1) {
            HwLog.e(TAG, "insertToDatabase,OperationApplicationException");
        } catch (RemoteException e2) {
            HwLog.e(TAG, "insertToDatabase,RemoteException");
        }
    }

    /**
     * FileProvider Uri has been temporarily saved in contact parameter.
     * update the value.
     */
    private void processPhotoFetched(File photoFile, Contact contact) {
        Uri uri = null;
        if (mContactPhotoUtils != null) {
            uri = mContactPhotoUtils.getUriByFileProvider(mContext,
                    "com.android.contacts.files", photoFile);
        }
        contact.photoFileUri = uri;
        savePhoto2Database(contact);
    }

    /**
     * for contacts update photo failed, set it to be modified again,
     * last updated time is set to be 0.
     * 
     * @param contactsSaveFailed
     */
    private void markPhotoUpdateFailed(List<Contact> contactsSaveFailed) {
        if (contactsSaveFailed == null || contactsSaveFailed.size() == 0) {
            return;
        }
        int count = contactsSaveFailed.size();
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "markPhotoUpdateFailed,count:" + count);
        }
        StringBuilder selection = new StringBuilder();
        selection.append(RAW_CONTACT_SOCIAL_ID).append(" IN (");
        List<String> selectionArgs = new ArrayList<String>(count);

        Contact contact;
        for (int i = 0; i < count; i++) {
            contact = contactsSaveFailed.get(i);
            if (!TextUtils.isEmpty(contact.socialId)) {
                selection.append("?,");
                selectionArgs.add(contact.socialId);
            }
        }
        selection.setLength(selection.length() - 1);
        selection.append(")");
        ContentValues values = new ContentValues();
        values.put(RAW_CONTACT_LAST_MODIFIED, 0L);
        mContext.getContentResolver().update(RawContacts.CONTENT_URI, values,
                selection.toString(), selectionArgs.toArray(new String[0]));
    }

    /**
     * Writes the profile raw contact used only to compute a display name. It has the account type,
     * the fixed account name "LinkedIn" and one name row joined by back-reference.
     * deleteLinkedProfile removes it straight afterwards.
     */
    private void insertLinkedinProfileForName(Contact contact) {
        if (contact == null) {
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
                INIT_CAPACITY_TWO);
        ContentProviderOperation.Builder riOp = ContentProviderOperation
                .newInsert(Profile.CONTENT_RAW_CONTACTS_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, "com.android.huawei.social.linkedin")
                .withValue(RawContacts.ACCOUNT_NAME, "LinkedIn");
        ops.add(riOp.build());

        // Name
        Uri dataUri = Uri.withAppendedPath(Profile.CONTENT_URI, RawContacts.Data.CONTENT_DIRECTORY);
        ops.add(ContentProviderOperation.newInsert(dataUri)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.FAMILY_NAME, contact.lastName)
                .withValue(StructuredName.GIVEN_NAME, contact.firstName).build());

        ContentResolver cr = mContext.getContentResolver();
        try {
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (OperationApplicationException e1) {
            HwLog.e(TAG, "insertLinkedinProfileForName,OperationApplicationException");
        } catch (RemoteException e2) {
            HwLog.e(TAG, "insertLinkedinProfileForName,RemoteException");
        }
    }

    /**
     * delete linked account profile only its name.
     */
    private void deleteLinkedProfile() {
        String selection = RawContacts.ACCOUNT_TYPE + "=?";
        String[] selectionArgs = new String[] {
                "com.android.huawei.social.linkedin"
        };

        Uri uri = Profile.CONTENT_RAW_CONTACTS_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(DELETE_ACTION_KEY, DELETE_ACTION_VALUE_LINKEDIN_SYNC)
                .build();
        try {
            mContext.getContentResolver().delete(uri, selection, selectionArgs);
        } catch (SQLException e) {
            HwLog.e(TAG, "deleteLinkedProfile,SQLException");
        }
    }

    /**
     * build url for get connection.
     * 
     * @param start
     * @param count
     * @return
     */
    private String buildUrlForPagingContact(int start, int count) {
        Uri.Builder builder = Uri.parse(mApiHost).buildUpon();
        builder.appendPath(API_VERSION);
        builder.appendPath("connections");
        builder.appendQueryParameter("q", "viewer");
        builder.appendQueryParameter("start", String.valueOf(start));
        builder.appendQueryParameter("count", String.valueOf(count));
        builder.appendQueryParameter("projection", GET_ALL_CONNECTION_PROJECTION);
        return builder.build().toString();
    }

    /**
     * parse a page of contacts and save them.
     */
    private void parseAndSaveContacts(JSONObject jobj, SyncFilter filter) {
        List<Contact> parsedContacts = LIResponseParser.parseContacts(jobj, mContext);
        if (parsedContacts == null) {
            // failed
            HwLog.i(TAG, "parseAndSaveContacts,parse contacts,return null");
            mUpdateHasError = true;
            return;
        }
        int size = parsedContacts.size();
        if (size == 0) {
            HwLog.i(TAG, "parseAndSaveContacts,parse contacts return count 0");
            return;
        }

        // connection info.
        LinkedInContacts linkedInContacts = new LinkedInContacts(parsedContacts, filter);
        fetchContactConnections(linkedInContacts);

        // mUpdateHasError covers the whole run. Once any earlier step of this run has failed,
        // later pages are still requested but not stored.
        if (!mUpdateHasError && !mStopUpdate) {
            linkedInContacts.filterWithConnection();
            // save contacts to database
            saveContacts(linkedInContacts.mRawContacts);
            // get photos
            fetchAndSaveContactPhotos(linkedInContacts.mRawContacts);
        }
    }

    /**
     * save linkedIn photo to database.
     */
    private void savePhoto2Database(Contact contact) {
        Uri uri = contact.isProfile ? Profile.CONTENT_RAW_CONTACTS_URI : RawContacts.CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[] {
                        RawContacts._ID
                    },
                    RAW_CONTACT_SOCIAL_ID + "=?",
                    new String[] {
                        contact.socialId
                    }, null);
            long rawId = -1;
            if (cursor != null && cursor.moveToNext()) {
                try {
                    rawId = cursor.getLong(0);
                } catch (NumberFormatException e) {
                    HwLog.w(TAG, "savePhoto2Database, got "
                            + "NumberFormatException when get long from cursor");
                }
            }
            if (rawId == -1) {
                return;
            }
            // The display-photo URI is built from RawContacts.CONTENT_URI for both profile and
            // regular contacts.
            Uri dataUri = Uri.withAppendedPath(
                    ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                    RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
            if (mContactPhotoUtils != null) {
                mContactPhotoUtils.savePhotoFromUriToUri(mContext, contact.photoFileUri, dataUri,
                        true);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get the linkedin data which is updated from the linkedin web. then
     * delete the linkedin contacts which has been deleted in the web, update
     * the linkedin contacts in huawei server
     */
    private void getLastUpdatedTimeFromServer() {
        String url = mApiHost + API_VERSION +
                "/connections?q=viewer&projection=(elements*(to~(id%2ClastModified)))";
        JSONObject result = LIApiCallHelper.getInstance(mContext).requestSync(url);
        if (result == null) {
            HwLog.e(TAG, "getLastUpdatedTimeFromServer,result=null");
            mUpdateHasError = true;
            return;
        }

        onLastUpdateFetched(result);
    }

    /**
     * get time parsed from server, and then compare with saved.
     */
    private void onLastUpdateFetched(JSONObject jsonObject) {
        // checkForCancel
        if (checkIsCanceledAndComplete()) {
            return;
        }

        Map<String, Long> parsedResult = LIResponseParser.parseLastUpdateContacts(jsonObject);
        if (parsedResult == null) {
            HwLog.e(TAG, "onLastUpdateFetched,parse but return null");
            mUpdateHasError = true;
            return;
        }
        int count = parsedResult.size();
        if (count == 0) {
            HwLog.i(TAG, "onLastUpdateFetched,count is 0");
            return;
        }
        HwLog.i(TAG, "onLastUpdateFetched,the count return by server:" + count);

        List<String> updatedIds = new ArrayList<String>(INIT_CAPACITY_ONE);
        List<String> deletedIds = new ArrayList<String>(INIT_CAPACITY_ONE);
        getUpdateContactIds(parsedResult, updatedIds, deletedIds);

        removeContactsBySocialIds(deletedIds);
        removeContactsTempDeleted();

        getUpdateContactsInfoFromServer(updatedIds);
    }

    /**
     * get selection.
     */
    private String getSelection() {
        StringBuilder sb = new StringBuilder();
        sb.append(RawContacts.ACCOUNT_TYPE).append('=').append('"')
                .append("com.android.huawei.social.linkedin").append('"')
                .append(" AND ")
                .append(RawContacts.DELETED)
                .append("=0");
        return sb.toString();
    }

    /**
     * get all connections returned by server, then compare with local
     * contacts, whether modify time is updated.
     */
    private void getUpdateContactIds(Map<String, Long> parsedResult,
            List<String> updatedIds, List<String> deletedIds) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[] {
                            RAW_CONTACT_SOCIAL_ID, RAW_CONTACT_LAST_MODIFIED
                    },
                    getSelection(), null,
                    RAW_CONTACT_SOCIAL_ID);
            if (cursor == null) {
                return;
            }
            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "getUpdateContactIds, account contacts in local count:" +
                        cursor.getCount());
            }

            String socialId;
            // Declared outside the loop, so if reading a row's time throws, that row is compared
            // using the value left from the previous row.
            long timeSaved = -1;
            Long timeServer;
            while (cursor.moveToNext()) {
                socialId = cursor.getString(0);
                try {
                    timeSaved = cursor.getLong(1);
                } catch (NumberFormatException e) {
                    HwLog.w(TAG, "getUpdateContactIds, got "
                            + "NumberFormatException when get long from cursor");
                }
                timeServer = parsedResult.remove(socialId);
                if (timeServer == null) {// deleted
                    deletedIds.add(socialId);
                } else {
                    // compare with last modify time
                    if (timeServer.longValue() != timeSaved) {
                        updatedIds.add(socialId);
                    }
                }
            }
            // ids left only on the server are new, put in updatedIds
            if (parsedResult.size() > 0) {
                Iterator<String> it = parsedResult.keySet().iterator();
                while (it.hasNext()) {
                    socialId = it.next();
                    updatedIds.add(socialId);
                }
            }
            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "getUpdateContactIds,updatedIds=" + updatedIds +
                        "deletedIds=" + deletedIds);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param socialIds
     */
    private void removeContactsBySocialIds(List<String> socialIds) {
        if (socialIds == null || socialIds.size() == 0) {
            return;
        }
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "removeContactsBySocialIds,count:" + socialIds.size());
        }
        StringBuilder selection = new StringBuilder();
        selection.append(RawContacts.ACCOUNT_TYPE).append("=?")
                .append(" AND ").append(RAW_CONTACT_SOCIAL_ID).append(" IN (");
        int count = socialIds.size();
        String[] selectionArgs = new String[count + 1];
        selectionArgs[0] = "com.android.huawei.social.linkedin";
        for (int i = 0; i < count; i++) {
            selection.append("?,");
            selectionArgs[i + 1] = socialIds.get(i);
        }
        selection.setLength(selection.length() - 1);
        selection.append(')');

        Uri uri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(DELETE_ACTION_KEY, DELETE_ACTION_VALUE_LINKEDIN_SYNC)
                .build();
        mContext.getContentResolver().delete(uri, selection.toString(), selectionArgs);
    }

    /**
     * delete contacts with flag DELETED = 1.
     */
    private void removeContactsTempDeleted() {
        Uri uri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(DELETE_ACTION_KEY, DELETE_ACTION_VALUE_LINKEDIN_SYNC)
                .build();
        StringBuilder selection = new StringBuilder();
        selection.append(RawContacts.ACCOUNT_TYPE).append("=?")
                .append(" AND ").append(RawContacts.DELETED).append("=1");
        mContext.getContentResolver().delete(uri, selection.toString(),
                new String[] {
                    "com.android.huawei.social.linkedin"
                });
    }

    /**
     * get update contacts information from server.
     */
    private void getUpdateContactsInfoFromServer(List<String> updatedIds) {
        if (updatedIds == null || updatedIds.size() == 0) {
            return;
        }
        int totalCount = updatedIds.size();
        int pageCount = totalCount % SYNC_CONTACT_PAGE_COUNT == 0 ?
                totalCount / SYNC_CONTACT_PAGE_COUNT : totalCount / SYNC_CONTACT_PAGE_COUNT + 1;
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "getUpdateContactsInfoFromServer,totalCount=" + totalCount +
                    ",pageCount=" + pageCount);
        }
        SyncFilter filter = SyncFilter.getFilter(mContext);
        for (int i = 0; i < pageCount; i++) {
            getIndicatedContactsByPage(updatedIds, i * SYNC_CONTACT_PAGE_COUNT,
                    SYNC_CONTACT_PAGE_COUNT, filter);
        }
    }

    /**
     * get a page of certain contacts from the server.
     */
    private void getIndicatedContactsByPage(List<String> updatedIds, int startIndex,
            int count, SyncFilter filter) {
        int lCount = count;
        if (startIndex + lCount > updatedIds.size()) {
            lCount = updatedIds.size() - startIndex;
        }
        String url = buildUrlForIndicatedContactsPage(updatedIds, startIndex, lCount);

        Map<String, String> requestHeaders = new HashMap<String, String>(INIT_CAPACITY_ONE);
        requestHeaders.put("X-RestLi-Protocol-Version", PROTOCOL_VERSION);

        JSONObject result = LIApiCallHelper.getInstance(mContext).requestSync(url, requestHeaders);

        if (result == null) {
            HwLog.e(TAG, "getIndicatedContactsByPage,return null");
            mUpdateHasError = true;
            return;
        }
        onIndicatedContactsFetched(result, filter);
    }

    /**
     * build url for paging.
     */
    private String buildUrlForIndicatedContactsPage(List<String> updatedIds, int startIndex,
            int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("List(");
        int end = startIndex + count;
        for (int i = startIndex; i < end; i++) {
            sb.append("(id:").append(updatedIds.get(i)).append(")")
                    .append(',');
        }
        sb.setLength(sb.length() - 1);
        sb.append(")");

        Uri.Builder base = Uri.parse(mApiHost).buildUpon();
        base.appendPath(API_VERSION);
        base.appendPath("people");
        base.appendQueryParameter("ids", sb.toString());// "List((id:{id-1}),(id:{id-2}),...)");
        base.appendQueryParameter("projection", GET_INDICATED_CONNECTIONS_PROJECTION);
        String origin = base.build().toString();
        String result = Uri.decode(origin);
        return result;
    }

    /**
     * get indicated contacts.
     */
    private void onIndicatedContactsFetched(JSONObject jobj, SyncFilter filter) {
        if (mStopUpdate) {
            return;
        }
        List<Contact> parsedContacts =
                LIResponseParser.parseIndicatedContacts(jobj, mContext);
        if (parsedContacts == null) {
            HwLog.e(TAG, "onIndicatedContactsFetched,parse result is null");
            mUpdateHasError = true;
            return;
        }
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "onIndicatedContactsFetched,parse result count:" + parsedContacts.size());
        }

        if (parsedContacts.size() == 0) {
            return;
        }

        LinkedInContacts linkedInContacts = new LinkedInContacts(parsedContacts, filter);
        fetchContactConnections(linkedInContacts);

        if (!mUpdateHasError && !mStopUpdate) {
            linkedInContacts.filterWithConnection();
            // remove related contacts
            removeContacts(linkedInContacts.mRawContacts);
            // save contacts
            saveContacts(linkedInContacts.mRawContacts);
            fetchAndSaveContactPhotos(linkedInContacts.mRawContacts);
        }
    }

    /**
     * remove contacts by related ids.
     * @param contacts
     */
    private void removeContacts(List<Contact> contacts) {
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        int count = contacts.size();

        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "removeContactsInBackground,count:" + count);
        }
        List<String> socialIds = new ArrayList<String>(count);
        Contact contact;
        for (int i = 0; i < count; i++) {
            contact = contacts.get(i);
            if (!TextUtils.isEmpty(contact.socialId)) {
                socialIds.add(contact.socialId);
            }
        }
        removeContactsBySocialIds(socialIds);
    }

    /**
     * clear the sync shared preferences.
     */
    private void clearSharedPreference() {
        SharedPreferences sp = SharePreferenceUtil.getDefaultSpDe(mContext);
        Editor editor = sp.edit();
        editor.remove(mContext.getString(R.string.account_sync_contacts_scope));
        editor.remove(mContext.getString(R.string.account_sync_data_usage_type));
        editor.apply();
    }

    /**
     * get single contact.
     */
    private void getOneContactFromServer(String socialId, boolean isProfile, boolean isContactjoined) {
        String url = buildUrlForOneContact(socialId);
        Map<String, String> requestHeaders = new HashMap<String, String>(INIT_CAPACITY_ONE);
        requestHeaders.put("X-RestLi-Protocol-Version", PROTOCOL_VERSION);

        JSONObject result = LIApiCallHelper.getInstance(mContext).requestSync(url, requestHeaders);

        if (result == null) {
            HwLog.i(TAG, "getOneContactFromServer,result is null");
            mUpdateHasError = true;
            return;
        }
        Contact contact = LIResponseParser.parseOneContact(result, mContext);
        if (contact == null) {
            HwLog.e(TAG, "getOneContactFromServer contact is null");
            mUpdateHasError = true;
            return;
        }

        long timeServer = contact.lastModified;
        long timeLocal = getLastUpdateTimestampSaved(socialId, isProfile);
        if (timeServer != timeLocal) {
            getConnectionsForOneIndicateContact(contact);
            updateContact2Database(contact, isProfile, isContactjoined);
            updatePhotoForOneIndicateContact(contact, isProfile);
        }
    }

    /**
     * get connections info for one indicate contact.
     */
    private void getConnectionsForOneIndicateContact(Contact contact) {
        if (contact == null) {
            return;
        }

        List<Contact> contacts = new ArrayList<Contact>(INIT_CAPACITY_ONE);
        contacts.add(contact);
        String url = getUrl4FetchingConnections(contacts);

        Map<String, String> requestHeaders =
                new HashMap<String, String>(INIT_CAPACITY_ONE);
        requestHeaders.put("X-RestLi-Protocol-Version", PROTOCOL_VERSION);

        JSONObject jobj = LIApiCallHelper.getInstance(mContext).requestSync(url, requestHeaders);

        if (jobj == null) {// failed.
            mUpdateHasError = true;
            HwLog.e(TAG, "getConnectionsForOneIndicateContact");
            return;
        }

        List<ConnectionInfo> results = LIResponseParser.getConnectionsInfo(jobj);
        if (results == null) {
            mUpdateHasError = true;
            HwLog.e(TAG, "getConnectionsForOneIndicateContact connectionInfoList is null");
            return;
        }
        int infoCount = results.size();
        ConnectionInfo info;
        String type;
        for (int i = 0; i < infoCount; i++) {
            info = results.get(i);
            type = info.type;
            if ("EMAIL".equalsIgnoreCase(type)) {
                contact.email = info.connection;
            } else if ("PHONE".equalsIgnoreCase(type)) {
                contact.phoneNumber = info.connection;
            }
        }
    }

    /**
     * build url to get one indicated contact.
     * @param socialId
     * @return
     */
    private String buildUrlForOneContact(String socialId) {
        Uri.Builder base = Uri.parse(mApiHost).buildUpon();
        base.appendPath(API_VERSION);
        base.appendPath("people");
        base.appendPath("(id:" + socialId + ")");
        base.appendQueryParameter("projection", GET_ONE_INDICATED_CONNECTION_PROJECTION);
        String origin = base.build().toString();
        String result = Uri.decode(origin);
        return result;
    }

    /**
     * get the saved update time.
     */
    private long getLastUpdateTimestampSaved(String socialId, boolean isProfile) {
        long result = -1;
        if (TextUtils.isEmpty(socialId)) {
            return result;
        }
        Uri rawContactUri = isProfile ? Profile.CONTENT_RAW_CONTACTS_URI
                : RawContacts.CONTENT_URI;
        final String[] projection = new String[] {
                RAW_CONTACT_LAST_MODIFIED
        };
        StringBuilder selection = new StringBuilder();
        selection.append(RawContacts.ACCOUNT_TYPE).append("=? AND ").append(RAW_CONTACT_SOCIAL_ID)
                .append("=?");
        String[] selectionArgs = new String[] {
                "com.android.huawei.social.linkedin",
                socialId
        };

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(rawContactUri, projection, selection.toString(), selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    result = cursor.getLong(0);
                } catch (NumberFormatException e) {
                    HwLog.w(TAG, "getLastUpdateTimestampSaved, got "
                            + "NumberFormatException when get long from cursor");
                }
            }
        } catch (SQLException e) {
            HwLog.e(TAG, "getLastUpdateTimestampSaved,SQLException:");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * update contact in db.
     * @param contact
     * @param isProfile
     * @param isContactjoined
     */
    private void updateContact2Database(Contact contact, boolean isProfile, boolean isContactjoined) {
        Contact contactStored = getRawContactBySocialId(contact.socialId, isProfile);
        if (contactStored == null || contactStored.rawContactId == -1) {
            return;
        }
        Uri dataUri = isProfile ? Uri.withAppendedPath(Profile.CONTENT_URI,
                RawContacts.Data.CONTENT_DIRECTORY) : ContactsContract.Data.CONTENT_URI;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
                INIT_CAPACITY_FOUR);

        updateName(ops, contactStored, contact, isContactjoined, dataUri);
        updateCompanyAndTitle(ops, contactStored, contact, dataUri);
        updatePhoneNumber(ops, contactStored, contact, dataUri);
        updateEmailAddress(ops, contactStored, contact, dataUri);
        Uri rawContactUri = isProfile ? Profile.CONTENT_RAW_CONTACTS_URI : RawContacts.CONTENT_URI;
        // The time update comes last in the same batch, so sync3 moves forward together with the
        // data rows. If the batch fails, the stored time is unchanged and a later run tries again.
        ops.add(ContentProviderOperation.newUpdate(rawContactUri)
                .withSelection(RawContacts._ID + "=?", new String[] {
                        String.valueOf(contactStored.rawContactId)
                })
                .withValue(RAW_CONTACT_LAST_MODIFIED, contact.lastModified).build());

        try {
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (OperationApplicationException e1) {
            HwLog.e(TAG, "updateContact2Database,OperationApplicationException");
        } catch (RemoteException e2) {
            HwLog.e(TAG, "updateContact2Database,RemoteException");
        }
    }

    /**
     * Stored empty and new non-empty inserts a name row, and both empty does nothing. Stored
     * non-empty and new empty deletes the row; both non-empty updates it. For a joined contact the
     * update writes the stored names back, so the name already on the device is kept. The insert
     * sets the raw contact id directly because the raw contact already exists.
     */
    private void updateName(ArrayList<ContentProviderOperation> ops, Contact contactStored,
            Contact contact,
            boolean isContactjoined,
            Uri dataUri) {
        Builder builder = null;
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(contactStored.rawContactId);
        if (TextUtils.isEmpty(contactStored.firstName) && TextUtils.isEmpty(contactStored.lastName)) {
            if (!TextUtils.isEmpty(contact.firstName) || !TextUtils.isEmpty(contact.lastName)) {
                builder = ContentProviderOperation.newInsert(dataUri)
                        .withValue(Data.RAW_CONTACT_ID, contactStored.rawContactId)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.GIVEN_NAME, contact.firstName)
                        .withValue(StructuredName.FAMILY_NAME, contact.lastName);

            }
        } else {
            // The mimetype argument is filled only in this branch, the only one whose operations
            // use UPDATE_SELECTION.
            selectionArgs[1] = StructuredName.CONTENT_ITEM_TYPE;
            if (TextUtils.isEmpty(contact.firstName) && TextUtils.isEmpty(contact.lastName)) {
                builder = ContentProviderOperation.newDelete(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs);
            } else {
                builder = ContentProviderOperation.newUpdate(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs)
                        .withValue(StructuredName.GIVEN_NAME,
                                isContactjoined ? contactStored.firstName : contact.firstName)
                        .withValue(StructuredName.FAMILY_NAME,
                                isContactjoined ? contactStored.lastName : contact.lastName);
            }
        }

        if (builder != null) {
            ops.add(builder.build());
        }
    }

    /**
     * Same insert, update and delete rule as updateName, applied to company and title together.
     * There is no joined-contact exception: company and title always take the server values.
     */
    private void updateCompanyAndTitle(ArrayList<ContentProviderOperation> ops,
            Contact contactStored,
            Contact contact,
            Uri dataUri) {
        Builder builder = null;
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(contactStored.rawContactId);
        if (TextUtils.isEmpty(contactStored.company) && TextUtils.isEmpty(contactStored.positionTitle)) {
            if (!TextUtils.isEmpty(contact.company) || !TextUtils.isEmpty(contact.positionTitle)) {
                builder = ContentProviderOperation.newInsert(dataUri)
                        .withValue(Data.RAW_CONTACT_ID, contactStored.rawContactId)
                        .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.COMPANY, contact.company)
                        .withValue(Organization.TITLE, contact.positionTitle);
            }
        } else {
            selectionArgs[1] = Organization.CONTENT_ITEM_TYPE;
            if (TextUtils.isEmpty(contact.company) && TextUtils.isEmpty(contact.positionTitle)) {
                builder = ContentProviderOperation.newDelete(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs);
            } else {
                builder = ContentProviderOperation.newUpdate(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs)
                        .withValue(Organization.COMPANY, contact.company)
                        .withValue(Organization.TITLE, contact.positionTitle);
            }
        }

        if (builder != null) {
            ops.add(builder.build());
        }
    }

    /**
     * Same rule for the phone number. The insert sets no phone type, unlike insertToDatabase,
     * which stores TYPE_OTHER.
     */
    private void updatePhoneNumber(ArrayList<ContentProviderOperation> ops, Contact contactStored,
            Contact contact,
            Uri dataUri) {
        Builder builder = null;
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(contactStored.rawContactId);
        if (TextUtils.isEmpty(contactStored.phoneNumber)) {
            if (!TextUtils.isEmpty(contact.phoneNumber)) {
                builder = ContentProviderOperation.newInsert(dataUri)
                        .withValue(Data.RAW_CONTACT_ID, contactStored.rawContactId)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, contact.phoneNumber);
            }
        } else {
            selectionArgs[1] = Phone.CONTENT_ITEM_TYPE;
            if (TextUtils.isEmpty(contact.phoneNumber)) {
                builder = ContentProviderOperation.newDelete(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs);
            } else {
                builder = ContentProviderOperation.newUpdate(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs)
                        .withValue(Phone.NUMBER, contact.phoneNumber);
            }
        }

        if (builder != null) {
            ops.add(builder.build());
        }
    }

    /**
     * Same rule for the email address. An update or delete reaches every email row of the raw
     * contact, since UPDATE_SELECTION matches by mimetype alone.
     */
    private void updateEmailAddress(ArrayList<ContentProviderOperation> ops,
            Contact contactStored,
            Contact contact,
            Uri dataUri) {
        Builder builder = null;
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(contactStored.rawContactId);
        if (TextUtils.isEmpty(contactStored.email)) {
            if (!TextUtils.isEmpty(contact.email)) {
                builder = ContentProviderOperation.newInsert(dataUri)
                        .withValue(Data.RAW_CONTACT_ID, contactStored.rawContactId)
                        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.ADDRESS, contact.email);
            }
        } else {
            selectionArgs[1] = Email.CONTENT_ITEM_TYPE;
            if (TextUtils.isEmpty(contact.email)) {
                builder = ContentProviderOperation.newDelete(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs);
            } else {
                builder = ContentProviderOperation.newUpdate(dataUri)
                        .withSelection(UPDATE_SELECTION, selectionArgs)
                        .withValue(Email.ADDRESS, contact.email);
            }
        }

        if (builder != null) {
            ops.add(builder.build());
        }
    }

    /**
     * update photo and last modify time
     * for one indicate contact, connections info.
     */
    private void updatePhotoForOneIndicateContact(Contact contact, boolean isProfile) {
        if (TextUtils.isEmpty(contact.photoUrl)) {// delete photo.
            long rawId = getRawContactIdBySocialId(contact.socialId, isProfile);
            StringBuilder where = new StringBuilder();
            where.append(Data.MIMETYPE).append("=?").append(" AND ")
                    .append(Photo.RAW_CONTACT_ID).append("=?");
            String[] selectionArgs = new String[] {
                    Photo.CONTENT_ITEM_TYPE,
                    String.valueOf(rawId)
            };
            Uri dataUri = contact.isProfile ? Uri.withAppendedPath(Profile.CONTENT_URI,
                    RawContacts.Data.CONTENT_DIRECTORY) :
                    ContactsContract.Data.CONTENT_URI;
            mContext.getContentResolver().delete(dataUri, where.toString(), selectionArgs);
        } else {
            List<Contact> parsedContacts = new ArrayList<Contact>(INIT_CAPACITY_ONE);
            parsedContacts.add(contact);
            // get photos
            fetchAndSaveContactPhotos(parsedContacts);
        }
    }

    /**
     * return raw id.
     * @param socialId
     * @param isProfile
     * @return
     */
    private long getRawContactIdBySocialId(String socialId, boolean isProfile) {
        long result = -1;
        if (TextUtils.isEmpty(socialId)) {
            return result;
        }
        Uri rawContactUri = isProfile ? Profile.CONTENT_RAW_CONTACTS_URI
                : RawContacts.CONTENT_URI;
        StringBuilder selection = new StringBuilder();
        selection.append(RawContacts.ACCOUNT_TYPE).append("=? AND ")
                .append(RAW_CONTACT_SOCIAL_ID).append("=?");
        String[] selectionArgs = new String[] {
                "com.android.huawei.social.linkedin",
                socialId
        };
        String[] projection = new String[] {
                RawContacts._ID
        };

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(rawContactUri, projection, selection.toString(),
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    result = cursor.getLong(0);
                } catch (NumberFormatException e) {
                    HwLog.w(TAG, "getRawContactIdBySocialId, got "
                            + "NumberFormatException when get long from cursor");
                }
            }
        } catch (SQLException e) {
            HwLog.e(TAG, "getRawContactIdBySocialId,SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * return raw contact from db.
     * @param socialId
     * @param isProfile
     * @return
     */
    private Contact getRawContactBySocialId(String socialId, boolean isProfile) {
        Contact contact = null;
        if (TextUtils.isEmpty(socialId)) {
            return contact;
        }
        Uri rawContactUri = isProfile ? RawContactsEntity.PROFILE_CONTENT_URI :
                RawContactsEntity.CONTENT_URI;
        StringBuilder selection = new StringBuilder();
        selection.append(RawContacts.ACCOUNT_TYPE).append("=? AND ").append(RAW_CONTACT_SOCIAL_ID)
                .append("=?");
        String[] selectionArgs = new String[] {
                "com.android.huawei.social.linkedin",
                socialId
        };

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(rawContactUri, mRawContactsEntityProjection,
                    selection.toString(), selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                contact = new Contact();
                try {
                    contact.rawContactId = cursor.getLong(0);
                } catch (NumberFormatException e) {
                    HwLog.w(TAG, "getRawContactBySocialId, got NumberFormatException when get long from cursor");
                    contact.rawContactId = -1;
                }
                String mimeType = null;
                do {
                    mimeType = cursor.getString(1);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        contact.firstName = cursor.getString(3);
                        contact.lastName = cursor.getString(4);
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        contact.company = cursor.getString(2);
                        contact.positionTitle = cursor.getString(5);
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        contact.phoneNumber = cursor.getString(2);
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        contact.email = cursor.getString(2);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwLog.e(TAG, "getRawContactBySocialId, SQLException:");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Deletes the account's contact groups. It is called from checkAccountAvailable after the
     * account is wiped.
     */
    private void removeLinkedInGroup() {
        String selection = Groups.ACCOUNT_TYPE + "=?";
        String[] selectionArgs = new String[] {
                "com.android.huawei.social.linkedin"
        };
        int deleted = mContext.getContentResolver().delete(Groups.CONTENT_URI, selection, selectionArgs);
        HwLog.i(TAG, false, "removeLinkedInGroup,result:%{public}d", deleted);
    }

    /**
     * When the saved account name is still the default resource string and a different, non-empty
     * name has arrived, the account and its group are dropped. In initAccount and
     * updateAccountData, createLinkedInAccount runs after fetchUserProfile and recreates the group
     * under the newly saved name. An empty name changes nothing.
     */
    private void checkAccountAvailable(String linkedInName) {
        if (!TextUtils.isEmpty(linkedInName)) {
            String existLinkedInName = SocialUtils.getLinkedInAccountName(mContext);
            String defaultName = mContext.getString(R.string.linkedin);
            if (TextUtils.equals(existLinkedInName, defaultName) && !TextUtils.equals(linkedInName, defaultName)) {
                Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "delete_linkedin_account");
                mContext.getContentResolver().delete(uri, null, null);
                removeLinkedInGroup();
            }
        }
    }

    /**
     * Called on the thread that ran the entry point, after the work, with the run's error flag.
     * removeAccount and updateOneIndicatedContact never call it.
     */
    public interface IWorkListener {
        public void onWorkComplete(boolean hasError);
    }
}
