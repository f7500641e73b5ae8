/*
 * Stand-in for the Huawei framework class android.telephony.HwCarrierConfigManager, which android-all
 * lacks and no registry serves: the carrier's rule for the VoLTE and VoWiFi icons on the dial button.
 * The host's carrier config holds no such rule, so the rule is 0 (no icon).
 */
package android.telephony;

import android.content.Context;

public class HwCarrierConfigManager {
    private static final HwCarrierConfigManager DEFAULT = new HwCarrierConfigManager();

    public static HwCarrierConfigManager getDefault() {
        return DEFAULT;
    }

    public int getVolteIconRule(Context context, int subId, int type) {
        return 0;
    }

    public int getVowifiIconRule(Context context, int subId, int type) {
        return 0;
    }
}
