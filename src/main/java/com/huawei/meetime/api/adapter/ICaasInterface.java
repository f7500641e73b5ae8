package com.huawei.meetime.api.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * This interface define behaviors relate to caas.
 * The implementation of this interface are special different with diverse Caas.
 */
public interface ICaasInterface {
    // Caas database related
    /**
     * Get caas package name used by caas.
     *
     * @return caas package name
     */
    String getCaasPackageName();

    /**
     * Content URI of the caas features table. In the g1 implementation it is a path under the
     * hicall URI, so both go through the same authority.
     */
    Uri getCaasFeatureUri();

    /**
     * Content URI for caas privacy data. The g1 implementation returns a fixed constant, so
     * callers may hold on to it.
     */
    Uri getCaasPrivacyUri();

    /**
     * Base content URI of the hicall authority. In the g1 implementation the feature, privacy and
     * status URIs are single path segments below it.
     */
    Uri getCaasHiCallUri();

    /**
     * Content URI of caas missed call log entries. In the g1 implementation it uses a separate
     * authority from the hicall URIs.
     */
    Uri getCaasMissCallLogUri();

    /**
     * Content URI for hicall status rows, a sibling path of the features and privacy URIs in the
     * g1 implementation.
     */
    Uri getCaasHiCallStatusUri();


    // Caas call and service related
    /**
     * Place a caas call through system api.
     *
     * @param context   content
     * @param intent    call intent
     */
    void placeCall(Context context, Intent intent);

    /**
     * Start voip call manager service, which is used to handle incoming and outgoing caas call and message.
     *
     * @param intent service intent
     */
    void startCallManagerService(Intent intent);

    /**
     * Start meetime device manager service.
     *
     * @param intent service intent
     */
    void startDeviceManagerService(Intent intent);

    /**
     * Start caas account auto register service.
     *
     * @param intent service intent
     */
    void startAutoRegisterService(Intent intent);


    // Caas activity related
    /**
     * Start Caas Activity that bind phone number.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startBindPhoneNumberActivity(Context context, Intent intent);

    /**
     * Start Caas Activity to auto bind phone number.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startAutoBindPhoneNumberActivity(Context context, Intent intent);

    /**
     * Start Caas Activity to show caas privacy.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startPrivacyActivity(Context context, Intent intent);

    /**
     * Start Caas Activity to show caas enable.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startCaasEnableActivity(Context context, Intent intent);

    /**
     * Start Caas Activity to show caas setting.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startCaasSettingActivity(Context context, Intent intent);

    /**
     * Start Caas Activity to show caas photo setting.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startPhotoSettingActivity(Context context, Intent intent);

    /**
     * Start Caas Activity to show caas call reminder.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startCallReminderActivity(Context context, Intent intent);

    /**
     * Start Caas Activity to show caas board message.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startBoardMessageActivity(Context context, Intent intent);

    /**
     * Start MeeTime main activity.
     *
     * @param context content
     * @param intent  activity intent
     */
    void startMainActivity(Context context, Intent intent);
}
