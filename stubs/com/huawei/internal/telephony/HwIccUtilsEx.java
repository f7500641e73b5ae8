/*
 * Stand-in for the Huawei framework class com.huawei.internal.telephony.HwIccUtilsEx, which no
 * registry serves: the bytes a name takes on the SIM, GSM 7-bit where every character has a septet,
 * else UCS-2 (one tag byte and two bytes a character).
 */
package com.huawei.internal.telephony;

import com.android.internal.telephony.GsmAlphabet;

public class HwIccUtilsEx {
    public static int getAlphaTagEncodingLength(String alphaTag) {
        if (alphaTag == null) {
            return 0;
        }
        int septets = GsmAlphabet.countGsmSeptetsUsingTables(alphaTag, false, 0, 0);
        return septets >= 0 ? septets : 1 + 2 * alphaTag.length();
    }
}
