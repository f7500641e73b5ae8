/*
 * Lists the entry points the host calls on the loaded feature. They cover intents and activities
 * for linking an account and for viewing profiles, checks on the account's token and association
 * state, the starting of syncs and scheduled updates, and social profile views whose outcome comes
 * back through IViewSocialProfileCallback. Before the feature can use them, the host hands it its
 * own helpers through setContactCommonUtil and its update-job scheduler through
 * setJobSchedulerCallback.
 */
package com.huawei.contacts.appfeature.linkedin;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.featurelayer.IFeature;

/**
 * The LinkedIn feature as the host loads it through the feature layer.
 */
public interface ILinkedInFeature extends IFeature {
    void startLinkInAccountActivity(Context context);

    Intent getBindLinkedInActivityIntent(Context context, String fromPage);

    Intent getLinkedInDetailViewEntryIntent(Context context, String website);

    boolean isLinkedInAccessTokenValid(Context context);

    boolean isLinkedinAssociatingExpired(Context context);

    String getLinkedInAccountName(Context context);

    void associateLinkedInContacts(Context context);

    void filterOutLinkedInAccount(Intent intent);

    boolean hasBind2LinkedInAccount(Context context);

    void startSyncService2UpdateIndicatedContact(Context context, String indicatedContact, boolean isProfile,
            boolean isContactJoined);

    void updateAccountDataForAuto(Context context);

    void checkJobScheduled();

    void bindSyncService2ImportUserProfile(Context context, ServiceConnection conn);

    Intent getViewLinkedInDetailIntent(Context context, Uri contactUri);

    Intent getViewLinkedInDetailIntent(Context context, String profileUrl);

    boolean shouldShowTips(Context context, SharedPreferences sp);

    boolean isViewSocialProfile(Bundle bundle);

    void viewSocialProfile(Context context, long id, String lookupKey, IViewSocialProfileCallback viewCallback);

    void viewSocialProfile(Context context, String email, IViewSocialProfileCallback viewCallback);

    Bitmap getFeatureScaledBitmap(int width, int height);

    void setContactCommonUtil(IContactCommonUtil contactCommonUtil);

    void setJobSchedulerCallback(IScheduleUpdateJobCallback schedulerCallback);
}
