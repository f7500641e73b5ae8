/*
 * Provides static helpers for the LinkedIn feature: host-capability checks, labels for the
 * sync-scope and data-connection settings, LinkedIn app and session checks, timing of the
 * "associate LinkedIn" tip, and storage of the LinkedIn account name. The host capability checks
 * go through the public static mHostContext and mContactUtil, which the host must set first. The
 * tip logic stores one timestamp under LAST_CLICK_ASSOCIATED_TIPS: shouldShowTips reads it, while
 * associateLinkedInContacts and commitAssciateLinkedin write it. The account name is read from
 * device-protected storage first, then from credential-protected storage, then from a string
 * resource.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.huawei.contacts.appfeature.linkedin.IContactCommonUtil;
import com.huawei.contacts.appfeature.linkedin.IScheduleUpdateJobCallback;
import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.social.authorization.AccessToken;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LISession;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;
import com.huawei.contacts.appfeature.linkedin.utils.SharePreferenceUtil;

public class SocialUtils {

    public static final String ASSOCIATED_LINKEDIN = "associated_linkedin";
    public static final String LINKEDIN_ASSOCIATE = "action_associate_linkedIn";
    public static final String VIEW_CONTACT_INTENT_EXTRA_SOCIAL_PROFILE = "extra_detail_social";
    public static final String VIEW_CONTACT_INTENT_EXTRA_LINKEDIN = "linkedin";
    public static final String ACCOUNT_UPDATE_TIME_SHAREDPREFERENCE_KEY = "account_update_time";
    private static final String TAG = "SocialUtils";
    /**
     * Relative text size applied to the second, data-cost line of the "all networks" label.
     */
    private static final float PROPORTION = 0.8f;

    /*  LinkedIn specific Account Type for account manager */
    public static final String LINKEDIN_ACCOUNT_TYPE = "com.android.huawei.social.linkedin";
    public static final String LINKEDIN_ACCOUNT_NAME_KEY = "li-account-name";
    public static final String LINKEDIN_ACCOUNT_NAME_DEFAULT = "LinkedIn";
    public static final String LI_SHARED_PREF_STORE = "li_shared_pref_store";
    public static final String SOCIAL_PROFILE_URL_MIMETYPE =
            "vnd.hwcontacts.cursor.item/profile_url";
    public static final String PROFILE_URL = ContactsContract.Data.DATA1;

    // MSDK Version Exported by SDK
    public static final String MSDK_VERSION = "1.1.4";
    public static final String LINKEDIN_PACKAGE = "com.linkedin.android";
    // Minimum LinkedIn app version code that is supported
    private static final int LI_APP_SUPPORTED_VERSION_CODE = 123;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int.
     */
    private static final int ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    /**
     * Holds a millisecond timestamp that starts the one-week tip timer; Long.MAX_VALUE is stored
     * to stop the tip from ever showing.
     */
    private static final String LAST_CLICK_ASSOCIATED_TIPS = "last_click_associated_tips";
    public static final int SYNC_CONTACTS_SCOPE_ALL = 0;
    public static final int SYNC_CONTACTS_SCOPE_ON_PHONE = 1;
    public static final int SYNC_CONTACTS_SCOPE_DEFAULT = SYNC_CONTACTS_SCOPE_ON_PHONE;
    /**
     * Array position equals the stored scope value: 0 is SYNC_CONTACTS_SCOPE_ALL and 1 is
     * SYNC_CONTACTS_SCOPE_ON_PHONE.
     */
    private static int[] sLinkedInSyncContactsScopeStringIds =
            new int[]{R.string.all_linkedincontacts, R.string.linkedIn_only_phone_contacts};
    public static final int SYNC_CONNECTION_ALL_NETWORK = 0;
    public static final int SYNC_CONNECTION_WLAN_ONLY = 1;
    public static final int SYNC_CONNECTION_CLOSE = 2;
    public static final int SYNC_CONNECTION_DEFAULT = SYNC_CONTACTS_SCOPE_ON_PHONE;

    /**
     * Shared static state set from outside; until both are non-null, the capability helpers below
     * return false instead of asking the host.
     */
    public static Context mHostContext = null;
    public static IContactCommonUtil mContactUtil = null;

    /**
     * Used for callback to Scheduler for update job schedule.
     */
    public static IScheduleUpdateJobCallback mSchedulerCallback = null;

    /**
     * Positions line up with the SYNC_CONNECTION_* values; entry 0 is never passed to getString,
     * because both accessors build the spannable "all networks" label for that slot.
     */
    private static int[] sDataConnectionTypeStringIds =
            new int[]{SYNC_CONNECTION_ALL_NETWORK, R.string.update_wlan_only,
                    R.string.str_contacts_menu_disabled};

    public static boolean isSupportMergeLinkedIn() {
        if (mContactUtil == null || mContactUtil.getEmuiFeatureManager() == null
                || (null == mHostContext)) {
            return false;
        }
        return mContactUtil.getEmuiFeatureManager().isSupportMergeLinkedIn(mHostContext);
    }

    public static boolean isLargeThemeAppliedForHost() {
        if (mContactUtil == null || mContactUtil.getCommonUtilMethods() == null
                || (null == mHostContext)) {
            return false;
        }
        return mContactUtil.getCommonUtilMethods().isLargeThemeAppliedForHost(mHostContext);
    }

    public static boolean sendLocalBroadcastForHost(Intent intent) {
        if (mContactUtil == null || mContactUtil.getCommonUtilMethods() == null
                || (null == mHostContext)) {
            return false;
        }
        return mContactUtil.getCommonUtilMethods().sendLocalBroadcastForHost(mHostContext, intent);
    }

    public static CharSequence[] getLinkedInSyncContactsScopeStrings(Context context) {
        if (context == null) {
            return new CharSequence[0];
        }
        // One label per scope id, in the same order, so a list index can be stored directly as the
        // scope value.
        CharSequence[] strings = new CharSequence[sLinkedInSyncContactsScopeStringIds.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = context.getString(sLinkedInSyncContactsScopeStringIds[i]);
        }
        return strings;
    }

    /*
     * To get the LinkedIn sync contacts scope string for the index; an invalid index falls back
     * to the default scope.
     */
    public static CharSequence getLinkedInSyncContactsScope(Context context, int index) {
        if (context == null) {
            return null;
        }
        // Out-of-range input such as -1 or 2 becomes 1, so the "only phone contacts" label is
        // returned.
        if (index >= sLinkedInSyncContactsScopeStringIds.length || index < 0) {
            index = SYNC_CONTACTS_SCOPE_DEFAULT;
        }
        return context.getString(sLinkedInSyncContactsScopeStringIds[index]);
    }

    /**
     * [Description]: Functionality to get data connection type strings
     *
     * @param context
     */
    public static CharSequence[] getDataConnectionTypeStrings(Context context) {
        if (context == null) {
            return null;
        }
        CharSequence[] strings = new CharSequence[sDataConnectionTypeStringIds.length];
        // Slot 0 gets the two-line styled label; the loop starts at 1 so it does not overwrite it.
        strings[0] = getSpannableStringForAllNetworks(context);
        for (int i = 1; i < strings.length; i++) {
            strings[i] = context.getString(sDataConnectionTypeStringIds[i]);
        }
        return strings;
    }

    /**
     * [Description]: Functionality to get data connection type on index
     *
     * @param context
     * @param index
     */
    public static CharSequence getDataConnectionType(Context context, int index) {
        if (context == null) {
            return null;
        }
        // An invalid index such as 3 or -1 becomes SYNC_CONNECTION_DEFAULT, which is 1, so the
        // update_wlan_only string is returned.
        if (index >= sDataConnectionTypeStringIds.length || index < 0) {
            index = SYNC_CONNECTION_DEFAULT;
        }

        if (index == SYNC_CONNECTION_ALL_NETWORK) {
            return getSpannableStringForAllNetworks(context);
        }

        return context.getString(sDataConnectionTypeStringIds[index]);
    }

    private static CharSequence getSpannableStringForAllNetworks(Context context) {
        SpannableStringBuilder updateDataNetwork = new SpannableStringBuilder();
        updateDataNetwork.append(context.getString(R.string.update_all_network));
        updateDataNetwork.append(System.lineSeparator());
        // Recorded after the line separator, so only the data-cost line is shrunk and the first
        // line keeps full size.
        int indexToBeSpanned = updateDataNetwork.length();
        updateDataNetwork.append(context.getString(R.string.update_data_cost));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the cost line out
        // of the size span.
        updateDataNetwork.setSpan(new RelativeSizeSpan(PROPORTION), indexToBeSpanned,
                updateDataNetwork.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return updateDataNetwork;
    }

    /**
     * Used to check the linkedIn is available
     *
     * @param context
     * @return boolean true if LinkedIn application found in installed apps
     */
    public static boolean isLinkedInAppAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(LINKEDIN_PACKAGE,
                    PackageManager.GET_ACTIVITIES);
            // The app must be installed with versionCode 123 or higher; a missing package throws
            // NameNotFoundException and yields false.
            return packageInfo != null && packageInfo.versionCode >= LI_APP_SUPPORTED_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Used to check Associate LinkedIn accesstoken still valid
     *
     * @param context
     * @return boolean true if access token of LinkedIn account is valid
     */
    public static boolean isLinkedInAccessTokenValid(Context context) {

        LISession session = LinkedInSessionManager
                .getInstance(context.getApplicationContext()).getSession();
        // A missing session counts as an invalid token.
        return session != null ? session.isValid() : false;

    }

    /**
     * Used to check linkedIn Access token Expiration status
     *
     * @param context
     * @return boolean true if the access token of the associated LinkedIn account has expired
     */
    public static boolean isLinkedinAssociatingExpired(Context context) {
        LISession session = LinkedInSessionManager
                .getInstance(context.getApplicationContext()).getSession();
        if (session != null) {
            AccessToken accessToken = session.getAccessToken();
            if (accessToken != null) {
                return accessToken.isExpired();
            }
        }
        // A missing session or token is reported as "not expired", so this alone does not show
        // whether an account is associated.
        return false;
    }

    public static boolean shouldShowTips(Context context, SharedPreferences sp) {
        boolean flag = false;
        if (context != null) {
            SharedPreferences spde;
            if (sp == null) {
                spde = SharePreferenceUtil.getDefaultSpDe(context);
            } else {
                spde = sp;
            }
            long lastTime = spde.getLong(LAST_CLICK_ASSOCIATED_TIPS, 0);
            // On the first call the timer starts now, so the first call always returns false.
            if (lastTime == 0) {
                Editor ed = spde.edit();
                ed.putLong(LAST_CLICK_ASSOCIATED_TIPS, System.currentTimeMillis());
                ed.commit();
                lastTime = System.currentTimeMillis();
            }
            // With lastTime eight days ago the difference exceeds 604,800,000 ms and the result is
            // true; with Long.MAX_VALUE the difference is negative, so it stays false.
            if (System.currentTimeMillis() - lastTime > ONE_WEEK) {
                flag = true;
            }
        }
        return flag;
    }

    public static void associateLinkedInContacts(Context context) {
        SharedPreferences sp = SharePreferenceUtil.getDefaultSpDe(context);
        Editor ed = sp.edit();
        // Long.MAX_VALUE stops the tip permanently, for the reason traced in shouldShowTips.
        ed.putLong(LAST_CLICK_ASSOCIATED_TIPS, Long.MAX_VALUE);
        ed.commit();
    }

    public static void commitAssciateLinkedin(Context context, boolean destAssociate) {
        SharedPreferences sp = SharePreferenceUtil.getDefaultSpDe(context);
        Editor ed = sp.edit();
        ed.putBoolean(ASSOCIATED_LINKEDIN, destAssociate);
        // Associating stops the tip for good; dissociating starts the one-week timer only when
        // none is stored, so an existing timer is kept.
        if (destAssociate) {
            ed.putLong(LAST_CLICK_ASSOCIATED_TIPS, Long.MAX_VALUE);
        } else if (sp.getLong(LAST_CLICK_ASSOCIATED_TIPS, 0) == 0) {
            ed.putLong(LAST_CLICK_ASSOCIATED_TIPS, System.currentTimeMillis());
        }
        ed.commit();
    }

    public static void saveLinkedInAccountName(Context context, String accountName) {
        if(!TextUtils.isEmpty(accountName)) {
            // Device-protected storage can be read before the user unlocks the device.
            SharedPreferences sp = context.createDeviceProtectedStorageContext().
                    getSharedPreferences(LI_SHARED_PREF_STORE, Context.MODE_PRIVATE);
            sp.edit().putString(LINKEDIN_ACCOUNT_NAME_KEY, accountName).apply();
        }
    }
    public static String getLinkedInAccountName(Context context) {
        if (context == null) {
            return SocialUtils.LINKEDIN_ACCOUNT_NAME_DEFAULT;
        }
        SharedPreferences sp = context.createDeviceProtectedStorageContext()
                .getSharedPreferences(LI_SHARED_PREF_STORE, Context.MODE_PRIVATE);
        // The fallback read of credential-protected storage runs on every call, even when the
        // device-protected value exists.
        return sp.getString(LINKEDIN_ACCOUNT_NAME_KEY, getsharedPreferencesCE(context));
    }

    public static String getsharedPreferencesCE(Context context) {
        if (context == null) {
            return SocialUtils.LINKEDIN_ACCOUNT_NAME_DEFAULT;
        }
        SharedPreferences sp = context.getSharedPreferences(LI_SHARED_PREF_STORE, Context.MODE_PRIVATE);
        // With a context, the last fallback is the R.string.linkedin resource;
        // LINKEDIN_ACCOUNT_NAME_DEFAULT is returned only for a null context.
        return sp.getString(LINKEDIN_ACCOUNT_NAME_KEY, context.getString(R.string.linkedin));
    }

    /**
     * To set scheduler call back to update job throught schedule.
     *
     */
    public static void setSchedulerCallback(IScheduleUpdateJobCallback callback) {
        // Replaces the shared static callback; passing null clears it.
        mSchedulerCallback = callback;
    }
}
