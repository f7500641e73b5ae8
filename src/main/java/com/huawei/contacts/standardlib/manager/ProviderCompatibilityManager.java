/*
 * Reads device feature flags from the contacts provider's feature URI, caches them in a shared
 * static map, and answers yes/no questions by comparing cached values with "1" or "2". The map is
 * filled by loadFeatureInner, which runs either on the thread pool or directly on the caller's
 * thread. The two getFeature variants differ on a cold cache: the listener variant schedules a
 * background load and returns null at once, while the plain variant queries synchronously. Several
 * checks also need a platform or area condition before any feature lookup happens.
 */
package com.huawei.contacts.standardlib.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.HashMap;
import java.util.Optional;

/**
 * ProviderCompatibilityManager.
 */
public class ProviderCompatibilityManager {
    private static final String TAG = "ProviderCompatibilityManager";

    /**
     * Each key constant is a column name in the feature cursor and is looked up in
     * sHashMapFeatures.
     */
    private static final String IS_SUPPORT_CAAS = "is_support_caas";

    private static final String IS_SUPPORT_RECYCLE = "is_support_recycle";

    private static final String LOG_COLLECT = "log_collect";

    private static final String IS_SUPPORT_MEETIME_CALLTYPE_FEATURE = "is_support_meetime_calllog_type";

    private static final String IS_SUPPORT_MEETIME_EMERGENCY_CALL_FEATURE = "is_support_meetime_emergency_call";

    private static final String IS_SUPPORT_MEETIME_DETAIL_TIPS_FEATURE = "is_support_meetime_detail_tips";

    private static final String IS_MEETIME_SUPPORT_MULTI_NUMBER_MULTI_ACCOUNT = "is_meetime_support_multi_number_" +
            "multi_account";

    /**
     * The provider returns one row whose columns are the feature flags.
     */
    private static final String CONTENT_URI_FEATURE = "content://com.android.contacts/feature";

    /**
     * Stays null until a query yields at least one row, and is then replaced by a fully built map
     * rather than updated in place.
     */
    private static HashMap<String, String> sHashMapFeatures = null;

    /**
     * ProviderFeatureQueryListener.
     */
    public interface ProviderFeatureQueryListener {
        /**
         * onProvierFeatureQueryFinished.
         */
        void onProvierFeatureQueryFinished();
    }

    /**
     * loadHwProviderFeature.
     */
    public static void loadHwProviderFeature(Context context) {
        // Preloads the cache off the caller's thread, with no listener to notify.
        ContactsThreadPool.getInstance().execute(() -> loadFeatureInner(context, null));
    }

    /**
     * isSupportMeetimeCallTypeFeature.
     */
    public static boolean isSupportMeetimeCallTypeFeature(Context context) {
        // Because of short-circuit evaluation, getFeature runs only when cut mode is on and
        // context is non-null, so a cold cache is not loaded otherwise.
        boolean result = MeetimeFeatureManager.isMeetimeCutMode() && context != null && "1".equals(
                getFeature(context, ProviderCompatibilityManager.IS_SUPPORT_MEETIME_CALLTYPE_FEATURE));
        return result;
    }

    /**
     * isSupportMeetimeEmergencyCallFeature.
     */
    public static boolean isSupportMeetimeEmergencyCallFeature(Context context) {
        boolean result = false;
        if (context != null && (MeetimeFeatureManager.isSupportMeetime())) {
            result = "1".equals(
                    getFeature(context, ProviderCompatibilityManager.IS_SUPPORT_MEETIME_EMERGENCY_CALL_FEATURE));
        }
        return result;
    }

    /**
     * isSupportMeetimeDetailTipsFeature.
     */
    public static boolean isSupportMeetimeDetailTipsFeature(Context context) {
        boolean result = false;
        if (context != null && MeetimeFeatureManager.isSupportHiCall()) {
            result = "1".equals(
                    getFeature(context, ProviderCompatibilityManager.IS_SUPPORT_MEETIME_DETAIL_TIPS_FEATURE));
        }
        return result;
    }

    /**
     * isSupportRecycle.
     */
    public static boolean isSupportRecycle(Context context) {
        // The China-area check comes before getFeature, so outside that area the cache is not
        // touched and the result is false.
        boolean result = context != null && StandardAbilityManager.Companion.isChinaArea()
                && "1".equals(getFeature(context, ProviderCompatibilityManager.IS_SUPPORT_RECYCLE));
        return result;
    }

