/*
 * Keeps one process-wide manager that probes the device on creation. It reads the hicall system
 * property, checks whether the meetime and hwvoipservice packages are installed and reads their
 * arch and type metadata. It records these findings in a CaasServiceInfo and picks the adapter
 * that getCaasInterface returns. init must run before getInstance; otherwise getInstance hands out
 * a fresh, unshared instance built without a context. reset drops the singleton and builds it
 * again so every probe reruns.
 */
package com.huawei.meetime.api;

import android.content.Context;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.meetime.api.adapter.ICaasInterface;
import com.huawei.meetime.api.adapter.g1.CaasG1Adapter;
import com.huawei.meetime.api.adapter.g2.CaasG2Adapter;
import com.huawei.meetime.api.helper.CaasHelper;
import com.huawei.meetime.api.helper.ContextHolder;
import com.huawei.meetime.api.model.CaasServiceInfo;

/**
 * CaasManager class.
 */
public class CaasManager {
    private static final String TAG = CaasManager.class.getSimpleName();

    private static volatile CaasManager sInstance = null;

    private ICaasInterface mICaasInterface;

    private Context mContext;

    private CaasServiceInfo mCaasServiceInfo;

    private CaasManager(Context context) {
        if (null != context) {
            mContext = context.getApplicationContext();
            ContextHolder.getInstance().init(context);
        }
        // Runs even with a null context, in which case both install checks report false.
        initCaasServiceInfo();
    }

    /**
     * 初始化CaasManager，可以保证只初始化一次
     *
     * @param context
     */
    public static void init(Context context) {
        if (context == null) {
            Log.e(TAG, "CaasManager initialize fail, context is null!");
            return;
        }
        // Double-checked locking on the volatile sInstance: the unlocked check skips the lock once
        // built, and the second check inside the lock stops two racing threads from each creating
        // an instance.
        if (sInstance == null) {
            synchronized (CaasManager.class) {
                if (sInstance == null) {
                    sInstance = new CaasManager(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * 重新初始化CaasManager，全部资源都会重新加载
     *
     * @param context
     */
    public static void reset(Context context) {
        Log.i(TAG, "CaasManager reset!");
        if (context == null) {
            Log.e(TAG, "CaasManager reset fail, context is null!");
            return;
        }
        // Clearing sInstance is what makes init build again, rerunning every probe in
        // initCaasServiceInfo.
        sInstance = null;
        init(context);
    }

    public static synchronized CaasManager getInstance() {
        if (sInstance == null) {
            Log.e(TAG, "CaasManager not initialized, return invalid instance!");
            // This fallback is not stored, so each call made before init builds and probes a new
            // instance with no context.
            return new CaasManager(null);
        }
        return sInstance;
    }

    public ICaasInterface getCaasInterface() {
        return mICaasInterface;
    }

    public int getCaasVersion() {
        // Reports the hwvoipservice arch metadata value, the same value that chose between the G2
        // and G1 adapters.
        return mCaasServiceInfo.getVoipArch();
    }

    private void initCaasServiceInfo() {
        Log.i(TAG, "initCaasServiceInfo");
        mCaasServiceInfo = new CaasServiceInfo();
        mCaasServiceInfo.setConfigCaasFeature(isConfigCaasFeature());
        mCaasServiceInfo.setMeeTimeInstall(isCaasMeetimeInstalled(mContext));
        mCaasServiceInfo.setVoipServiceInstall(isCaasVoipInstalled(mContext));
        mCaasServiceInfo.setMeetimeArch(
                CaasHelper.getIntMetaData(mContext, "com.huawei.meetime", "com.huawei.meetime.arch.version"));
        mCaasServiceInfo.setVoipArch(
                CaasHelper.getIntMetaData(mContext, "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.arch.version"));
        mCaasServiceInfo.setMeetimeType(
                CaasHelper.getStringMetaData(mContext, "com.huawei.meetime", "com.huawei.meetime.app.type"));

        // Arch value 20 selects the G2 adapter; every other value, including whatever the lookup
        // yields when the metadata is absent, falls back to G1.
        if (mCaasServiceInfo.getVoipArch() == 20) {
            mICaasInterface = new CaasG2Adapter(mContext);
        } else {
            mICaasInterface = new CaasG1Adapter(mContext);
        }
        Log.i(TAG, "initCaasServiceInfo " + mCaasServiceInfo.toString());
    }

    private static boolean isConfigCaasFeature() {
        // Defaults to false when the property is unset.
        boolean isConfigCaasFeature = SystemPropertiesEx.getBoolean("ro.config.hicall", false);
        return isConfigCaasFeature;
    }

    private static boolean isCaasVoipInstalled(Context context) {
        boolean isCaasVoipInstalled = false;
        if (context == null) {
            Log.e(TAG, "Check voip package fail, context is null.");
        } else {
            isCaasVoipInstalled = CaasHelper.isPackageAppInstalled(context, "com.huawei.hwvoipservice");
        }
        return isCaasVoipInstalled;
    }

    private static boolean isCaasMeetimeInstalled(Context context) {
        boolean isCaasMeetimeInstalled = false;
        if (context == null) {
            Log.e(TAG, "Check meetime package fail, context is null.");
        } else {
            isCaasMeetimeInstalled = CaasHelper.isPackageAppInstalled(context, "com.huawei.meetime");
        }
        return isCaasMeetimeInstalled;
    }
}
