/*
 * Binds the CaaS contract to one concrete backing app. The getters hand back a fixed package name
 * and content URIs held in CaasG1Helper. Each start call is forwarded unchanged to one of two
 * proxies built in the constructor: startMainActivity goes to the MeeTimeProxy, and every other
 * service and screen launch goes to the VoipServiceProxy, which sets the target component before
 * starting it. placeCall is the one method handled here directly, through the platform
 * TelecomManager.
 */
package com.huawei.meetime.api.adapter.g1;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Log;

import com.huawei.meetime.api.adapter.ICaasInterface;

/**
 * caas g1 implementation.
 */
public class CaasG1Adapter implements ICaasInterface {
    private static final String TAG = CaasG1Adapter.class.getSimpleName();

    private Context mContext;

    private MeeTimeProxy mMtProxy;
    private VoipServiceProxy mVpProxy;

    /**
     * Constructor.
     *
     * @param context context
     */
    public CaasG1Adapter(Context context) {
        // Both proxies receive the same context; the VoipServiceProxy keeps it and uses it, not a
        // per-call context, to start services.
        mContext = context;
        mMtProxy = new MeeTimeProxy(context);
        mVpProxy = new VoipServiceProxy(context);
    }

    @Override
    public String getCaasPackageName() {
        // This is the same package string that VoipServiceProxy uses as the component package, but
        // it is held as a separate constant in CaasG1Helper.
        return CaasG1Helper.Constants.HWVOIPSERVICE;
    }

    @Override
    public Uri getCaasFeatureUri() {
        // Each URI getter returns a static constant built once when the helper class loads, so
        // every call gives back the same Uri instance.
        return CaasG1Helper.Database.URI_CAAS_FEATURES;
    }

    @Override
    public Uri getCaasPrivacyUri() {
        return CaasG1Helper.Database.URI_CAAS_PRIVACY;
    }

    @Override
    public Uri getCaasHiCallUri() {
        return CaasG1Helper.Database.URI_CAAS_HICALL;
    }

    @Override
    public Uri getCaasMissCallLogUri() {
        return CaasG1Helper.Database.URI_CAAS_MISSED_CALL_LOG;
    }

    @Override
    public Uri getCaasHiCallStatusUri() {
        return CaasG1Helper.Database.URI_CAAS_HICALL_STATUS;
    }

    /**
     * Place a caas call through system api.
     *
     * @param context content
     * @param intent  call intent
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void placeCall(Context context, Intent intent) {
        // A null context or intent returns with no log, whereas the proxies write an error log for
        // the same case.
        if (context == null || intent == null) {
            return;
        }

        // getSystemService(Class) and checkSelfPermission both need API 23, which is what the
        // TargetApi annotation marks.
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        // The call is placed only when the telecom service exists and CALL_PHONE is granted at run
        // time; if either check fails, control falls through to the same error log.
        if (telecomManager != null && context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // The intent's data is passed as the call address and its extras bundle as the call
            // extras; all other fields of the intent are ignored.
            telecomManager.placeCall(intent.getData(), intent.getExtras());
        } else {
            Log.e(TAG, "Place caas call fail, access telecom service is not permitted.");
        }
    }

    @Override
    public void startCallManagerService(Intent intent) {
        mVpProxy.startCallManagerService(intent);
    }

    @Override
    public void startDeviceManagerService(Intent intent) {
        mVpProxy.startDeviceManagerService(intent);
    }

    @Override
    public void startAutoRegisterService(Intent intent) {
        mVpProxy.startAutoRegisterService(intent);
    }

    @Override
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        mVpProxy.startBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        mVpProxy.startAutoBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startPrivacyActivity(Context context, Intent intent) {
        mVpProxy.startPrivacyActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivity(Context context, Intent intent) {
        mVpProxy.startCaasEnableActivity(context, intent);
    }

    @Override
    public void startCaasSettingActivity(Context context, Intent intent) {
        mVpProxy.startCaasSettingActivity(context, intent);
    }

    @Override
    public void startPhotoSettingActivity(Context context, Intent intent) {
        mVpProxy.startPhotoSettingActivity(context, intent);
    }

    @Override
    public void startCallReminderActivity(Context context, Intent intent) {
        mVpProxy.startCallReminderActivity(context, intent);
    }

    @Override
    public void startBoardMessageActivity(Context context, Intent intent) {
        mVpProxy.startBoardMessageActivity(context, intent);
    }

    @Override
    public void startMainActivity(Context context, Intent intent) {
        mMtProxy.startMainActivity(context, intent);
    }
}
