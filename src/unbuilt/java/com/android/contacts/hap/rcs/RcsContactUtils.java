/*
 * Static RCS helpers for the contacts app. Three flags are read from RcsXmlManager when the class
 * loads and cached in static fields; resetRcsConfigValue rereads them, and the reset setters
 * overwrite two of them. Most other methods return a default or do nothing unless
 * EmuiFeatureManager.isRcsFeatureEnable is true. Several of them then load an ICommonUtilsProvider
 * through AppFeatureLoader and forward the call. transferUtilsCallBack gives that provider this
 * app's CommonUtilsCallBack and ConfigCallBack so it can call back in.
 */
package com.android.contacts.hap.rcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.external.rcs.RcsXmlManager;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;
import com.huawei.featurelayer.AppFeatureLoader;

import java.util.ArrayList;

public class RcsContactUtils {
    private static final String TAG = "RcsContactUtils";

    /**
     * True only when getInt yields 0 for hw_rcs_version; a value of 1 or 2 gives false.
     */
    private static boolean sIsBBVersion = RcsXmlManager.getInt("hw_rcs_version", 0) == 0;
    /**
     * True only when china_profile reads exactly 1; 0 or 2 gives false.
     */
    private static boolean sIsChinaMobileVersion = 1 == RcsXmlManager.getInt("china_profile", 0);

    /**
     * Only the exact string "false" disables icons; a null value, or "FALSE" in another case,
     * leaves them enabled.
     */
    private static boolean IS_RCS_ICON_EANBLE = !"false".equals(
            RcsXmlManager.getValueByNameFromXml("hw_rcs_contact_icon_on"));

    public static boolean isBBVersion() {
        return sIsBBVersion;
    }

    /**
     * Overrides the cached value in memory only; a later resetRcsConfigValue replaces it with the
     * XML value again.
     */
    public static void resetBBVersion(boolean isBBVersion) {
        sIsBBVersion = isBBVersion;
    }

    /**
     * Uses the same expressions as the field initialisers; call it after the XML configuration may
     * have changed, otherwise the class-load values persist.
     */
    public static void resetRcsConfigValue() {
        sIsBBVersion = RcsXmlManager.getInt("hw_rcs_version", 0) == 0;
        sIsChinaMobileVersion = 1 == RcsXmlManager.getInt("china_profile", 0);
        IS_RCS_ICON_EANBLE = !"false".equals(
                RcsXmlManager.getValueByNameFromXml("hw_rcs_contact_icon_on"));
        HwLog.i(TAG, "version: " + sIsBBVersion + ", mobileVersion: " + sIsChinaMobileVersion
                + ", icon_enable: " + IS_RCS_ICON_EANBLE);
    }

    /**
     * Unlike the cached flags, the switch is read on every call; only a status of exactly 1 counts
     * as on.
     */
    public static boolean isRcsSettingSwitchOn() {
        int switchStatus = RcsXmlManager.getRcsSwitchStatus();
        return (1 == switchStatus);
    }

    public static boolean isChinaMobileVersion() {
        return sIsChinaMobileVersion;
    }

    public static void resetChinaMobileVersion(boolean isChinaMobileVersion) {
        sIsChinaMobileVersion = isChinaMobileVersion;
    }

    public static boolean isRCSContactIconEnable() {
        return IS_RCS_ICON_EANBLE;
    }

