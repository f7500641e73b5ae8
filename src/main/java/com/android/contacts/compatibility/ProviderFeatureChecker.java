/*
 * Lazily creates one shared checker whose setup calls WeLinkManager.updateWeLinkSuppot, and lets
 * callers rerun that setup later through refreshInstance.
 */
package com.android.contacts.compatibility;

import android.content.Context;

import com.android.contacts.hap.welink.WeLinkManager;

public class ProviderFeatureChecker {
    private static volatile ProviderFeatureChecker sChecker = null;

    private ProviderFeatureChecker() {
    }

    public static ProviderFeatureChecker getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check skip the lock after
        // creation, and the second check under the lock stops two threads from both constructing.
        if (sChecker == null) {
            synchronized (ProviderFeatureChecker.class) {
                if (sChecker == null) {
                    sChecker = new ProviderFeatureChecker();
                    sChecker.init(context);
                }
            }
        }
        return sChecker;
    }

    public static void refreshInstance(Context context) {
        // Does nothing until getInstance has created the instance.
        if (sChecker != null) {
            synchronized (ProviderFeatureChecker.class) {
                sChecker.init(context);
            }
        }
    }

    private void init(Context context) {
        WeLinkManager.updateWeLinkSuppot(context);
    }
}
