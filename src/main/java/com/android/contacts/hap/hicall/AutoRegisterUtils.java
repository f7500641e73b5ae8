/*
 * Keeps process-wide static state for MeeTime/HiCall status and wraps calls into the Caas
 * interface. initHiCallStatusObserver stores a context and builds a content observer, and
 * registerHiCallObserver then registers it once on the Caas HiCall URI; calling them in that order
 * is required. Each change notification refreshes the status into LoginStatus on a thread pool,
 * then posts back to the handler to call every registered listener. Other methods launch bind,
 * privacy or auto-register flows through the Caas interface, and getHiCallPrivacyStatus copies the
 * privacy flag from a provider query into LoginStatus.
 */
package com.android.contacts.hap.hicall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.meetime.api.CaasManager;

import java.util.ArrayList;
import java.util.List;

public class AutoRegisterUtils {
    private static final String TAG = "AutoRegisterUtils";
    /**
     * Stays null until initHiCallStatusObserver runs, and while it is null registerHiCallObserver
     * does nothing.
     */
    private static ContentObserver sHiCallStatusObserver = null;
    /**
     * Set only after a successful registration so the same observer is not registered twice; a
     * SecurityException leaves it false so a later call can retry.
     */
    private static boolean sIsHasRegisterObserver = false;
    /**
     * Only ever set to true, so once an auto-register request has been sent, later calls return
     * early for the rest of the process.
     */
    private static boolean isAutoRegisted = false;
    /**
     * Order of addition is the order of notification; add rejects null and duplicates.
     */
    private static List<HiCallStatusChangeListener> sHiCallStatusChangeListeners =
            new ArrayList<>(2);

    /**
     * Saved by initHiCallStatusObserver and used by registerHiCallObserver, which has no context
     * parameter.
     */
    private static Context sContext = null;

