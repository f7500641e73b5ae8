/*
 * Detects whether the app runs on a HiCar cast display, builds toasts with an extra platform
 * window flag, and checks call state. isSupportCastModeApi probes HwPCUtilsEx by reflection once
 * and caches the outcome, and isHiCarCastMode calls the platform method only after that probe
 * succeeds. The screen result is kept in static fields shared by verifyIsInHiCarScreen and
 * isInHiCarScreen. isInHiCall builds on isInCall and adds an audio-mode check.
 */
package com.huawei.contacts.standardlib.util;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.huawei.android.util.HwPCUtilsEx;
import com.huawei.contacts.standardlib.hwsdk.view.ToastF;
import com.huawei.contacts.standardlib.hwsdk.view.WindowManagerF;
import com.huawei.contacts.standardlib.log.HwLog;

import java.util.Optional;

public final class HiCarUtils {
    private static final String TAG = "HiCarUtils";
    /**
     * -1 means not yet probed, 1 means the cast-mode API exists and 0 means it does not; after the
     * first probe the reflection lookup never runs again.
     */
    private static int sCastModeApiStatus = -1;
    private static boolean sIsInHiCarScreen = false;
    private static boolean sIsInHiCarVerified = false;

    /**
     * When the window service is not a WindowManager, the method returns before logging and the
     * previous screen flag is left as it was.
     */
    public static void verifyIsInHiCarScreen(Context context) {
        if (context == null) {
            HwLog.w(TAG, "context can't be null");
            return;
        }
        boolean isCastMode = isHiCarCastMode();
        if (isCastMode) {
            Object systemService = context.getSystemService("window");
            if (!(systemService instanceof WindowManager)) {
                return;
            }
            // Any display other than the default one (id 0) is treated as the HiCar screen. The
            // flag is cleared when cast mode is off.
            sIsInHiCarScreen = ((WindowManager) systemService).getDefaultDisplay().getDisplayId() != 0;
        } else {
            sIsInHiCarScreen = false;
        }
        HwLog.i(TAG, "Context verifyIsInHiCarScrean: " + sIsInHiCarScreen);
    }

    public static boolean isInHiCarScreen(Context context) {
        if (context == null) {
            HwLog.w(TAG, "context can't be null");
            return false;
        }
        // The display is checked on the first call and again whenever the cached answer is true.
        // Once a check has returned false, later calls return that cached false, and only a direct
        // call to verifyIsInHiCarScreen can refresh it.
        if (!sIsInHiCarVerified || sIsInHiCarScreen) {
            verifyIsInHiCarScreen(context);
        }
        sIsInHiCarVerified = true;
        return sIsInHiCarScreen;
    }

    public static boolean isHiCarCastMode() {
        return isSupportCastModeApi() && HwPCUtilsEx.isHiCarCastMode();
    }

    /**
     * Both a missing class and a missing method cache 0, so a device without the API answers false
     * from then on without any further reflection.
     */
    private static boolean isSupportCastModeApi() {
        if (sCastModeApiStatus == 1) {
            return true;
        }
        if (sCastModeApiStatus == 0) {
            return false;
        }
        try {
            Class<?> hwPcClass = Class.forName("com.huawei.android.util.HwPCUtilsEx");
            hwPcClass.getMethod("isHiCarCastMode");
            sCastModeApiStatus = 1;
            return true;
        } catch (ClassNotFoundException e) {
            sCastModeApiStatus = 0;
            return false;
        } catch (NoSuchMethodException e) {
            sCastModeApiStatus = 0;
            return false;
        }
    }

    @UiThread
    public static Optional<Toast> createToast(Context context, int resId, int duration) {
        if (context == null) {
            return Optional.empty();
        }
        Toast toast = Toast.makeText(context, resId, duration);
        WindowManager.LayoutParams lp = ToastF.getWindowParams(toast);
        new WindowManagerF.LayoutParamsF(lp).addHwFlags(128);
        return Optional.of(toast);
    }

    @UiThread
    public static Optional<Toast> showNewToast(Context context, Optional<Toast> oldToast, int resId, int duration) {
        if (context == null) {
            return Optional.empty();
        }
        oldToast.ifPresent(Toast::cancel);
        Optional<Toast> toast = createToast(context, resId, duration);
        toast.ifPresent(Toast::show);
        return toast;
    }

    public static boolean isInCall(Context context) {
        boolean inCall = false;
        if (context == null) {
            return false;
        }
        // A result other than 0 (PERMISSION_GRANTED) means READ_PHONE_STATE is missing;
        // TelecomManager.isInCall needs that permission, so the method reports no call instead of
        // calling it.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
            return false;
        }
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager != null && telecomManager.isInCall()) {
            inCall = true;
        }
        return inCall;
    }

    /**
     * A null context, no active call or an audio service that is not an AudioManager all give
     * false.
     */
    public static boolean isInHiCall(Context context) {
        boolean inHiCall = false;
        if (context == null) {
            return false;
        }
        if (!isInCall(context)) {
            return false;
        }
        Object serviceCompat = context.getSystemService("audio");
        if (!(serviceCompat instanceof AudioManager)) {
            return false;
        }
        // Only a call in communication mode counts.
        if (((AudioManager) serviceCompat).getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            inHiCall = true;
        }
        return inHiCall;
    }
}
