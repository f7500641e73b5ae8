/*
 * Registers one periodic JobScheduler job that runs MergeDuplicatedContactsService. initialize
 * first asks isJobScheduled whether a job with id 2 is pending, and calls scheduleUpdateJob only
 * when none is. Each helper checks the context and the scheduler service itself, and logs and
 * returns when either is null.
 */
package com.android.contacts.hap.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.android.contacts.util.HwLog;

/**
 * Schedules the periodic job that merges duplicated contacts.
 */
public class MergeContactsUtil {
    /**
     * Returns without scheduling when the context or scheduler is null; the result code of
     * schedule is not checked.
     */
    private static void scheduleUpdateJob(Context context) {
        HwLog.i("MergeContactsUtil", "scheduleUpdateJob...");
        if (context == null) {
            HwLog.i("MergeContactsUtil", "scheduleUpdateJob: context is null.");
            return;
        }

        JobScheduler scheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (null == scheduler) {
            HwLog.i("MergeContactsUtil", "scheduleUpdateJob: scheduler is null.");
            return;
        }
        // Job id 2, runs hourly while charging and idle.
        JobInfo jobInfo = new JobInfo.Builder(2,
                new ComponentName(context, MergeDuplicatedContactsService.class))
                .setPeriodic(3600000L)
                .setRequiresCharging(true)
                .setRequiresDeviceIdle(true)
                .build();
        // Scheduling under an id already in use replaces the earlier job with that id.
        scheduler.schedule(jobInfo);
    }

    /**
     * Initialize merge contacts service.
     *
     * @param context
     *            Context.
     */
    public static synchronized void initialize(Context context) {
        // The class-level lock keeps two threads from both seeing no pending job and then both
        // scheduling.
        HwLog.i("MergeContactsUtil", "initialize...");
        if (context == null) {
            HwLog.i("MergeContactsUtil", "initialize: context is null.");
            return;
        }
        if (!isJobScheduled(context)) {
            scheduleUpdateJob(context);
        }
    }

    /**
     * The id 2 here must match the id built in scheduleUpdateJob, or initialize would reschedule
     * on every call. A null context or scheduler gives false, and scheduleUpdateJob then stops on
     * the same null.
     */
    private static boolean isJobScheduled(Context context) {
        if (context == null) {
            HwLog.i("MergeContactsUtil", "isJobScheduled: context is null.");
            return false;
        }

        JobScheduler scheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (null == scheduler) {
            HwLog.i("MergeContactsUtil", "isJobScheduled: scheduler is null.");
            return false;
        }

        if (scheduler.getPendingJob(2) != null) {
            return true;
        } else {
            return false;
        }
    }
}
