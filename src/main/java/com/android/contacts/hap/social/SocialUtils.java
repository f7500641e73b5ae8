/*
 * Bridges the host contacts app and a separately loaded social feature module. getLinkedInFeature
 * loads the module once through AppFeatureLoader, but only while the feature switch reports
 * support. It hands the module proxies that wrap host utilities, plus a job-scheduling callback,
 * and caches the module in a volatile static. The public helpers fetch that instance and forward
 * to it, falling back to false, null, a default name or doing nothing when it is null. Automatic
 * updates run as JobScheduler job 3: the callback schedules or cancels it, handleAutoUpdate stores
 * the running service and parameters, and the callback's jobFinished later reports completion and
 * clears them.
 */
package com.android.contacts.hap.social;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsJobService;
import com.android.contacts.GeoUtil;
import com.android.contacts.calllog.ContactInfo;
import com.android.contacts.calllog.ContactInfoHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.ContactPhotoUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.appfeature.linkedin.ICommonUtilMethods;
import com.huawei.contacts.appfeature.linkedin.IContactCommonUtil;
import com.huawei.contacts.appfeature.linkedin.IContactInfo;
import com.huawei.contacts.appfeature.linkedin.IContactInfoHelper;
import com.huawei.contacts.appfeature.linkedin.IContactPhotoUtils;
import com.huawei.contacts.appfeature.linkedin.IEmuiFeatureManager;
import com.huawei.contacts.appfeature.linkedin.IGeoUtil;
import com.huawei.contacts.appfeature.linkedin.ILinkedInFeature;
import com.huawei.contacts.appfeature.linkedin.IScheduleUpdateJobCallback;
import com.huawei.contacts.appfeature.linkedin.IViewSocialProfileCallback;
import com.huawei.featurelayer.AppFeatureLoader;

import java.io.File;

public class SocialUtils {
    private static final String TAG = "SocialUtils";
    /**
     * Cached feature instance. It is volatile so that the double-checked load in
     * getLinkedInFeature publishes the fully set-up object to other threads.
     */
    private static volatile ILinkedInFeature mLinkedInFeature = null;
    private static final Object mLock = new Object();
    /**
     * Holds the service and parameters of the auto-update job that is currently running.
     * handleAutoUpdate sets it and the callback's jobFinished clears it. Only one pair is kept, so
     * a second handleAutoUpdate before completion replaces the first.
     */
    private static volatile JobSchedulerContainer mSchedulerContainer;

    /**
     * Each proxy class adapts a host static utility to one of the feature module's interfaces, so
     * the module reaches host code only through these types.
     */
    private static class EmuiFeatureManagerProxy implements IEmuiFeatureManager {
        @Override
        public boolean isSupportMergeLinkedIn(Context context) {
            return EmuiFeatureManager.isSupportMergeLinkedIn(context);
        }
    }

    private static class CommonUtilMethodProxy implements ICommonUtilMethods {
        @Override
        public boolean isLargeThemeAppliedForHost(Context context) {
            // A null context reports no large theme instead of reaching getResources.
            return context == null ? false : CommonUtilMethods.isLargeThemeApplied(
                    context.getResources());
        }

        @Override
        public boolean sendLocalBroadcastForHost(Context context, Intent intent) {
            // Returns false when either argument is null or no manager is obtained. Otherwise it
            // returns the manager's own result, which tells whether any registered receiver
            // matched the intent.
            if (context != null && intent != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                if (localBroadcastManager != null) {
                    return localBroadcastManager.sendBroadcast(intent);
                }
            }
            return false;
        }
    }

    private static class ContactPhotoUtilsProxy implements IContactPhotoUtils {
        @Override
        public File getRootFilePath(Context context) {
            return ContactPhotoUtils.getRootFilePath(context);
        }

        @Override
        public Uri getUriByFileProvider(final Context context, final String authority, File file) {
            return ContactPhotoUtils.getUriByFileProvider(context, authority, file);
        }

