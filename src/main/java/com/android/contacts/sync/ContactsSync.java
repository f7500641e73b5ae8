/*
 * Decides on a worker thread whether the contacts screen should show a tip that cloud contact sync
 * is off or a tip that cloud storage is full, and reports the result on the main thread through
 * SyncStatusLoaded. loadStatus queues run on the thread pool, and run checks the privacy user, the
 * sync apk signature and cloud support before reading the cached switch state and preferences.
 * When the switch is on, run also asks the sync apk to schedule its job. Two receivers keep state
 * current: one updates the cached switch state, the other refreshes the full-storage tip until it
 * is dismissed.
 */
package com.android.contacts.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.android.contacts.ContactsApplication;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hwsdk.ContextF;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HiCloudUtil;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contact.util.CheckApkSignaturesUtil;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.privacyspace.PrivacyUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is used to handle synchronous business logic in the Contacts scenario
 */
public class ContactsSync implements Runnable {
    /**
     * Created eagerly, so every caller shares the same tip flags and receivers; the constructor
     * captures the application context and a main-looper handler.
     */
    private static final ContactsSync INSTANCE = new ContactsSync();
    // Name of the cloud-full flag file and of the matching preference key
    private static final String FILE_FLAG_NOT_EXIST = "tips_cloud_full_exception";
    /**
     * Preference key for the sync-off tip; with no stored value it reads as PRE_TIPS_ALERT, so the
     * tip shows until associateSyncContacts stores AVOID_ALERT.
     */
    private static final String SYNC_TIPS_FILE_NAME = "tips_sync_contacts";
    /**
     * "1" allows a tip, while "2" records that the user has dealt with it and suppresses it on
     * later loads.
     */
    private static final String PRE_TIPS_ALERT = "1";
    private static final String AVOID_ALERT = "2";
    private static final String CONTACTS_SYNC_PKG = "com.huawei.contacts.sync";
    private static final String HI_CLOUD_APK_PKG = "com.huawei.hidisk";
    private static final String ACTION_SWITCH_CHANGED = "com.huawei.android.hicloud.intent.SWITCH_CHANGED";
    private static final String TAG = "ContactsSync";
    /**
     * While true, both is-show getters return false and callRemoteMethodToScheduleJobService
     * returns without scheduling.
     */
    private static boolean sIsInPrivacySpace = false;
    /**
     * Accepted signing digests for the sync apk; checkContactsSync compares against them before
     * anything is loaded from that package.
     */
    private static final String[] SYNC_SHA256_INFOS =
            new String[]{"449387A3C263ADD6A524CAAAA23ACB958247DA5E384ED99879A803283DA1DFF6",
                    "6F36E394A07E81D3FDE9378A0F27B90E65EF6E49FED581D94FE3E86FBF76313A",
                    "B2786029EE6AF2E3FC1882FEDAECF96A7078E45325A182216F6E474C8DC6B990"};
    private Context mContext = null;
    // true show the contacts synchronization switch is off tips, false do not show
    private boolean mIsShowSyncEnableTips = false;
    // true show the cloud service full tips, false do not show
    private boolean mIsShowServiceFullErrorTips = false;
    /**
     * Main-thread listener told when a tip should show; if it is null, the results are only kept
     * in the flags.
     */
    private SyncStatusLoaded mSyncStatusLoaded = null;
    /**
     * Set by releaseReceiverIfNeed and cleared by loadStatus; the task posted by run checks it, so
     * a release made while a load is in progress stops the full-storage receiver from being
     * registered afterwards.
     */
    private boolean mIsFlagReceiverReleased = false;
    private CloudFullBroadcastReceiver mCloudFullBroadcastReceiver = null;
    /**
     * Bound to the main looper so the listener call and receiver registration in run happen on the
     * UI thread.
     */
    private Handler mHandler = null;
    private HiCloudSyncSwitchChangeReceiver mSyncSwitchReceiver = null;

