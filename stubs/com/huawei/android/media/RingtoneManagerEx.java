/*
 * Stand-in for the Huawei framework class com.huawei.android.media.RingtoneManagerEx, which no
 * registry serves: whether the last ringtone set was refused for its URI. The host's ringtone manager
 * refuses none.
 */
package com.huawei.android.media;

public class RingtoneManagerEx {
    public static boolean getSetUriStat() {
        return false;
    }
}