        @Override
        public boolean savePhotoFromUriToUri(Context context, Uri inputUri, Uri outputUri, boolean haveContactsPermission) {
            return ContactPhotoUtils.savePhotoFromUriToUri(context, inputUri, outputUri, haveContactsPermission);
        }
    }

    private static class GeoUtilProxy implements IGeoUtil {
        @Override
        public String getCurrentCountryIso(Context context) {
            return GeoUtil.getCurrentCountryIso(context);
        }
    }

    private static class ContactInfoProxy implements IContactInfo {
        /**
         * getLookupUri guards against this being null and returns null in that case.
         */
        private ContactInfo mInfo = null;

        private ContactInfoProxy(ContactInfo info) {
            mInfo = info;
        }

        @Override
        public Uri getLookupUri() {
            return mInfo == null ? null : mInfo.lookupUri;
        }
    }

    private static class ContactInfoHelperProxy implements IContactInfoHelper {
        private ContactInfoHelper mHelper = null;

        private ContactInfoHelperProxy(Context context, String currentCountryIso) {
            mHelper = new ContactInfoHelper(context, currentCountryIso);
        }

        @Override
        public IContactInfo lookupNumber(String number, String countryIso) {
            if (mHelper != null) {
                ContactInfo info = mHelper.lookupNumber(number, countryIso);
                // A new wrapper is returned even when the lookup yields null info, so callers get
                // a non-null IContactInfo whose getLookupUri returns null.
                return new ContactInfoProxy(info);
            } else {
                return null;
            }
        }
    }

    /**
     * Factory handed to the feature module. Each getter builds a fresh proxy on every call instead
     * of reusing one.
     */
    private static class ContactCommonUtil implements IContactCommonUtil {
        @Override
        public IContactInfoHelper getContactInfoHelper(Context context, String currentCountryIso) {
            return new ContactInfoHelperProxy(context, currentCountryIso);
        }

        @Override
        public IGeoUtil getGeoUtil() {
            return new GeoUtilProxy();
        }

        @Override
        public IContactPhotoUtils getContactPhotoUtils() {
            return new ContactPhotoUtilsProxy();
        }

        @Override
        public ICommonUtilMethods getCommonUtilMethods() {
            return new CommonUtilMethodProxy();
        }

        @Override
        public IEmuiFeatureManager getEmuiFeatureManager() {
            return new EmuiFeatureManagerProxy();
        }
    }

    /**
     * Single shared factory attached to every feature instance that loads.
     */
    private static ContactCommonUtil sUtils = new ContactCommonUtil();

    public static ILinkedInFeature getLinkedInFeature() {
        // The support check runs on every call, before the cache is read, so an already loaded
        // instance is not returned while support reports false.
        if (!EmuiFeatureManager.isSupportMergeLinkedIn(ContactsApplication.getContext())) {
            return null;
        }
        if (mLinkedInFeature == null) {
            // The second null check inside the lock stops two threads from both loading the module
            // when they race past the first check.
            synchronized (mLock) {
                if (mLinkedInFeature == null) {
                    HwLog.i(TAG, "FeatureLoader.loadFeature, CanonicalName = " + ILinkedInFeature.class.getCanonicalName());
                    ILinkedInFeature loaded = (ILinkedInFeature) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.linkedin.FeatureEntry", ILinkedInFeature.class.getCanonicalName());
                    if (loaded != null) {
                        // The host utilities and the scheduler callback are attached right after a
                        // successful load, before the instance is published.
                        loaded.setContactCommonUtil(sUtils);
                        loaded.setJobSchedulerCallback(getSchedulerCallback());
                    }
                    // A failed load stores null, so the next call tries the load again instead of
                    // caching the failure.
                    mLinkedInFeature = loaded;
                }
            }
        }
        return mLinkedInFeature;
    }

