package com.huawei.contacts.appfeature.linkedin;

/**
 * The host's scheduler of the feature's automatic update job.
 */
public interface IScheduleUpdateJobCallback {
    /**
     * @param autoUpdateStatus 0 cancels the job, 1 runs it on unmetered networks, 2 on any network
     * @param latencyMillis how long to wait before running it
     */
    void scheduleUpdateJob(int autoUpdateStatus, long latencyMillis);

    void jobFinished();
}