    private ContactsSync() {
        mContext = ContactsApplication.getContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Obtain a single instance for this class.
     *
     * @return the single instance for this class.
     */
    public static final ContactsSync getInstance() {
        return INSTANCE;
    }

    /**
     * Load flag file or share preference on a worker thread, to check the sync status of address book.
     */
    public void loadStatus() {
        // Clears any earlier release so this load may register the full-storage receiver again;
        // run then executes on a pool thread.
        mIsFlagReceiverReleased = false;
        ContactsThreadPool.getInstance().execute(this);
    }

    /**
     * Register HiCloudReceiver.
     */
    public void registerReceiver() {
        HwLog.i(TAG, false, "RegisterReceiver ACTION_CLOUD_SWITCH");
        // The null check keeps repeated calls from registering a second receiver; only senders
        // holding the given permission can deliver the broadcast.
        if (mSyncSwitchReceiver == null) {
            IntentFilter filter = new IntentFilter(ACTION_SWITCH_CHANGED);
            mSyncSwitchReceiver = new HiCloudSyncSwitchChangeReceiver();
            mContext.registerReceiver(mSyncSwitchReceiver, filter,
                    "com.huawei.hicloud.permission.hicloudSync", null);
        }
    }

    /**
     * UnRegister HiCloudReceiver.
     */
    public void unRegisterReceiver() {
        HwLog.i(TAG, false, "UnRegisterReceiver ACTION_CLOUD_SWITCH");
        if (mSyncSwitchReceiver != null) {
            // Only a registered receiver is unregistered, because Context.unregisterReceiver
            // throws IllegalArgumentException for an unknown one.
            mContext.unregisterReceiver(mSyncSwitchReceiver);
            mSyncSwitchReceiver = null;
        }
    }

    /**
     * Replaces any earlier listener; null stops notifications from both run and
     * CloudFullBroadcastReceiver.
     */
    public void setSyncStatusLoaded(SyncStatusLoaded syncStatusLoaded) {
        mSyncStatusLoaded = syncStatusLoaded;
    }

    /**
     * If user close sync switch and want to open ,
     * it should associate with the switch of address book in hi-cloud
     *
     * @param context Context
     * @param startHiCloud: if true, start the HiCloud
     */
    public void associateSyncContacts(Context context, boolean startHiCloud) {
        if (context != null) {
            // Storing AVOID_ALERT makes later runs read a value other than "1", so the sync-off
            // tip stays hidden even while the switch is off.
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context).edit()
                    .putString(SYNC_TIPS_FILE_NAME, AVOID_ALERT).apply();
            mIsShowSyncEnableTips = false;
            if (startHiCloud) {
                // Opens the cloud app's external login screen, limited to that package; the helper
                // is given the message for a failed start.
                Intent intent = new Intent("com.huawei.hicloud.action.EXTERNAL_LOGIN");
                intent.setPackage(HI_CLOUD_APK_PKG);
                ActivityStartHelper.startActivity(context, intent,
                        "associateSyncContacts failed");
            }
        }
    }

