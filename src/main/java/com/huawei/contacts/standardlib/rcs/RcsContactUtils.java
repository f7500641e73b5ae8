/*
 * Answers RCS configuration questions for the contacts UI and forwards RCS-only actions to the RCS
 * feature. Config flags are read from the RCS XML settings when the class loads and cached in
 * static fields; resetRcsConfigValue rereads them, and the reset setters overwrite single flags.
 * Each feature-backed method loads the RCS FeatureEntry through AppFeatureLoader and calls it only
 * when RcsFeatureManager.isRcsFeatureEnable() is true and the result implements
 * ICommonUtilsProvider; otherwise it returns false or null, or does nothing. The intent helpers
 * also short-circuit when the feature is off.
 */
package com.huawei.contacts.standardlib.rcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;
import com.huawei.rcs.caas.config.CaasConfigManager;
import com.huawei.rcs.util.RcsXmlParser;

import java.util.ArrayList;

/**
 * condition utils
 */
public class RcsContactUtils {
    private static final String TAG = "RcsContactUtils";
    /**
     * True when hw_rcs_version reads 0, which is also the default passed to getInt; a value such
     * as 1 or 2 makes it false.
     */
    private static boolean sIsBBVersion =
            RcsXmlManager.getInt("hw_rcs_version", 0) == 0;
    /**
     * Only exactly 1 counts. Unlike resetRcsConfigValue, this initial read uses a default of 0
     * rather than the CaaS config value.
     */
    private static boolean sIsMeetimeRcsVersion =
            RcsXmlManager.getInt("meetime_rcs_version", 0) == 1;
    /**
     * Read through RcsXmlParser directly, while the other flags go through RcsXmlManager, which
     * delegates to the same getInt.
     */
    private static boolean sIsCaasService =
            RcsXmlParser.getInt("rcs_capability_provider", 0) == 1;
    /**
     * Cached support flag; isCallPlusDisabled returns its negation.
     */
    private static boolean isCallPlusEnabled = RcsXmlManager.isCallPlusSupported();
    private static boolean sIsChinaMobileVersion =
            RcsXmlManager.getInt("china_profile", 0) == 1;
    /**
     * Icons stay enabled unless the XML value is exactly the lowercase string false. Null, true or
     * FALSE all give true, because equals is case-sensitive and returns false for null.
     */
    private static boolean sIsRcsIconEanble = !"false"
            .equals(RcsXmlManager.getValueByNameFromXml("hw_rcs_contact_icon_on"));

    /**
     * get bb version state
     */
    public static boolean isBBVersion() {
        HwLog.i(TAG, "bbversion " + sIsBBVersion);
        return sIsBBVersion;
    }

    /**
     * get call plus disable
     */
    public static boolean isCallPlusDisabled() {
        // The log shows the enabled flag, which is the opposite of the value returned.
        HwLog.i(TAG, "call plus " + isCallPlusEnabled);
        return !isCallPlusEnabled;
    }

    /**
     * Overrides the cached flag until the next resetRcsConfigValue rereads the XML.
     */
    public static void resetBBVersion(boolean isBBVersion) {
        sIsBBVersion = isBBVersion;
    }

    public static synchronized void resetCallPlusEnabled() {
        isCallPlusEnabled = RcsXmlManager.isCallPlusSupported();
        HwLog.i(TAG, "resetCallPlusEnabled call plus " + isCallPlusEnabled);
    }

    /**
     * reset rcs configration value
     */
    public static void resetRcsConfigValue() {
        // Rereads every cached flag from the current XML, so values that changed after class
        // loading become visible.
        resetCallPlusEnabled();
        sIsBBVersion = RcsXmlManager
                .getInt("hw_rcs_version", 0) == 0;
        sIsChinaMobileVersion =
                RcsXmlManager.getInt("china_profile", 0) == 1;
        // The CaaS config value is passed only as the default, so it applies only when getInt
        // falls back to the default.
        sIsMeetimeRcsVersion = RcsXmlManager.getInt("meetime_rcs_version",
                CaasConfigManager.getInstance()
                .getIntConfig("meetime_rcs_version", 0)) == 1;
        sIsCaasService =
                RcsXmlParser.getInt("rcs_capability_provider",
                        0) == 1;

        sIsRcsIconEanble = !"false".equals(RcsXmlManager
                .getValueByNameFromXml("hw_rcs_contact_icon_on"));
        HwLog.i(TAG, "sIsBBVersion:" + sIsBBVersion +
                ", sIsChinaMobileVersion:" + sIsChinaMobileVersion +
                ",sIsMeetimeRcsVersion:" + sIsMeetimeRcsVersion +
                ", sIsCaasService:" + sIsCaasService +
                ", isRcsIconEanble:" + sIsRcsIconEanble);
    }

