/*
 * Stand-in for the platform's SIP manager (android.net.sip), which android-all 15 no longer holds:
 * only the check the dial pad calls, from the system features the platform declares for SIP.
 */
package android.net.sip;

import android.content.Context;
import android.content.pm.PackageManager;

public class SipManager {
    private SipManager() {
    }

    /**
     * Whether the device supports SIP VoIP calls: the system features the platform declares for it.
     */
    public static boolean isVoipSupported(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SIP)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SIP_VOIP);
    }
}
