package com.android.contacts;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.android.contacts.hap.social.SocialUtils;

/**
 * The LinkedIn contacts' automatic update (job 3, scheduled by the LinkedIn feature through
 * SocialUtils): the feature updates the account's data and says when it has finished.
 */
public class ContactsJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        if (SocialUtils.getLinkedInFeature() == null) {
            return false;
        }
        SocialUtils.handleAutoUpdate(this, params);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