    /**
     * GET IS MEETIME RCS VERSION
     */
    public static boolean isMeetimeRcsVersion() {
        return sIsMeetimeRcsVersion;
    }

    public static boolean isCaasService() {
        return sIsCaasService;
    }

    /**
     * resetIsCaasService
     */
    public static void resetIsCaasService(boolean isCaasService) {
        sIsCaasService = isCaasService;
    }

    /**
     * Reads the switch status afresh on each call instead of caching it; only status 1 means on.
     */
    public static boolean isRcsSettingSwitchOn() {
        int switchStatus = RcsXmlManager.getRcsSwitchStatus();
        return switchStatus == 1;
    }

    /**
     * get Ischina mobile version
     */
    public static boolean isChinaMobileVersion() {
        return sIsChinaMobileVersion;
    }

    public static void resetChinaMobileVersion(boolean isChinaMobileVersion) {
        sIsChinaMobileVersion = isChinaMobileVersion;
    }

    /**
     * get rcs icon engine enable
     */
    public static boolean isRcsContactIconEnable() {
        return sIsRcsIconEanble;
    }

    /**
     * get login status
     */
    public static boolean getLoginState() {
        // The feature is loaded on every call. A null result fails instanceof, so a missing
        // feature gives false without a cast error.
        IFeature feature =
                AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                        ICommonUtilsProvider.class.getCanonicalName());
        boolean loginState = false;
        if (RcsFeatureManager.isRcsFeatureEnable() && feature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) feature;
            loginState = rcs.getLoginState();
        }
        return loginState;
    }

    /**
     * get rcs settings value
     */
    public static String getValueFormService(String name) {
        IFeature feature =
                AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                        ICommonUtilsProvider.class.getCanonicalName());
        // Stays null when RCS is off or no provider is loaded; RcsXmlParserUtils passes this null
        // on to the XML parser.
        String valueFormService = null;
        if (RcsFeatureManager.isRcsFeatureEnable() && feature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) feature;
            valueFormService = rcs.getValueFormService(name);
        }
        return valueFormService;
    }

    /**
     * is FetchUceCabalityRequired?
     */
    public static boolean isFetchUceCabalityRequired(Context context) {
        IFeature feature =
                AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                        ICommonUtilsProvider.class.getCanonicalName());
        boolean fetchUceCabalityRequired = false;
        if (RcsFeatureManager.isRcsFeatureEnable() && feature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) feature;
            fetchUceCabalityRequired = rcs.isFetchUceCabalityRequired(context);
        }
        return fetchUceCabalityRequired;
    }

    /**
     * delete rcs cache
     */
    public static void deleteRcsCache(Context context, String number) {
        IFeature feature =
                AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                        ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable() && feature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) feature;
            rcs.deleteRcsCache(context, number);
        }
    }

    /**
     * Batch variant with the same guards; the array goes to the provider as is.
     */
    public static void deleteRcsCache(Context context, String[] numbers) {
        IFeature feature =
                AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                        ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable() && feature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) feature;
            rcs.deleteRcsCache(context, numbers);
        }
    }

    /**
     * startPictureView
     */
    public static void startPictureView(Context context, String picturePath) {
        IFeature feature =
                AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                        ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable() && feature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) feature;
            rcs.startPictureView(context, picturePath);
        }
    }

    /**
     * is needAdd Other Entry ?
     */
    public static boolean needAddOtherEntry() {
        // All five conditions must hold. Example: RCS enabled, ViLTE server off, switch status 1,
        // and both Meetime version and CaaS service true gives false because of the fourth clause.
        // With CaaS false it gives true, unless china_profile is 1.
        return RcsFeatureManager.isRcsFeatureEnable()
                && !RcsFeatureManager.isVilteServerEnable()
                && isRcsSettingSwitchOn()
                && (!isMeetimeRcsVersion() || !RcsContactUtils.isCaasService())
                && !isChinaMobileVersion();
    }

    /**
     * transfer Utils CallBack
     */
    public static void transferUtilsCallBack() {
        // The RCS feature receives new CommonUtilsCallBack and ConfigCallBack instances, so its
        // code can format numbers and read these config flags through this module. Nothing is
        // handed over when RCS is off or the loaded feature is not an ICommonUtilsProvider.
        boolean isRcsFeatureEnable = RcsFeatureManager.isRcsFeatureEnable();
        HwLog.i(TAG, false, "transferUtilsCallBack, isRcsFeatureEnable: %{public}b",
                isRcsFeatureEnable);
        if (isRcsFeatureEnable) {
            ICommonUtilsCallBack commonUtilsCallBack = new CommonUtilsCallBack();
            IConfigCallBack configCallBack = new ConfigCallBack();
            IFeature feature =
                    AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                            ICommonUtilsProvider.class.getCanonicalName());
            ICommonUtilsProvider commonUtilsProvider =
                    (feature instanceof ICommonUtilsProvider) ?
                            (ICommonUtilsProvider) feature : null;
            if (commonUtilsProvider != null) {
                commonUtilsProvider.transferCommonUtilsInstance(commonUtilsCallBack);
                commonUtilsProvider.transferConfigCallBackInstance(configCallBack);
            }
        }
    }

    /**
     * copy the rcs extras of orgIntent into contactIntent
     */
    public static Intent getRcsContactIntent(Intent orgIntent, Intent contactIntent) {
        // A null contactIntent is returned as null, and with RCS off the intent comes back
        // unchanged.
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            if (contactIntent == null) {
                HwLog.w(TAG, false, "getRcsContactIntent contactIntent is null or rcs disable");
            } else {
                // The defaults are written even when orgIntent lacks these extras. In that case
                // contactIntent gets from_activity_key -1 and a group size of 0.
                int fromActivity = SafetyIntentHelper.getIntExtra(orgIntent,
                        "from_activity_key", -1);
                int exsitingGroupSize = SafetyIntentHelper.getIntExtra(orgIntent,
                        "member_size_of_exsiting_group", 0);
                ArrayList<String> memberList = SafetyIntentHelper.getStringArrayListExtra(
                        orgIntent, "list_phonenumber_from_forward");
                contactIntent.putExtra("from_activity_key", fromActivity);
                contactIntent.putExtra("member_size_of_exsiting_group", exsitingGroupSize);
                // A missing or empty member list is not copied, which leaves any list extra
                // already in contactIntent untouched.
                if (memberList != null && memberList.size() > 0) {
                    contactIntent.putStringArrayListExtra("list_phonenumber_from_forward",
                            memberList);
                }
            }
        }
        return contactIntent;
    }

    /**
     * is RcsContact4MsgMimeType ?
     */
    public static boolean isRcsContact4MsgMimeType(String type) {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            // Matches the exact MIME string; a null type gives false.
            return "vnd.android.cursor.item/rcs_contacts_for_message".equals(type);
        }
        return false;
    }

    /**
     * is Any MimeType ?
     */
    public static boolean isAnyMimeType(String type) {
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return false;
        }
        return "*/*".equals(type);
    }

    /**
     * resolve the share type of the intent: 0 none, 1 select and create, 2 other share
     */
    public static int resolveIntent(Intent intent, Activity mContext) {
        int type = 0;
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            if (intent == null) {
                HwLog.w(TAG, false, "resolveIntent intent is null");
            } else {
                String action = intent.getAction();
                // A redirect carries the real action in its Action extra. The caller's intent is
                // rewritten in place, so later code sees that action. An empty extra leaves the
                // redirect action, which then yields 0.
                if (TextUtils.equals(action, "com.huawei.contacts.rcs.ACTION_REDIRECT")) {
                    String _action = SafetyIntentHelper.getStringExtra(intent,
                                    "Action");
                    if (!TextUtils.isEmpty(_action)) {
                        intent.setAction(_action);
                        action = _action;
                    }
                }
                if ("android.intent.action.SEND".equals(action)
                        || "android.intent.action.SEND_MULTIPLE".equals(action)) {
                    // Example: SEND resolving to vnd.android.cursor.dir/contact with
                    // SelectAndCreate true gives 1. Without the flag, or with another type such as
                    // image/jpeg, it gives 2. Actions other than SEND and SEND_MULTIPLE leave 0.
                    String resolvedType = intent.resolveType(mContext);
                    type = "vnd.android.cursor.dir/contact".equals(resolvedType)
                            && SafetyIntentHelper.getBooleanExtra(intent,
                            "com.huawei.android.contacts.SelectAndCreate", false) ?
                            1 :
                            2;
                }
            }
        }
        return type;
    }
}
