/*
 * Keeps one shared instance that binds to a CaaS service pool in one of two packages, takes a call
 * service from that pool and asks it for a geo code and an emergency-ability flag. The answer
 * arrives later through a callback and is cached in fields. init must run first: it sets the
 * Context and chooses the package by comparing each package's caasversion metadata. bindService
 * then connects, and refresh either rebinds or unbinds after setMeetimeApkChanged reports an
 * install change. When connected and the video-alarm setting is 1, refresh also requests fresh
 * values; the getters return whatever the last callback delivered, which is null and false before
 * any callback.
 */
package com.huawei.contacts.standardlib.hicall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.hicall.ICaasCallService;

/**
 * handle yellow page's geoCode
 */
public class YellowPageMeetimeGeoCodeHelper {
    private static final String CAAS_SERVICE_ACTION =
            "com.huawei.hicaas.login.core.ICaasServicePool";
    /**
     * The id passed to queryCaasService to pick the call service out of the pool.
     */
    private static final int CAAS_META_INT = 4;
    /**
     * Version reported when the metadata cannot be read; because initCaasMetaVersion uses a strict
     * comparison, two -1 results select the hwvoipservice package.
     */
    private static final int CAAS_META_INVALID = -1;
    private static final String CAAS_SUPPORT_VIDEO_ALARM = "caas_video_alarm_switch";
    private static final String HWVOIP_SERVICE_PKG = "com.huawei.hwvoipservice";
    private static final String MEETIME_PACKAGE = "com.huawei.meetime";
    private static final String TAG = "YellowPageMeetimeGeoCodeHelper";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile YellowPageMeetimeGeoCodeHelper
            sYellowPageMeetimeGeoCodeHelper = null;
    /**
     * Both service fields are volatile so that writes from the connection callbacks are visible to
     * refresh when it runs on another thread.
     */
    private volatile ICaasServicePool mCaasServicePool;
    private volatile ICaasCallService mCallService;

    private Context mContext = null;
    private String mGeoCode;
    private boolean mIsHicallEnmergencyAbility;
    private boolean mIsMeetimeInstalled;
    private boolean mIsMeetimeCaasEnable;

    /**
     * Set by setMeetimeApkChanged and cleared by init and by the branches in refresh that act on
     * it.
     */
    private boolean mIsMeetimeStatusChanged;

