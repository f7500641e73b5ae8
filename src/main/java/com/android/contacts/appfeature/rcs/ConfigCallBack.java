/*
 * Static facade that answers RCS configuration queries by forwarding them to one registered
 * IConfigCallBack. setInstance stores that callback in a static field that every method reads.
 * Each boolean query returns the callback's answer, or logs an error and returns false while no
 * callback is set. resetRcsConfigValue only logs in that case, so setInstance must run before any
 * query gives a real result.
 */
package com.android.contacts.appfeature.rcs;

import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.util.HwLog;

public class ConfigCallBack {
    private static final String TAG = "ConfigCallBack";
    /**
     * Null until setInstance runs. Passing null to setInstance puts every method back on its
     * log-and-default path.
     */
    private static IConfigCallBack sIConfigCallBack = null;

    /**
     * Replaces any callback stored earlier. There is no synchronization, so a query on another
     * thread may still see the old value.
     */
    public static void setInstance(IConfigCallBack iConfigCallBack) {
        sIConfigCallBack = iConfigCallBack;
    }

    public static boolean isBBVersion() {
        // Every query repeats this guard, so an unset callback reads as "feature off" rather than
        // throwing.
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isBBVersion");
            return false;
        }
        return sIConfigCallBack.isBBVersion();
    }

    public static boolean isMeetimeRcsVersion() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isMRVersion");
            return false;
        }
        return sIConfigCallBack.isMeetimeRcsVersion();
    }

    public static boolean isCassService() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isMRVersion");
            return false;
        }
        return sIConfigCallBack.isCassService();
    }

    public static boolean isCallPlusDisabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "sIConfigCallBack is null in isCallPlusDisabled");
            return false;
        }
        return sIConfigCallBack.isCallPlusDisabled();
    }

    public static boolean isRcsSettingSwitchOn() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRcsSettingSwitchOn");
            return false;
        }
        return sIConfigCallBack.isRcsSettingSwitchOn();
    }

    public static boolean isChinaMobileVersion() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isChinaMobileVersion");
            return false;
        }
        return sIConfigCallBack.isChinaMobileVersion();
    }

    public static boolean isRcsContactIconEnable() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRCSContactIconEnable");
            return false;
        }
        return sIConfigCallBack.isRcsContactIconEnable();
    }

    public static boolean isRcsEnabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRcsEnabled");
            return false;
        }
        return sIConfigCallBack.isRcsEnabled();
    }

    public static boolean isRcsPropertiesEnabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRcsPropertiesEnabled");
            return false;
        }
        return sIConfigCallBack.isRcsPropertiesEnabled();
    }

    public static boolean isVolteUceEnabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isVolteUceEnabled");
            return false;
        }
        return sIConfigCallBack.isVolteUceEnabled();
    }

    /**
     * Unlike the queries, this has no result to default. Without a callback the reset is skipped,
     * leaving only the log entry.
     */
    public static void resetRcsConfigValue() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in resetRcsConfigValue");
            return;
        }
        sIConfigCallBack.resetRcsConfigValue();
    }
}
