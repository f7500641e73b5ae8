/*
 * Implements the CaaS interface for the G2 setup. Each URI getter returns a fixed content URI from
 * CaasG2Helper.Database. Each call or start request passes the caller's context and intent,
 * unchanged, to a MeeTimeProxy built in the constructor. The package name it reports is the
 * package that every MeeTimeProxy component target belongs to. The constructor must have run with
 * a non-null context before any forwarding method is used, because the proxies exist only after
 * that.
 */
package com.huawei.meetime.api.adapter.g2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.meetime.api.adapter.ICaasInterface;

/**
 * G2上CaaS接口统一处理类
 */
public class CaasG2Adapter implements ICaasInterface {
    private static final String TAG = CaasG2Adapter.class.getSimpleName();

    /**
     * Stores the application context rather than the context passed in, so the adapter does not
     * keep a short-lived context alive. The proxies below are still given the original context.
     */
    private Context mContext;

    private MeeTimeProxy mMtProxy;

    private VoipServiceProxy mVpProxy;

    /**
     * With a null context nothing is assigned and both proxies stay null, so every forwarding
     * method would then throw NullPointerException. The URI and package-name getters still work
     * because they read only constants.
     */
    public CaasG2Adapter(Context cxt) {
        if (cxt != null) {
            mContext = cxt.getApplicationContext();
            mMtProxy = new MeeTimeProxy(cxt);
            mVpProxy = new VoipServiceProxy(cxt);
        }
    }

    @Override
    public Uri getCaasFeatureUri() {
        return CaasG2Helper.Database.URI_CAAS_FEATURES;
    }

    @Override
    public Uri getCaasPrivacyUri() {
        return CaasG2Helper.Database.URI_CAAS_PRIVACY;
    }

    @Override
    public Uri getCaasHiCallUri() {
        return CaasG2Helper.Database.URI_CAAS_HICALL;
    }

    @Override
    public Uri getCaasMissCallLogUri() {
        return CaasG2Helper.Database.URI_CAAS_MISSED_CALL_LOG;
    }

    @Override
    public Uri getCaasHiCallStatusUri() {
        return CaasG2Helper.Database.URI_CAAS_HICALL_STATUS;
    }

    @Override
    public String getCaasPackageName() {
        // Same package as every ComponentName and class name that MeeTimeProxy sets.
        return "com.huawei.meetime";
    }

    @Override
    public void placeCall(Context cxt, Intent intent) {
        // Passes the per-call context, not the stored one. The proxy wraps this intent inside a
        // new one instead of changing it.
        mMtProxy.startPlaceCall(cxt, intent);
    }

    @Override
    public void startCallManagerService(Intent intent) {
        // Service starts take no context here because the proxy uses the one it got at
        // construction. The proxy overwrites this intent's component.
        mMtProxy.startCallManagerService(intent);
    }

    @Override
    public void startDeviceManagerService(Intent intent) {
        mMtProxy.startDeviceManagerService(intent);
    }

    @Override
    public void startAutoRegisterService(Intent intent) {
        mMtProxy.startAutoRegisterService(intent);
    }

    @Override
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        // Activity starts forward both arguments as they are. The proxy sets the component on this
        // same intent object and reads optional toast extras from it.
        mMtProxy.startBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        mMtProxy.startAutoBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startPrivacyActivity(Context context, Intent intent) {
        mMtProxy.startPrivacyActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivity(Context context, Intent intent) {
        mMtProxy.startCaasEnableActivity(context, intent);
    }

    @Override
    public void startCaasSettingActivity(Context context, Intent intent) {
        mMtProxy.startCaasSettingActivity(context, intent);
    }

    @Override
    public void startPhotoSettingActivity(Context context, Intent intent) {
        mMtProxy.startPhotoSettingActivity(context, intent);
    }

    @Override
    public void startCallReminderActivity(Context context, Intent intent) {
        mMtProxy.startCallReminderActivity(context, intent);
    }

    @Override
    public void startBoardMessageActivity(Context context, Intent intent) {
        mMtProxy.startBoardMessageActivity(context, intent);
    }

    @Override
    public void startMainActivity(Context context, Intent intent) {
        mMtProxy.startMainActivity(context, intent);
    }
}
