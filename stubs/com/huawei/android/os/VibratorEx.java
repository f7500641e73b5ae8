/*
 * Stand-in for the Huawei framework class com.huawei.android.os.VibratorEx, which no registry serves:
 * the named haptic effects of Huawei's vibrator. The host's vibrator has no named effects: none is
 * supported and none plays.
 */
package com.huawei.android.os;

public class VibratorEx {
    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
    }
}