    public static IScheduleUpdateJobCallback getSchedulerCallback() {
        // Each call builds a new anonymous callback. Separate instances share state only through
        // the static mSchedulerContainer.
        return new IScheduleUpdateJobCallback() {
            @Override
            public void scheduleUpdateJob(int autoUpdateStatus, long latencyMillis) {
                HwLog.i(TAG, "IScheduleUpdateJobCallback.scheduleUpdateJob,type=" + autoUpdateStatus + ",latency=" + latencyMillis);
                Context context = ContactsApplication.getContext();
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Status 0 turns the auto update off; 3 is the update job's id (2 is the merge job's).
                if (autoUpdateStatus == 0) {
                    jobScheduler.cancel(3);
                    return;
                }

                JobInfo.Builder builder = new JobInfo.Builder(3, new ComponentName(context,
                        ContactsJobService.class));
                // Persisted so the scheduled job survives a device reboot.
                builder.setPersisted(true);
                // A positive latency delays the job by at least that long. Zero or a negative
                // value makes it eligible to run at once, through a zero override deadline.
                if (latencyMillis > 0) {
                    builder.setMinimumLatency(latencyMillis);
                } else {
                    builder.setOverrideDeadline(0);
                }
                // Status 1 requires an unmetered network and status 2 any network; other nonzero
                // values add no network constraint. For example, status 1 with latency 3600000
                // gives a persisted job that waits at least one hour and for an unmetered
                // connection.
                switch (autoUpdateStatus) {
                    case 1:
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                        break;
                    case 2:
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                        break;
                }
                // Scheduling with id 3 again replaces any job already pending under that id.
                int ret = jobScheduler.schedule(builder.build());
                HwLog.i(TAG, "scheduleUpdateJob, schedule result:" + ret);
            }

            @Override
            public void jobFinished() {
                HwLog.i(TAG, "IScheduleUpdateJobCallback.jobfinished");
                if (mSchedulerContainer != null) {
                    // Passing false tells JobScheduler not to reschedule this run. Clearing the
                    // container afterwards makes a repeated jobFinished do nothing. Without a
                    // stored container, no completion is reported.
                    mSchedulerContainer.mJobService.jobFinished(mSchedulerContainer.mJobParameters, false);
                    mSchedulerContainer = null;
                }
            }
        };
    }

    /**
     * Does nothing while job 3 is pending. Otherwise the feature is asked to schedule it only when
     * an account is bound.
     */
    public static void checkJobScheduled(Context context) {
        HwLog.i(TAG, "checkJobScheduled");
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo pendingJob = scheduler.getPendingJob(3);

        if (pendingJob != null) {
            HwLog.i(TAG, "checkJobScheduled, job has scheduled,nothing to do");
            return;
        }
        // The feature's own checkJobScheduled is reached only when no job 3 is pending, the module
        // is loaded, and an account is bound.
        ILinkedInFeature f = getLinkedInFeature();
        if (f != null && hasBind2LinkedInAccount(context)) {
            f.checkJobScheduled();
        }
    }

    public static boolean isLinkedInAccessTokenValid(Context context) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f == null) {
            return false;
        }
        return f.isLinkedInAccessTokenValid(context);
    }

    public static boolean isLinkedinAssociatingExpired(Context context) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f == null) {
            return false;
        }
        return f.isLinkedinAssociatingExpired(context);
    }

    public static void associateLinkedInContacts(Context context) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f != null) {
            f.associateLinkedInContacts(context);
        }
    }

    public static boolean shouldShowTips(Context context, SharedPreferences sprf) {
        boolean showTip = false;
        // getLinkedInFeature repeats this support check, using the application context rather than
        // the given one.
        if (EmuiFeatureManager.isSupportMergeLinkedIn(context)) {
            ILinkedInFeature f = getLinkedInFeature();
            if (f != null) {
                showTip = f.shouldShowTips(context, sprf);
            }
        }
        return showTip;
    }

    public static String getLinkedInAccountName(Context context) {
        ILinkedInFeature f = getLinkedInFeature();
        // Without the feature module, the fixed default name is returned instead of null.
        return f == null ? "LinkedIn" : f.getLinkedInAccountName(context);
    }

    public static boolean hasBind2LinkedInAccount(Context context) {
        // A null context returns false before the feature module is even loaded.
        if (context == null) {
            return false;
        }
        ILinkedInFeature f = getLinkedInFeature();
        return f == null ? false : f.hasBind2LinkedInAccount(context);
    }

    public static Intent getBindLinkedInActivityIntent(Context context, String linkedInId) {
        ILinkedInFeature f = getLinkedInFeature();
        // Callers must handle a null intent when the feature module is missing.
        return f == null ? null : f.getBindLinkedInActivityIntent(context, linkedInId);
    }

    public static void filterOutLinkedInAccount(Intent intent, Context context) {
        // With support off, the intent is left unchanged.
        if (EmuiFeatureManager.isSupportMergeLinkedIn(context)) {
            ILinkedInFeature f = getLinkedInFeature();
            if (f != null) {
                f.filterOutLinkedInAccount(intent);
            }
        }
    }

    public static void startLinkInAccountActivity(Context context) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f != null) {
            f.startLinkInAccountActivity(context);
        }
    }

    public static Intent getLinkedInDetailViewEntryIntent(Context context, String personUrl) {
        ILinkedInFeature f = getLinkedInFeature();
        return f == null ? null : f.getLinkedInDetailViewEntryIntent(context, personUrl);
    }

    public static void handleAutoUpdate(JobService service, JobParameters params) {
        HwLog.i(TAG, "handleAutoUpdate");
        ILinkedInFeature f = getLinkedInFeature();
        if (f == null) {
            return;
        }
        // Stored before the update starts so that the callback's jobFinished, which the feature
        // module invokes once it is done, can find this service and its parameters.
        mSchedulerContainer = new JobSchedulerContainer(service, params);
        Context appContext = service.getApplicationContext();
        // The feature receives the application context rather than the job service itself.
        f.updateAccountDataForAuto(appContext);
    }

    public static void bindSyncService2ImportUserProfile(Context context, ServiceConnection conn) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f != null) {
            f.bindSyncService2ImportUserProfile(context, conn);
        }
    }

    public static boolean isViewSocialProfile(Bundle intentBundle) {
        ILinkedInFeature f = getLinkedInFeature();
        // Without the feature module, no bundle is treated as a social-profile request.
        return f == null ? false : f.isViewSocialProfile(intentBundle);
    }

    /**
     * This overload identifies the entry by data row id and person URL. The one below takes only a
     * URL. Both do nothing without the feature module.
     */
    public static void viewSocialProfile(Context context, long dataId, String personUrl, IViewSocialProfileCallback callBack) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f != null) {
            f.viewSocialProfile(context, dataId, personUrl, callBack);
        }
    }

    public static void viewSocialProfile(Context context, String socialUrl, IViewSocialProfileCallback callBack) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f != null) {
            f.viewSocialProfile(context, socialUrl, callBack);
        }
    }

    public static Bitmap getFeatureScaledBitmap(int width, int height) {
        ILinkedInFeature f = getLinkedInFeature();
        // Returns null when the module is missing, so callers must fall back to their own bitmap.
        return f == null ? null : f.getFeatureScaledBitmap(width, height);
    }

    public static void startSyncService2UpdateIndicatedContact(final Context context, String socialUrl, final boolean isProfile, final boolean isContactJoined) {
        ILinkedInFeature f = getLinkedInFeature();
        if (f != null) {
            f.startSyncService2UpdateIndicatedContact(context, socialUrl, isProfile, isContactJoined);
        }
    }

    /**
     * Mutable holder that pairs a running job service with its parameters, so that the scheduler
     * callback can report completion for that exact run later.
     */
    public static class JobSchedulerContainer {
        public JobService mJobService;
        public JobParameters mJobParameters;

        public JobSchedulerContainer(JobService jobService, JobParameters jobParameters) {
            mJobService = jobService;
            mJobParameters = jobParameters;
        }
    }
}
