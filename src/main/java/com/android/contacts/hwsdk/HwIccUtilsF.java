package com.android.contacts.hwsdk;

import com.huawei.internal.telephony.HwIccUtilsEx;

public class HwIccUtilsF {
    /**
     * Gets alpha tag encoding length of the alpha tag
     *
     * @param alphaTag the alpha tag to count
     * @return the encoding length
     */
    public static int getAlphaTagEncodingLength(String alphaTag) {
        // Returns the encoded length, which is not the same measure as String.length().
        return HwIccUtilsEx.getAlphaTagEncodingLength(alphaTag);
    }
}
