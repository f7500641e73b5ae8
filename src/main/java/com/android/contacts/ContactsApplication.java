package com.android.contacts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.android.contacts.appfeature.rcs.service.RcsService;
import com.android.contacts.hap.util.MergeContactsUtil;
import com.android.contacts.hap.hicall.AutoRegisterUtils;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.upgrade.MeetimeUpgradeUtils;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.contacts.standardlib.rcs.RcsFeatureManager;
import com.huawei.contacts.standardlib.rcs.RcsXmlManager;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;
import com.huawei.meetime.api.CaasManager;

/**
 * The application: keeps the application context for the code that has no other,
 * and starts what the rest of the program expects to be running.
 */
public class ContactsApplication extends Application {
    private static final String TAG = "ContactsApplication";

    private static Context sContext;

    private HwCustContactApplicationHelper mCust;

    private boolean mIsSimAccountsRemoved;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        StandardAbilityManager.Companion.init(sContext);
        MainUsageReport.getInstance().init(sContext);
        MergeContactsUtil.initialize(sContext);
        AppFeatureLoader.init(sContext);
        initRcs();
        CaasManager.init(sContext);
        HiCallUtils.Companion.updateHiCallAppInstalled(sContext);
        HiCallUtils.Companion.updateMeeTimeAppInstalled(sContext);
        AutoRegisterUtils.initHiCallStatusObserver(sContext, new Handler(Looper.getMainLooper()));
        AutoRegisterUtils.registerHiCallObserver();
        ContactsThreadPool.getInstance().execute(() -> MeetimeUpgradeUtils.initMeetimeSupportedRegion(sContext));
    }

    /**
     * With the RCS feature on: its configuration reader, the callbacks it asks, its binding to the RCS
     * service and its capability service.
     */
    private void initRcs() {
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return;
        }
        RcsXmlManager.initParser(sContext);
        RcsContactUtils.transferUtilsCallBack();
        IFeature feature = AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                IRcsContactsApplication.class.getCanonicalName());
        if (feature instanceof IRcsContactsApplication) {
            ((IRcsContactsApplication) feature).initRcsService(sContext);
        }
        new RcsService().initCapabilityService(sContext);
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * An activity's window mode (full screen, split, floating) changed or was first set: logged.
     */
    public static void onWindowModeChanged(Activity activity) {
        if (activity != null) {
            HwLog.i(TAG, "window mode of " + activity.getLocalClassName() + ": "
                    + AppSplitScreenUtils.getCurrentWindowMode(activity));
        }
    }

    /**
     * The application's customisation hook (its e-mail list for adding addresses to a group, ...).
     */
    public HwCustContactApplicationHelper getCust() {
        if (mCust == null) {
            mCust = (HwCustContactApplicationHelper) HwCustUtilsF.createObj(HwCustContactApplicationHelper.class);
        }
        return mCust;
    }

    /**
     * Whether the main screen has had the SIM accounts removed in this process (it does so once).
     */
    public boolean isSimAccountsRemoved() {
        return mIsSimAccountsRemoved;
    }

    public void setSimAccountsRemoved(boolean isSimAccountsRemoved) {
        mIsSimAccountsRemoved = isSimAccountsRemoved;
    }
}
