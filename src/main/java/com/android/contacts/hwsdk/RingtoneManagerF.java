/*
 * Returns the boolean set-URI status reported by the platform ringtone manager extension.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.media.RingtoneManagerEx;

/**
 * RingtoneManagerF
 */
public class RingtoneManagerF {
    public static boolean getSetUriStat() {
        return RingtoneManagerEx.getSetUriStat();
    }
}
