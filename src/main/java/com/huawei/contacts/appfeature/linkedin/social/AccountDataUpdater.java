/*
 * Schedules and runs the periodic refresh of synced account data. getInstance hands out one shared
 * instance, and scheduleAutoUpdateJob asks SocialUtils.mSchedulerCallback for a job whose type and
 * delay come from the stored data-usage setting and the last update time in shared preferences.
 * When the scheduler fires, handleTimedUpdateJob marks the job as in progress and runs
 * AccountSyncWorker on a background thread. That thread records the finish time, reports the job
 * finished and schedules the next run. In Wi-Fi-only mode a network callback stops the worker if
 * Wi-Fi is lost and arranges one short retry.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.SharePreferenceUtil;

public class AccountDataUpdater {
    /**
     * 300000 ms is five minutes, the delay used once after an update was stopped because Wi-Fi
     * went away.
     */
    private static final long AUTO_RETRY_INTERVAL_TIME = 300000;
    /**
     * 604800000 ms is seven days (7 × 24 × 3600 × 1000), the normal spacing between updates.
     */
    private static final long AUTO_UPDATE_INTERVAL_TIME = 604800000;
    private static final String KEY_ACCOUNT_UPDATE_TIME = "account_update_time";
    private static final String TAG = "AccountDataUpdater";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile AccountDataUpdater sInstance;
    /**
     * Non-null only while an update runs in Wi-Fi-only mode, between registerWifiChangeCallback
     * and unregisterWifiChangeCallback.
     */
    ConnectivityManager.NetworkCallback mNetworkCallback;
    private SharedPreferences mSharedPref;
    private Context mContext;
    /**
     * True only between handleTimedUpdateJob and finishJob, so jobFinished is reported only for
     * runs the scheduler started.
     */
    private boolean mIsAutoUpdateProcessing = false;
    private boolean mIsRetryWhenWifiAvailable = false;// set when an update was stopped because wifi was lost

    private AccountDataUpdater(Context context) {
        mContext = context;
        mSharedPref = SharePreferenceUtil.getDefaultSpDe(mContext);
    }

    /**
     * The context from the first call is kept for the life of the instance; contexts passed on
     * later calls are ignored.
     */
    public static AccountDataUpdater getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountDataUpdater.class) {
                if (sInstance == null) {
                    sInstance = new AccountDataUpdater(context);
                }
            }
        }

        return sInstance;
    }

    public void scheduleAutoUpdateJob() {
        HwLog.i(TAG, "scheduleAutoUpdateJob");
        int syncType = getUsingDataConnectionType();
        // Mobile mode (2) or a missing scheduler callback means no job is scheduled here.
        if ((syncType == 2) || (SocialUtils.mSchedulerCallback == null)) {
            HwLog.w(TAG, "scheduleTimedUpdateJob," + "job not scheduled job," + "SyncType=" + syncType
                    + ",SocialUtils.mSchedulerCallback" + SocialUtils.mSchedulerCallback);
            return;
        }
        // Type 2 was rejected above, so stored 1 gives job type 1 and any other stored value gives
        // job type 2.
        int jobType = syncType == 1 ? 1 : 2;
        long latency;
        if (this.mIsRetryWhenWifiAvailable) {
            latency = AUTO_RETRY_INTERVAL_TIME;
            this.mIsRetryWhenWifiAvailable = false;//retry once
        } else {
            //account sync data should update once per week.
            long lastUpdateTime = getLastUpdateTime();
            // Example: a last update two days ago gives 7 − 2 = 5 days of delay; a never-set time
            // of 0 makes the delay negative.
            latency = AUTO_UPDATE_INTERVAL_TIME - (System.currentTimeMillis() - lastUpdateTime);
            // A stored time in the future makes elapsed time negative, e.g. one day ahead gives
            // eight days, which is capped to seven.
            if (latency > AUTO_UPDATE_INTERVAL_TIME) {//preferences store time is wrong
                latency = AUTO_UPDATE_INTERVAL_TIME;
            }
        }

        SocialUtils.mSchedulerCallback.scheduleUpdateJob(jobType, latency);
    }

    /**
     * Sends job type 0 with zero delay; setUsingNetworkType calls this when mobile data is chosen.
     */
    private void cancelScheduledUpdateJob() {
        if (SocialUtils.mSchedulerCallback != null) {
            SocialUtils.mSchedulerCallback.scheduleUpdateJob(0, 0);
        }
    }

    public void handleTimedUpdateJob() {
        mIsAutoUpdateProcessing = true;
        updateAccountData();
    }

    private void finishJob() {
        HwLog.i(TAG, "finishJob");
        if (mIsAutoUpdateProcessing && SocialUtils.mSchedulerCallback != null) {
            SocialUtils.mSchedulerCallback.jobFinished();
            mIsAutoUpdateProcessing = false;
        }
    }

    private void updateAccountData() {
        HwLog.i(TAG, "updateAccountData");
        // All steps share one thread: the Wi-Fi watcher exists only while the worker runs, and the
        // time is saved before rescheduling so the next delay counts from this run. The time is
        // saved even when Wi-Fi loss stopped the update, which is why the retry flag replaces the
        // week with five minutes.
        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                registerWifiChangeCallback(mContext);
                AccountSyncWorker.getsInstance(mContext).updateAccountData();
                unregisterWifiChangeCallback(mContext);
                long curTime = System.currentTimeMillis();
                SharedPreferences sharedPref = SharePreferenceUtil.getDefaultSpDe(
                        mContext);
                sharedPref.edit().putLong(KEY_ACCOUNT_UPDATE_TIME, curTime).apply();
                finishJob();
                scheduleAutoUpdateJob();
            }
        });
        // An exception inside run is only logged, and the remaining steps in run, including
        // finishJob and rescheduling, are then skipped.
        workThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                HwLog.e(TAG, "workThread : uncaughtException,type=" + e.getClass().getSimpleName());
            }
        });
        workThread.setName("updateAccountDataThread");
        workThread.start();
    }

    private long getLastUpdateTime() {
        return mSharedPref.getLong(KEY_ACCOUNT_UPDATE_TIME, 0);
    }

    /**
     * When network type changes, new job should be scheduled.
     * @param netWorkType 2(Mobile), 1(Wifi)
     */
    public void setUsingNetworkType(int netWorkType) {
        // 2 cancels the job; every other value schedules one.
        if (netWorkType == 2) {
            cancelScheduledUpdateJob();
        } else {
            scheduleAutoUpdateJob();
        }
    }

    //1:Wifi 2:Mobile
    private int getUsingDataConnectionType() {
        String syncTypeItemKey = mContext.getResources().getString(
                R.string.account_sync_data_usage_type);
        // Defaults to 1 (Wi-Fi only) when the user has never chosen.
        return mSharedPref.getInt(syncTypeItemKey, 1);
    }

    private boolean isUsingWifiOnly() {
        return getUsingDataConnectionType() == 1;
    }

    /**
     * register wifi status change callback.
     * @param context context
     */
    private void registerWifiChangeCallback(final Context context) {
        // Outside Wi-Fi-only mode no callback is registered, so mNetworkCallback stays null and
        // the later unregister does nothing.
        if (isUsingWifiOnly()) {
            ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    HwLog.i(TAG, "registerWifiChangeCallback,onLosing");
                    stopUpdateForWifiUnavailable(context);
                }

                @Override
                public void onLost(Network network) {
                    HwLog.i(TAG, "registerWifiChangeCallback,onLost");
                    stopUpdateForWifiUnavailable(context);
                }
            };
            connManager.registerNetworkCallback(builder.build(), mNetworkCallback);
        }
    }

    private void unregisterWifiChangeCallback(Context context) {
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mNetworkCallback != null) {
            connManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    private void stopUpdateForWifiUnavailable(Context context) {
        AccountSyncWorker syncWorker = AccountSyncWorker.getsInstance(context);
        // The retry flag is set only when an update was actually running, so losing Wi-Fi while
        // idle does not shorten the next delay.
        if (syncWorker.isUpdating()) {
            syncWorker.stopUpdate();
            mIsRetryWhenWifiAvailable = true;
        }
    }
}