    /**
     * call this methed if user want to handle sync full notification
     *
     * @param context Context
     * @param startHiCloud:if true, start the HiCloud
     */
    public void associateSyncContactsError(Context context, boolean startHiCloud) {
        if (context != null) {
            if (startHiCloud) {
                // Opens the cloud app's entrance screen so the user can deal with the full
                // storage.
                Intent intent = new Intent("com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE");
                intent.setPackage(HI_CLOUD_APK_PKG);
                ActivityStartHelper.startActivity(context, intent,
                        "associateSyncContactsError failed");
            }

            // The dismissal is stored under the same name as the flag file; run and
            // CloudFullBroadcastReceiver both skip the full-storage tip once this value is
            // AVOID_ALERT.
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context).edit()
                    .putString(FILE_FLAG_NOT_EXIST, AVOID_ALERT).apply();
            mIsShowServiceFullErrorTips = false;
        }
    }

    /**
     * Returns true only when the current user is not the privacy-space user, the sync apk matches
     * one of SYNC_SHA256_INFOS, and the cloud service is supported; only the unsupported case also
     * clears both tip flags.
     */
    private boolean checkContactsSync() {
        boolean checkResult = false;
        // Equal ids mean this process runs as the privacy-space user, where sync tips are not
        // loaded.
        if (PrivacyUtil.getPrivacyUserId(mContext) == ContextF.getUserId(mContext)) {
            HwLog.i(TAG, "Disabled in privacy space. ");
        } else {
            // Check if ContactsSync.apk exists & is valid.
            if (!CheckApkSignaturesUtil.checkApkSignatures(mContext,
                    CONTACTS_SYNC_PKG, SYNC_SHA256_INFOS)) {
                HwLog.e(TAG, CONTACTS_SYNC_PKG
                        + " signature is not valid, do nothing.");
            } else if (!HiCloudUtil.isHiCloudSupported(mContext)) {
                HwLog.i(TAG, "Hi cloud not supported.");
                mIsShowSyncEnableTips = false;
                mIsShowServiceFullErrorTips = false;
            } else {
                checkResult = true;
            }
        }
        return checkResult;
    }

    @Override
    public void run() {
        if (checkContactsSync()) {
            // The call is made only for its effect of querying the switch state; its return value
            // is ignored and the cached state is read next.
            if (!HiCloudUtil.isHiCloudSyncStateLoad()) {
                HwLog.i(TAG, false, "Hi cloud state never query.");
                HiCloudUtil.isHicloudSyncStateEnabled(mContext);
            }
            boolean isFlagNeedRegisterReceiver = false;
            int hiCloudSyncState = HiCloudUtil.getHiCloudSyncSwitchState();
            // 1 means the address-book switch is on; any other value, including the 0 the switch
            // receiver stores for a missing extra, takes the sync-off path.
            if (hiCloudSyncState != 1) {
                HwLog.i(TAG, "Hi cloud disabled..");
                String showSyncTips = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(
                        mContext).getString(SYNC_TIPS_FILE_NAME, PRE_TIPS_ALERT);
                // Example: with nothing stored, the default "1" equals PRE_TIPS_ALERT and the tip
                // shows; after associateSyncContacts stores "2" it does not.
                mIsShowSyncEnableTips = PRE_TIPS_ALERT.equals(showSyncTips);
                mIsShowServiceFullErrorTips = false;
                HwLog.i(TAG, "Loading sync status. Show enableTips: " + showSyncTips);
            } else {
                mIsShowSyncEnableTips = false;
                boolean fullExceptionRemote =
                        getCloudFullException(mContext, FILE_FLAG_NOT_EXIST);
                String fullExceptionLocal = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(
                        mContext).getString(FILE_FLAG_NOT_EXIST, null);

                // The receiver is wanted whenever the tip is not dismissed, even if no flag file
                // exists yet, so a later broadcast can still raise the tip.
                if (!AVOID_ALERT.equals(fullExceptionLocal)) {
                    isFlagNeedRegisterReceiver = true;
                }
                HwLog.i(TAG, "Loading sync status. Full exception: " + fullExceptionRemote
                        + "/" + fullExceptionLocal);
                // Example: flag file present with no stored value gives true; flag file present
                // with "2" stored gives false.
                mIsShowServiceFullErrorTips = fullExceptionRemote && !AVOID_ALERT
                        .equals(fullExceptionLocal);
                // The sync apk is asked to schedule its job only on this enabled path.
                callRemoteMethodToScheduleJobService();
            }
            // Copied to a final local so the lambda can capture it.
            final boolean isNeedRegisterReceiver = isFlagNeedRegisterReceiver;
            // The tip flags written above are read on the main thread once this task runs.
            mHandler.post(() -> {
                if (mSyncStatusLoaded != null && (mIsShowSyncEnableTips || mIsShowServiceFullErrorTips)) {
                    mSyncStatusLoaded.onSyncStatusLoaded();
                }

                // listen for cloud full changes only while the tips has not been dismissed

                if (!mIsFlagReceiverReleased && isNeedRegisterReceiver
                        && mCloudFullBroadcastReceiver == null) {
                    // Reached only if no release happened since loadStatus, the tip is not
                    // dismissed and no receiver exists yet, so repeated loads do not register
                    // twice.
                    HwLog.i(TAG, "RegisterReceiver ACTION_NOTIFICATION_CLOUD_SERVICE_FULL");
                    IntentFilter itfilter = new IntentFilter(
                            "com.huawei.contacts.sync.action_cloud_service_full");
                    mCloudFullBroadcastReceiver = new CloudFullBroadcastReceiver();
                    // The permission argument limits which senders can deliver the cloud-full
                    // broadcast.
                    mContext.registerReceiver(mCloudFullBroadcastReceiver, itfilter,
                            "com.huawei.contacts.permission.HW_CONTACTS_ALL", null);
                }
            });
        }
    }

    /**
     * Check whether show SyncEnableTips.
     *
     * @return boolean
     */
    public boolean isShowSyncEnableTips() {
        return !sIsInPrivacySpace && mIsShowSyncEnableTips;
    }

    /**
     * Check whether show ServiceFullErrorTips.
     *
     * @return boolean
     */
    public boolean isShowServiceFullErrorTips() {
        return !sIsInPrivacySpace && mIsShowServiceFullErrorTips;
    }

    /**
     * Loads ContactSyncJobScheduler through the sync apk's package context and calls its
     * doOnContactsStart with that context. Every listed reflection failure and any
     * RuntimeException is logged and swallowed, so callers never see an exception from here.
     */
    public void callRemoteMethodToScheduleJobService() {
        if (sIsInPrivacySpace) {
            HwLog.i(TAG, "Disabled in privacy space.");
            return;
        }
        HwLog.i(TAG, "Schedule jobservice to sync."
                + "Call ContactSyncJobScheduler.doOnContactsStart of ContactsSync.apk");
        try {
            Context contextSync = MethodCrossApkUtil.getPackageContext(mContext,
                    CONTACTS_SYNC_PKG);
            Class clsSync = MethodCrossApkUtil.loadClassFromPackage(contextSync,
                    "com.huawei.contacts.sync.ContactSyncJobScheduler");
            Method methodDoOnContactsStart = clsSync.getMethod("doOnContactsStart", Context.class);
            // A null target requires doOnContactsStart to be static; the argument is the sync
            // package context, not this app's.
            methodDoOnContactsStart.invoke(null, contextSync);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException
                | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            HwLog.e(TAG, "callRemoteMethodToScheduleJobService. Exception found. ");
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "callRemoteMethodToScheduleJobService"
                    + ". unexpected exception found.");
        }
    }

    /**
     * Checks whether ContactsSync.apk has written the cloud full flag file.
     *
     * @param context Context
     * @param key     not used, the flag file name is fixed
     * @return whether the flag file exists.
     */
    public static boolean getCloudFullException(Context context, String key) {
        try {
            // The sync package's device-protected context makes the lookup use that package's data
            // directory rather than this app's.
            Context dpsContext = MethodCrossApkUtil.getPackageContext(context,
                    CONTACTS_SYNC_PKG).createDeviceProtectedStorageContext();
            File file = new File(dpsContext.getDataDir(), FILE_FLAG_NOT_EXIST);
            // Only the file's existence decides the result; its contents are not read.
            return file.exists();
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "getCloudFullException. NameNotFoundException found. ");
            // A sync package that is not installed counts as no full-storage condition.
            return false;
        }
    }

    /**
     * unregister receiver when there is not necessary to listen
     */
    public void releaseReceiverIfNeed() {
        // Set before unregistering so a task already posted by a running load also skips
        // registration.
        mIsFlagReceiverReleased = true;
        if (mCloudFullBroadcastReceiver != null) {
            mContext.unregisterReceiver(mCloudFullBroadcastReceiver);
            mCloudFullBroadcastReceiver = null;
        }
    }

    /**
     * Call when loading the contact status is finished.
     */
    public interface SyncStatusLoaded {
        /**
         * Called on the main thread from run's posted task, and from CloudFullBroadcastReceiver,
         * which runs on the main thread because it is registered without a handler.
         */
        public void onSyncStatusLoaded();
    }

    /**
     * Tracks changes of the HiCloud address book sync switch.
     */
    public static class HiCloudSyncSwitchChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                HwLog.i("HiCloudSwitchChangeReceiver", false, "[HiCloudSyncSwitchChan"
                        + "geReceiver] no context or intent");
                return;
            }
            String action = intent.getAction();
            // Only address-book switch broadcasts update the cached state; a missing switchState
            // extra is stored as 0, which run treats as off.
            if (ACTION_SWITCH_CHANGED.equals(action)) {
                String syncType = IntentHelper.getStringExtra(intent, "syncType");
                if ("addressbook".equals(syncType)) {
                    int switchState =
                            IntentHelper.getIntExtra(intent, "switchState", 0);
                    HiCloudUtil.setHiCloudSyncSwitchState(switchState);
                    // Marking the state as loaded lets run skip its own query on the next load.
                    if (!HiCloudUtil.isHiCloudSyncStateLoad()) {
                        HiCloudUtil.setHiCloudSyncStateLoad(true);
                    }
                }
            }
        }
    }

    /**
     * CloudFullBroadcastReceiver
     */
    public class CloudFullBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String fullExceptionRemote = IntentHelper.getStringExtra(intent,
                        FILE_FLAG_NOT_EXIST);
                String fullExceptionLocal =
                        SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                                .getString(FILE_FLAG_NOT_EXIST,
                                        null);
                HwLog.i(TAG, "Broadcast received. (Service full status changed.) remote/local: "
                        + fullExceptionRemote + "/" + fullExceptionLocal);
                // A dismissed tip ends handling here, leaving both the flag and the listener
                // untouched.
                if (AVOID_ALERT.equals(fullExceptionLocal)) {
                    return;
                }

                // Unlike run, which checks the flag file, the broadcast extra decides here: "1"
                // shows the tip, while any other value or a missing extra hides it.
                mIsShowServiceFullErrorTips = "1".equals(fullExceptionRemote)
                        && !AVOID_ALERT.equals(fullExceptionLocal);

                // The listener is notified even when the tip is now hidden, unlike run, which
                // notifies only when a tip should show.
                if (mSyncStatusLoaded != null) {
                    mSyncStatusLoaded.onSyncStatusLoaded();
                }
            }
        }
    }
}
