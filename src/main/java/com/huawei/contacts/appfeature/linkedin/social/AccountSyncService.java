/*
 * An IntentService that runs the account operation chosen by the intent action on its worker
 * thread, through the shared AccountSyncWorker. After init, update and profile import it stores
 * the completion time, reschedules the weekly job through AccountDataUpdater, and notifies
 * registered remote callbacks on the main thread. Removal instead posts a delayed local broadcast.
 * The binder lets clients register callbacks, matched by binder identity under mLock, and query or
 * stop the worker. The service also listens to the worker, so completions reported through
 * onWorkComplete reach callbacks too, without rescheduling.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.contacts.appfeature.linkedin.IAccountSyncCallback;
import com.huawei.contacts.appfeature.linkedin.IAccountSyncService;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountSyncService extends IntentService implements
        AccountSyncWorker.IWorkListener {
    public static final String ACTION_INIT_ACCOUNT = "com.android.contact.huawei.intent.INIT_ACCOUNT";
    public static final String ACTION_UPDATE_CONTACTS = "com.android.contact.huawei.intent.UPDATE_ACCOUNT_DATA";
    public static final String ACTION_REMOVE_ACCOUNT = "com.android.contact.huawei.intent.REMOVE_ACCOUNT";
    public static final String ACTION_UPDATE_INDICATED_CONTACT =
            "com.android.contacts.huawei.intent.UPDATE_INDICATED_CONTACT";
    public static final String ACTION_IMPROT_USER_PROFILE =
            "com.android.contacts.huawei.intent.IMPROT_USER_PROFILE";

    private static final String TAG = "AccountSyncService";

    /**
     * Result codes for callbacks; this class itself only ever sends 0 or 1.
     */
    public static final int SYNC_RESULT_CODE_SUCCESSFUL = 0;
    public static final int SYNC_RESULT_CODE_ERROR = 1;
    public static final int SYNC_RESULT_CODE_USER_CANCELED = 2;
    public static final int SYNC_RESULT_CODE_ERROR_NO_NETWORK = 3;
    public static final int SYNC_RESULT_CODE_ERROR_CONNECTION = 4;
    public static final int SYNC_RESULT_CODE_ERROR_ACCESS_TOKEN = 5;
    public static final int SYNC_RESULT_CODE_ERROR_PARSE_DATA = 6;

    private MyBinder mBinder;
    private AccountSyncWorker mSyncWorker;
    private Context mContext;
    private Handler mMainThreadHandler;
    /**
     * Guards mCbs, which is touched from binder threads, the main thread and death notifications.
     */
    private final Object mLock = new Object();
    private static final long DELAY_MILLIS = 1500;

    private List<IAccountSyncCallback> mCbs = new ArrayList<>();

    public AccountSyncService() {
        super("AccountSyncService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // mBinder is created in onCreate, which the framework runs before onBind.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwLog.i(TAG, "onCreate");
        mBinder = new MyBinder();
        mContext = getApplicationContext();
        mMainThreadHandler = new Handler(getMainLooper());
        mSyncWorker = AccountSyncWorker.getsInstance(mContext);
        // Paired with removeListener in onDestroy, so the shared worker stops calling into this
        // instance once it is destroyed.
        mSyncWorker.addListener(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            HwLog.i(TAG, "onHandleIntent,action=" + action);
            if (ACTION_INIT_ACCOUNT.equals(action)) {
                initAccount();
            } else if (ACTION_UPDATE_CONTACTS.equals(action)) {
                updateAccountData();
            } else if (ACTION_REMOVE_ACCOUNT.equals(action)) {
                removeAccount();
            } else if (ACTION_UPDATE_INDICATED_CONTACT.equals(action)) {
                updateOneIndicatedContact(intent);
            } else if (ACTION_IMPROT_USER_PROFILE.equals(action)) {
                importUserProfile();
            } else {
                HwLog.w(TAG, "invalid action");
            }
        }
    }

    @Override
    public void onDestroy() {
        HwLog.i(TAG, "onDestroy");
        // Each callback is told, and a RemoteException from one is logged without stopping the
        // loop.
        synchronized (mLock) {
            for (IAccountSyncCallback cb : mCbs) {
                try {
                    cb.onServiceDestroy();
                } catch (RemoteException e) {
                    HwLog.i(TAG, "onDestroy,RemoteException when invoke callback");
                }
            }
        }
        mSyncWorker.removeListener(this);
        super.onDestroy();
    }

    private void initAccount() {
        mSyncWorker.initAccount();
        // hasError maps to 1 (SYNC_RESULT_CODE_ERROR), otherwise 0; true requests rescheduling.
        onUpdateCompleted(mSyncWorker.hasError() ? 1 : 0, true);
    }

    private void sendLinkedAccountChangedBroadcastDelay() {
        // Runs on the main looper after DELAY_MILLIS.
        mMainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialUtils.sendLocalBroadcastForHost(
                        new Intent("action_associate_linkedIn"));
            }
        }, DELAY_MILLIS);
    }

    private void updateAccountData() {
        mSyncWorker.updateAccountData();
        onUpdateCompleted(mSyncWorker.hasError() ? 1 : 0, true);
    }

    private void removeAccount() {
        mSyncWorker.removeAccount();
        // Removal reports no completion to callbacks and schedules nothing.
        sendLinkedAccountChangedBroadcastDelay();
    }

    private void updateOneIndicatedContact(final Intent intent) {
        // Reports nothing to callbacks itself.
        mSyncWorker.updateOneIndicatedContact(intent);
    }

    private void importUserProfile() {
        mSyncWorker.importUserProfile();
        onUpdateCompleted(mSyncWorker.hasError() ? 1 : 0, true);
    }

    private void onUpdateCompleted(final int result, boolean isNeedSchedule) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "onUpdateCompleted,result code:" + result);
        }

        // One timestamp is used for both the stored time and the callback argument, so they match.
        final long curTime = System.currentTimeMillis();
        saveLastUpdateTime(curTime);
        if (isNeedSchedule) {
            // Calls from onWorkComplete pass false, so only the service's own operations
            // reschedule.
            AccountDataUpdater.getInstance(mContext).scheduleAutoUpdateJob();
        }
        // Callbacks run on the main thread rather than the IntentService worker thread.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    for (IAccountSyncCallback cb : mCbs) {
                        try {
                            cb.onUpdateCompleted(curTime, result);
                        } catch (RemoteException e) {
                            HwLog.w(TAG,
                                    "onUpdateCompleted, invoke callback got RemoteException");
                        }
                    }
                }
            }
        });
    }

    private void saveLastUpdateTime(long time) {
        SharedPreferences sharedPref = SharePreferenceUtil.getDefaultSpDe(
                mContext);
        // Same key and preferences helper as AccountDataUpdater's KEY_ACCOUNT_UPDATE_TIME, so this
        // time drives the next scheduled delay.
        sharedPref.edit().putLong("account_update_time", time).apply();
    }

    /**
     * Guarded by mLock. Callbacks are matched by their binder, since each call may carry a new
     * proxy object.
     */
    private int indexOfCallback(IAccountSyncCallback cb) {
        IBinder binder = cb.asBinder();
        for (int i = 0; i < mCbs.size(); i++) {
            if (mCbs.get(i).asBinder() == binder) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onWorkComplete(boolean hasError) {
        onUpdateCompleted(hasError ? 1 : 0, false);
    }

    public class MyBinder extends IAccountSyncService.Stub {
        @Override
        public void registerCallback(final IAccountSyncCallback cb)
                throws RemoteException {
            synchronized (mLock) {
                // A binder already present is skipped, so each client is stored and notified once
                // even if it registers again.
                if (indexOfCallback(cb) < 0) {
                    mCbs.add(cb);
                    // drop the callback when its process dies
                    cb.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            synchronized (mLock) {
                                // Removes the exact object added above, which the captured cb
                                // refers to.
                                mCbs.remove(cb);
                            }
                        }
                    }, 0);
                }
            }
        }

        @Override
        public void unregisterCallback(IAccountSyncCallback cb)
                throws RemoteException {
            synchronized (mLock) {
                int index = indexOfCallback(cb);
                if (index >= 0) {
                    // Removes the stored entry found by binder, since the passed proxy may be a
                    // different object.
                    mCbs.remove(index);
                }
            }
        }

        @Override
        public void stopSync() {
            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "stopSync");
            }

            mSyncWorker.stopUpdate();
        }

        @Override
        public boolean isSyncing() {
            return mSyncWorker.isUpdating();
        }

        @Override
        public boolean isStoppingSync() {
            return mSyncWorker.isUpdateStopping();
        }
    }
}