    public static boolean isSupportSyncRecycle(Context context) {
        if (context == null) {
            return false;
        }

        // Only the value "2" counts here, with no area condition.
        boolean result =
                "2".equals(getFeature(context, ProviderCompatibilityManager.IS_SUPPORT_RECYCLE));
        return result;
    }

    /**
     * The listener variant of getFeature is used, so a cold cache gives false now and the listener
     * fires after the background load.
     */
    public static boolean isSupportRecycleFeature(Context context,
            @Nullable ProviderFeatureQueryListener listener) {
        if (context == null) {
            return false;
        }
        String value = getFeature(context, ProviderCompatibilityManager.IS_SUPPORT_RECYCLE, listener);
        // For example, value "1" gives true only in the China area, and "2" gives true anywhere;
        // null, as on a cold cache, gives false.
        boolean result = (StandardAbilityManager.Companion.isChinaArea() && "1".equals(value))
                || "2".equals(value);
        return result;
    }

    /**
     * isHwProviderSupportCaas.
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        // A null context makes getFeature return null, so the result is false.
        return "1".equals(getFeature(context, ProviderCompatibilityManager.IS_SUPPORT_CAAS));
    }

    /**
     * isSupportLogCollect.
     */
    public static boolean isSupportLogCollect(Context context) {
        boolean result = "1".equals(getFeature(context, ProviderCompatibilityManager.LOG_COLLECT));
        return result;
    }

    /**
     * isMeetimeSupportMultiNumberMultiAccount.
     */
    public static boolean isMeetimeSupportMultiNumberMultiAccount(Context context) {
        boolean result = "1".equals(
                getFeature(context, ProviderCompatibilityManager.IS_MEETIME_SUPPORT_MULTI_NUMBER_MULTI_ACCOUNT));
        return result;
    }


    /**
     * Non-blocking lookup that returns null whenever the cache is empty, so callers treat the
     * feature as unsupported until a load succeeds.
     */
    private static String getFeature(Context context, String key,
            @Nullable final ProviderFeatureQueryListener listener) {
        if (context == null || key == null) {
            return null;
        }

        if (sHashMapFeatures == null) {
            HwLog.e(TAG, false, "getFeature sHashMapFeatures == null");
            // Each call made while the cache is still null schedules another load.
            ContactsThreadPool.getInstance().execute(() -> loadFeatureInner(context, listener));
            return null;
        } else {
            return sHashMapFeatures.get(key);
        }
    }


    /**
     * Blocking lookup that may run the provider query on the calling thread.
     */
    private static String getFeature(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }

        if (sHashMapFeatures == null) {
            loadFeatureInner(context, null);
        }

        // This is checked again because the load can leave the cache null after an exception, a
        // null cursor or an empty cursor.
        return (sHashMapFeatures != null) ? sHashMapFeatures.get(key) : null;
    }

    /**
     * Builds the map from the first row only and publishes it with a single assignment, so readers
     * see either the old map or a complete new one.
     */
    private static void loadFeatureInner(Context context, ProviderFeatureQueryListener listener) {
        if (context == null) {
            HwLog.w(TAG, "Context is null");
            return;
        }
        Uri uri = Uri.parse(CONTENT_URI_FEATURE);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // With no row the method returns early and leaves any earlier map in place, although
            // the finally block still runs.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            HashMap<String, String> hashMapFeatures = new HashMap<>();
            int columnCount = cursor.getColumnCount();
            // each column name is a feature key, its value in the first row is the feature value
            for (int i = 0; i < columnCount; i++) {
                String key = cursor.getColumnName(i);
                // "" is passed as the default for a column the helper cannot read.
                String value = CursorHelperKt.getStringSafely(cursor, i, "");
                hashMapFeatures.put(key, value);
            }
            sHashMapFeatures = hashMapFeatures;
        } catch (SQLiteException e) {
            HwLog.w(TAG, "checkProviderFeatures exception");
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
        } finally {
            // The listener is notified whenever some map exists, which includes one left by an
            // earlier load even if this query failed.
            CloseUtils.closeQuietly(cursor);
            if (sHashMapFeatures != null) {
                Optional.ofNullable(listener).ifPresent(it -> listener.onProvierFeatureQueryFinished());
            }
        }
    }
}