    /**
     * ServiceConnection to bind meetime
     */
    private final ServiceConnection mVoipConnectionCallback = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // If queryCaasService throws, the pool stays set but mCallService keeps its previous
            // value.
            mCaasServicePool = ICaasServicePool.Stub.asInterface(service);
            try {
                mCallService = ICaasCallService.Stub
                        .asInterface(mCaasServicePool.queryCaasService(CAAS_META_INT));
            } catch (RemoteException remoteException) {
                HwLog.e(TAG, false, "onServiceConnected remoteException");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the call service makes refresh skip the feature request until a new
            // connection arrives.
            mCaasServicePool = null;
            mCallService = null;
        }
    };
    /**
     * The handle actually passed to bind and unbind. unbindService sets it to null, and refresh
     * treats null as "not bound" and restores the callback before rebinding.
     */
    private ServiceConnection mVoipServiceConnection = mVoipConnectionCallback;

    /**
     * IHwResponseCallback to get geoCode
     */
    private IHwResponseCallback mCallback = new IHwResponseCallback.Stub() {
        @Override
        public void onRequestCallback(int resultCode, String apkVersion, Bundle result)
                throws RemoteException {
            // A null bundle leaves the previously cached geo code and flag untouched.
            if (result == null) {
                HwLog.e(TAG, false, "onRequestCallback result is null.");
                return;
            }
            // Missing keys follow Bundle defaults: a null geo code and a false flag.
            mGeoCode = result.getString("geoCode");
            mIsHicallEnmergencyAbility = result.getBoolean("hicallemergency");
        }
    };

    /**
     * get YellowPageMeetimeGeoCodeHelper
     * @return YellowPageMeetimeGeoCodeHelper
     */
    public static YellowPageMeetimeGeoCodeHelper getInstance() {
        // Double-checked locking: the unlocked check avoids synchronizing once the instance
        // exists, and the second check inside the lock stops two racing threads from each creating
        // one.
        if (sYellowPageMeetimeGeoCodeHelper == null) {
            synchronized (YellowPageMeetimeGeoCodeHelper.class) {
                if (sYellowPageMeetimeGeoCodeHelper == null) {
                    sYellowPageMeetimeGeoCodeHelper = new YellowPageMeetimeGeoCodeHelper();
                }
            }
        }
        return sYellowPageMeetimeGeoCodeHelper;
    }

    private YellowPageMeetimeGeoCodeHelper() {}

    /**
     * get Context and init MeetimeStatus and CaasMetaVersion
     * @param context context
     */
    public void init(Context context) {
        // Clearing the flag discards any install change reported before init; the Context set here
        // is needed by bindService and by the version lookup on the next line.
        mContext = context;
        mIsMeetimeStatusChanged = false;
        initCaasMetaVersion();
    }

    public String getGeoCode() {
        return mGeoCode;
    }

    public boolean getHicallEnmergencyAbility() {
        return mIsHicallEnmergencyAbility;
    }

    /**
     * bind meetime service
     */
    public synchronized void bindService() {
        if (mContext == null) {
            HwLog.e(TAG, false, "bindService context is null");
            return;
        }

        Intent intent = new Intent();
        // The package is chosen by initCaasMetaVersion, so calling this before init binds to
        // hwvoipservice, or returns early when the Context is null.
        if (mIsMeetimeCaasEnable) {
            intent.setPackage(MEETIME_PACKAGE);
        } else {
            intent.setPackage(HWVOIP_SERVICE_PKG);
        }

        intent.setAction(CAAS_SERVICE_ACTION);
        try {
            boolean isBindResult = mContext.bindService(
                    intent, mVoipServiceConnection, Context.BIND_AUTO_CREATE);
            // A false result is only logged; mVoipServiceConnection stays non-null, so refresh
            // will not retry through its rebind branch.
            if (!isBindResult) {
                HwLog.e(TAG, false, "bindService result: " + isBindResult);
            }
        } catch (SecurityException securityException) {
            HwLog.e(TAG, false, "bindService fail, SecurityException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, false, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException illegalArgumentException) {
            HwLog.e(TAG, false, "bindService fail, IllegalArgumentException");
        }
    }

    /**
     * refresh status of Meetime
     */
    public void refresh() {
        // Example traces. After the app is uninstalled, then reinstalled, then refresh runs: the
        // connection is null, so the versions are re-read and the service is bound again. After an
        // uninstall is reported: the service is unbound. After an install is reported while still
        // bound: neither branch matches, and the change flag stays true.
        if (mIsMeetimeStatusChanged && mIsMeetimeInstalled && mVoipServiceConnection == null) {
            initCaasMetaVersion();
            mVoipServiceConnection = mVoipConnectionCallback;
            bindService();
            mIsMeetimeStatusChanged = false;
        } else if (mIsMeetimeStatusChanged && !mIsMeetimeInstalled) {
            unbindService();
            mIsMeetimeStatusChanged = false;
        } else {
            HwLog.i(TAG, "refresh: conditional option multiples.");
        }

        // The request is sent on every refresh whichever branch ran. Its answer reaches mCallback
        // asynchronously, so getGeoCode called right after refresh may still return the older
        // value.
        if (mCallService != null && isVideoAlarmSwitchEnable()) {
            try {
                mCallService.isSupportSpecialFeature(1, mCallback);
            } catch (RemoteException remoteException) {
                HwLog.e(TAG, false, "onServiceConnected remoteException");
            }
        } else {
            HwLog.e(TAG, false, "refresh CallService is null or switch is off.");
        }
    }

    /**
     * unbind VoipService
     */
    public synchronized void unbindService() {
        // The finally block sets the handle to null even if unbindService threw, which lets a
        // later refresh rebind.
        if (mContext == null || mVoipServiceConnection == null) {
            HwLog.e(TAG, false, "unbindService context or voipserviceconnection is null");
            return;
        }
        try {
            mContext.unbindService(mVoipServiceConnection);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, false, "unbindService IllegalArgumentException.");
        } finally {
            mVoipServiceConnection = null;
        }
    }

    /**
     * Only records the change; the binding is updated on the next refresh.
     */
    public void setMeetimeApkChanged(boolean isMeetimeInstalled) {
        mIsMeetimeInstalled = isMeetimeInstalled;
        mIsMeetimeStatusChanged = true;
    }

    /**
     * check if video alarm switch is enabled
     * @return true if enable
     */
    private boolean isVideoAlarmSwitchEnable() {
        // A missing setting leaves 0, and only the exact value 1 counts as enabled.
        int isSupportedVideoAlertStatus = 0;
        try {
            isSupportedVideoAlertStatus =
                    Settings.System.getInt(mContext.getContentResolver(), CAAS_SUPPORT_VIDEO_ALARM);
        } catch (Settings.SettingNotFoundException e) {
            HwLog.e(TAG, false, "get video alarm switch error.");
        }
        return isSupportedVideoAlertStatus == 1;
    }

    private void initCaasMetaVersion() {
        int meetimeCaasVersion = getCaasMetaVersion(MEETIME_PACKAGE);
        int hwVoipServiceCaasVersion = getCaasMetaVersion(HWVOIP_SERVICE_PKG);

        HwLog.i(TAG, "meetimeCaasVersion = " + meetimeCaasVersion
                + "; hwVoipServiceCaasVersion = " + hwVoipServiceCaasVersion);
        // Example: meetime reports 3 and hwvoipservice reports 2, so meetime is used; with equal
        // versions, or both at -1, hwvoipservice is used.
        mIsMeetimeCaasEnable = meetimeCaasVersion > hwVoipServiceCaasVersion;
    }

    /**
     * Get CaasVersion from packageManager
     * @param packageName the package name for query
     * @return caas version, -1 if query failed
     */
    private int getCaasMetaVersion(String packageName) {
        // Stays -1 when the Context is null, the package is missing or the metadata bundle is
        // absent. If the bundle exists but lacks the key, getInt returns 0, so an installed
        // package without the key still outranks an uninstalled one.
        int caasMetaVersion = CAAS_META_INVALID;

        if (mContext == null) {
            HwLog.e(TAG, false, "getCaasMetaVersion context is null");
            return caasMetaVersion;
        }
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                String caasVersionKey = "com.huawei.meetime.arch.caasversion";
                caasMetaVersion = metaData.getInt(caasVersionKey);
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            HwLog.e(TAG, false, "package manager exception");
        } catch (BadParcelableException bad) {
            HwLog.e(TAG, false, "BadParcelableException");
        } catch (NumberFormatException number) {
            HwLog.e(TAG, false, "NumberFormatException");
        }
        return caasMetaVersion;
    }
}