    /**
     * Must run before registerHiCallObserver. A call made after registration replaces the field
     * with a new observer, but the registered one is still the old observer because the flag is
     * already set.
     */
    public static void initHiCallStatusObserver(final Context context, final Handler handler) {
        if (context == null || handler == null) {
            HwLog.w(TAG, false, "initHiCallStatusObserver context is null or handler is null");
            return;
        }
        sContext = context;
        sHiCallStatusObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // Status reads run on the shared pool; only the listener callback is posted to the
                // handler's thread.
                ContactsThreadPool.getInstance().execute(() -> {
                    if (HiCallUtils.Companion.isHiCallAppInstalled() &&
                            HiCallUtils.Companion.isMeeTimeAppInstalled()) {
                        // With HiCall or the MeeTime detail page enabled, the full login status
                        // and privacy flag are loaded; otherwise only the registered state is
                        // read, and a different init flag is set.
                        if (EmuiFeatureManager.isSupportHiCall() || CaasUtils.DETAIL_PAGE_SHOW_MEETIME) {
                            HiCallUtils.Companion.getHiCallStatus(context, LoginStatus.Companion.getInstance());
                            AutoRegisterUtils.getHiCallPrivacyStatus(context);
                            LoginStatus.Companion.setInitStatus(true);
                        } else {
                            HiCallUtils.Companion.getHiCallRegisteredStatus(context, LoginStatus.Companion.getInstance());
                            LoginStatus.Companion.setInitRegisteredStatus(true);
                        }

                        //在主线程中通知UI更新
                        handler.post(() -> notifyHiCallStatusChange());
                    } else {
                        HwLog.w(TAG, "registerHiCallObserver error");
                    }
                });
            }
        };
    }

    /**
     * Returns early unless HiCall, the MeeTime detail page or the MeeTime emergency-call feature
     * is available; sContext may still be null here if init was skipped.
     */
    public static void registerHiCallObserver() {
        if (!EmuiFeatureManager.isSupportHiCall() && !CaasUtils.DETAIL_PAGE_SHOW_MEETIME &&
                !EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(sContext)) {
            return;
        }
        boolean isObsverOrCtxNull = sHiCallStatusObserver == null || sContext == null;
        if (!isObsverOrCtxNull && !sIsHasRegisterObserver) {
            try {
                Uri uri = CaasManager.getInstance().getCaasInterface().getCaasHiCallUri();
                ContentResolver cr = sContext.getContentResolver();
                // notifyForDescendants is true, so changes to URIs under this one also reach the
                // observer.
                cr.registerContentObserver(uri, true, sHiCallStatusObserver);
                sIsHasRegisterObserver = true;
            } catch (SecurityException e) {
                sIsHasRegisterObserver = false;
                HwLog.w(TAG, "registerHiCallObserver error");
            }
        }
    }

    /**
     * Passes an empty intent; a null context is logged and ignored.
     */
    public static void startBindPhoneNumberActivity(Context context) {
        if (context == null) {
            HwLog.e(TAG, false, "context is null");
            return;
        }
        Intent intent = new Intent();
        CaasManager.getInstance().getCaasInterface().startBindPhoneNumberActivity(context, intent);
    }

    public static void startHiCallAutoBindPhoneNumberActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // This extra asks the Caas side to show the user profile screen after binding.
        intent.putExtra("is_should_show_user_profile_activity", true);
        CaasManager.getInstance().getCaasInterface().startAutoBindPhoneNumberActivity(context, intent);
    }

    /**
     * Checks run cheapest first: null context, an earlier request, feature support, then an
     * existing registration in LoginStatus.
     */
    public static void startAutoRegisterService(Context context) {
        if (context == null) {
            HwLog.e(TAG, "startAutoRegisterService : context is null");
            return;
        }

        if (isAutoRegisted) {
            HwLog.w(TAG, "startAutoRegisterService isAutoRegisted");
            return;
        }
        if (!MeetimeFeatureManager.isSupportMeetime()) {
            HwLog.w(TAG,"do not support hi call, return");
            return;
        }
        if (LoginStatus.Companion.getInstance().isHiCallRegistered()) {
            HwLog.w(TAG,"hi call has registered or auto-register has retry over max limit times");
            return;
        }

        Intent intent = new Intent();
        CaasManager.getInstance().getCaasInterface().startAutoRegisterService(intent);
        // Set once the request is handed off, whether or not registration later succeeds.
        isAutoRegisted = true;
    }

    /**
     * Queries the single privacyConfirmed column and reads only the first row; a positive value
     * (for example 1) sets agreement to true and 0 sets it to false. A null or empty cursor leaves
     * LoginStatus unchanged.
     */
    public static void getHiCallPrivacyStatus(Context context) {
        if (context == null) {
            HwLog.e(TAG, "getHiCallPrivacyStatus is null");
            return;
        }

        if (!HiCallUtils.Companion.isHiCallAppInstalled()|| !HiCallUtils.Companion.isMeeTimeAppInstalled()) {
            HwLog.i(TAG, "getHiCallPrivacyStatus return due to meetime not install");
            return;
        }

        Cursor cursor = null;
        final ContentResolver cr = context.getContentResolver();
        Uri uri = CaasManager.getInstance().getCaasInterface().getCaasPrivacyUri();
        try {
            cursor = cr.query(uri, new String[] { "privacyConfirmed" },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                boolean isPrivacyAgree =
                        CursorHelperKt.getIntSafely(cursor, 0, 0) > 0;
                LoginStatus.Companion.getInstance().setPrivacyAgree(isPrivacyAgree);
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "error read from privacy table.");
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "Query no permission.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "getHiCallPrivacyStatus catch exception.");
        } finally {
            // Runs on every path, including the caught exceptions, so the cursor is always
            // released.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Both arguments must be non-null; the action picks which privacy screen the Caas interface
     * opens.
     */
    public static void startPrivacyActivity(Context context, String intentAction) {
        if (context == null || intentAction == null) {
            Log.e(TAG, "start privacy activity: context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(intentAction);
        CaasManager.getInstance().getCaasInterface().startPrivacyActivity(context, intent);
    }

    /**
     * When triggered by the observer this runs on the handler's thread through the posted
     * runnable.
     */
    public static void notifyHiCallStatusChange() {
        for (HiCallStatusChangeListener l : sHiCallStatusChangeListeners) {
            l.hiCallStatusChange();
        }
    }

    public static void addHiCallStatusChangeListener(HiCallStatusChangeListener l) {
        if (l != null && !sHiCallStatusChangeListeners.contains(l)) {
            sHiCallStatusChangeListeners.add(l);
        }
    }

    public static void removeHiCallStatusChangeListener(HiCallStatusChangeListener l) {
        if (l != null && sHiCallStatusChangeListeners.contains(l)) {
            sHiCallStatusChangeListeners.remove(l);
        }
    }

    /**
     * Package-private, so only classes in this package can listen.
     */
    interface HiCallStatusChangeListener {
        void hiCallStatusChange();
    }
}