    /**
     * False when the RCS feature is off or the provider does not load (null); otherwise the
     * provider's own answer.
     */
    public static boolean getLoginState() {
        boolean isLogin = false;
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) AppFeatureLoader.loadFeature(
                    "com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    ICommonUtilsProvider.class.getCanonicalName());
            if (rcs != null) {
                isLogin = rcs.getLoginState();
            }
        }
        return isLogin;
    }

    /**
     * Null when the RCS feature is off or the provider is not loaded; otherwise whatever the
     * provider returns for name.
     */
    public static String getValueFormService(String name) {
        String value = null;
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    ICommonUtilsProvider.class.getCanonicalName());
            if (rcs != null) {
                value = rcs.getValueFormService(name);
            }
        }
        return value;
    }

    /**
     * Returns false without loading the provider when the RCS feature is off; otherwise returns
     * the provider's answer for this context.
     */
    public static boolean isFetchUceCabalityRequired(Context context) {
        boolean flag = false;
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    ICommonUtilsProvider.class.getCanonicalName());
            flag = rcs.isFetchUceCabalityRequired(context);
        }
        return flag;
    }

    /**
     * Does nothing when the RCS feature is off; otherwise forwards the single number to the
     * provider.
     */
    public static void deleteRcsCache(Context context, String number) {
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    ICommonUtilsProvider.class.getCanonicalName());
            rcs.deleteRcsCache(context, number);
        }
    }

    /**
     * Array overload of the method above, forwarding all strings in one provider call.
     */
    public static void deleteRcsCache(Context context, String[] strings) {
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    ICommonUtilsProvider.class.getCanonicalName());
            rcs.deleteRcsCache(context, strings);
        }
    }

    /**
     * Does nothing when the RCS feature is off; otherwise the provider opens the view for
     * cacheName.
     */
    public static void startPictureView(Context context, String cacheName) {
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider rcs = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    ICommonUtilsProvider.class.getCanonicalName());
            rcs.startPictureView(context, cacheName);
        }
    }

    /**
     * All four must hold: RCS feature on, isVilteServerEnable off, switch status 1, and not the
     * isChinaMobileVersion profile. For example, feature on, vilte off, switch 1 and china_profile
     * 1 give false.
     */
    public static boolean needAddOtherEntry() {
        return EmuiFeatureManager.isRcsFeatureEnable()
                && !EmuiFeatureManager.isVilteServerEnable()
                && isRcsSettingSwitchOn() && !isChinaMobileVersion();

    }

    /**
     * New callback objects are built on each call; if the provider fails to load, they are dropped
     * and nothing is transferred.
     */
    public static void transferUtilsCallBack() {
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsCallBack commonUtilsCallBack = new CommonUtilsCallBack();
            IConfigCallBack configCallBack = new ConfigCallBack();
            ICommonUtilsProvider commonUtilsProvider = (ICommonUtilsProvider) AppFeatureLoader.loadFeature(
                    "com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    ICommonUtilsProvider.class.getCanonicalName());
            if (commonUtilsProvider != null) {
                commonUtilsProvider.transferCommonUtilsInstance(commonUtilsCallBack);
                commonUtilsProvider.transferConfigCallBackInstance(configCallBack);
            }
        }
    }

    // when choose rcs contact, put the intent parameter to Intent_for_fullEdiotr
    public static Intent getRcsContactIntent(Intent intent, Intent intentForFullEditor) {
        // With RCS on, the two int extras are always written, even when absent from the source (as
        // -1 and 0). The number list is copied only when present. The same intentForFullEditor
        // object is returned, unchanged when RCS is off.
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            int fromActivity = IntentHelper.getIntExtra(intent, "from_activity_key", -1);
            int existingGroupSize = IntentHelper.getIntExtra(intent, "member_size_of_exsiting_group", 0);
            ArrayList<String> list_phone_number = IntentHelper.getStringArrayListExtra(intent,
                    "list_phonenumber_from_forward");
            intentForFullEditor.putExtra("from_activity_key", fromActivity);
            intentForFullEditor.putExtra("member_size_of_exsiting_group", existingGroupSize);
            if (list_phone_number != null) {
                intentForFullEditor.putStringArrayListExtra("list_phonenumber_from_forward",
                        list_phone_number);
            }
        }
        return intentForFullEditor;
    }

    /**
     * Exact, case-sensitive match; false whenever the feature is off, even for a matching type.
     */
    public static boolean isRcsContact4MsgMimeType(String dataMimeType) {
        return EmuiFeatureManager.isRcsFeatureEnable()
                ? "vnd.android.cursor.item/rcs_contacts_for_message".equals(dataMimeType) : false;
    }

    /**
     * When the feature is on, a null mimetype throws NullPointerException; when it is off,
     * mimetype is never dereferenced.
     */
    public static boolean isAnyMimeType(String mimetype) {
        return !EmuiFeatureManager.isRcsFeatureEnable() ? false : mimetype.equals("*/*");
    }

    /**
     * Returns 0 when RCS is off or the action is not SEND or SEND_MULTIPLE. It returns 1 for a
     * send of Contacts.CONTENT_TYPE with the SelectAndCreate extra set, and 2 for any other send.
     */
    public static int resolveIntent(Intent intent, Activity mContext) {
        int mResolveType = 0;
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            String action = intent.getAction();
            // The redirect intent is rewritten in place, so later readers of it see the real
            // action; an empty or missing Action extra keeps the redirect action, which then
            // yields 0.
            if (TextUtils.equals("com.huawei.contacts.rcs.ACTION_REDIRECT", action)) {
                // for redirect rcs, get the true thing what user want to do.
                String dstAction = intent.getStringExtra("Action");
                if (!TextUtils.isEmpty(dstAction)) {
                    intent.setAction(dstAction);
                    action = dstAction;
                }
            }
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // resolveType returns the explicit type when set, otherwise it may ask the
                // activity's content resolver about the data URI.
                String mimeType = intent.resolveType(mContext);
                // For example, SEND with Contacts.CONTENT_TYPE but without the extra, or with the
                // extra and a different type, gives 2.
                if (Contacts.CONTENT_TYPE.equals(mimeType)
                        && intent.getBooleanExtra("com.huawei.android.contacts.SelectAndCreate", false)) {
                    mResolveType = 1;
                } else {
                    mResolveType = 2;
                }
            }
        }
        return mResolveType;
    }
}
