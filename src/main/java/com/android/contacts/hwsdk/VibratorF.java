/*
 * Forwards a string to its own VibratorEx, either checking support or passing it to setHwVibrator.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.os.VibratorEx;

public class VibratorF {

    private VibratorEx mVibratorEx = new VibratorEx();

    public boolean isSupportHwVibrator(String str) {
        return mVibratorEx.isSupportHwVibrator(str);
    }

    public void vibrate(String str) {
        mVibratorEx.setHwVibrator(str);
    }
}
