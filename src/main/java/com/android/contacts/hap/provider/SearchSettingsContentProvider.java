/*
 * Content provider whose only working entry point is call. For method "checkResIsSupportToSearch"
 * with a non-empty arg, it decides whether a Contacts settings title should be searchable and
 * returns that answer in a Bundle under IS_SUPPORT. Only requests whose extras name the extra
 * contacts preference activity can get true. Titles are matched case-insensitively against
 * localized resource strings and gated by super saver mode, camcard state and settings-merge
 * support. Query, insert, update, delete and getType return null or zero, and onCreate returns
 * false.
 */
package com.android.contacts.hap.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

/**
 * Create this provider to support 'Search' on settings page of Contacts
 */
public class SearchSettingsContentProvider extends ContentProvider {

    private static final String TAG = "SearchSettingsContentProvider";

    /**
     * Only extras carrying exactly this class name under KEY_CLASS_NAME can give a true answer;
     * any other or missing name gives false.
     */
    private static final String APP_CLASS_NAME = "com.android.contacts.preference.ExtraContactsPreferenceActivity";

    private static final String KEY_CLASS_NAME = "className";

    private static final String METHOD_CHECK_IS_SUPPORT_TO_SEARCH = "checkResIsSupportToSearch";
    /**
     * Key of the boolean answer in the Bundle returned from call.
     */
    private static final String KEY_IS_SUPPORT = "IS_SUPPORT";

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Data queries are not served; search support is answered only through call.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s,
                        @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s,
                      @Nullable String[] strings) {
        return 0;
    }

    /**
     * Returns null for any other method name or for a null or empty arg, so callers must treat a
     * null Bundle as no answer, not as false.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        HwLog.i(TAG, "call, method = " + method + ", arg = " + arg);
        if (METHOD_CHECK_IS_SUPPORT_TO_SEARCH.equals(method) && !TextUtils.isEmpty(arg)) {
            boolean result = checkResIsSupportToSearch(arg, extras);
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean(KEY_IS_SUPPORT, result);
            return resultBundle;
        }
        return null;
    }

    /**
     * Compares the title in string with each resource title in order and uses the first match;
     * with no context or a foreign class name the result stays false.
     */
    private boolean checkResIsSupportToSearch(String string, Bundle bundle) {
        boolean bResult = false;
        Context context = getContext();
        if (context != null) {
            // A null bundle gives a null class name, which then fails the class check.
            String className = bundle == null ? null :
                    SafetyBundleHelper.getSafeString(bundle, KEY_CLASS_NAME);

            if (APP_CLASS_NAME.equals(className)) {
                if (string.equalsIgnoreCase(context.getString(R.string.other_accounts))) {
                    bResult = !EmuiFeatureManager.isSuperSaverMode();
                } else if (string.equalsIgnoreCase(context.getString(R.string.menu_importexport))) {
                    bResult = !EmuiFeatureManager.isSuperSaverMode();
                } else if (string.equalsIgnoreCase(context.getString(R.string.camcard_card))) {
                    // With settings merge supported this is false whatever the camcard state;
                    // otherwise it follows isCamcardEnabled.
                    bResult = !EmuiFeatureManager.isSupportAutoUpdateSettingsMerge(context)
                            ? EmuiFeatureManager.isCamcardEnabled() : false;
                } else if (string.equalsIgnoreCase(context.getString(R.string.camcard_precise_title))
                        || string.equalsIgnoreCase(context.getString(R.string.update_cc_title))
                        || string.equalsIgnoreCase(context.getString(R.string.lang_recognize))
                        || string.equalsIgnoreCase(context.getString(R.string.camcard_about))) {
                    // These camcard detail titles are never offered to search.
                    bResult = false;
                } else if (string.equalsIgnoreCase(context.getString(R.string.update_all_title))) {
                    bResult = !EmuiFeatureManager.isSuperSaverMode();
                } else if (string.equalsIgnoreCase(context.getString(R.string.update_all_summary))) {
                    bResult = !EmuiFeatureManager.isSuperSaverMode();
                } else {
                    // Any unlisted title from this activity is searchable.
                    bResult = true;
                }
            }
        }
        return bResult;
    }

}
