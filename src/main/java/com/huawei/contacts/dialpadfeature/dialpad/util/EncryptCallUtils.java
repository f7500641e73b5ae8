package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

import com.huawei.contacts.standardlib.hwsdk.HwCustUtilsF;

/**
 * The carrier's customisation of encrypted calls.
 */
public class EncryptCallUtils {
    private static HwCustEncryptCall sCust;

    private EncryptCallUtils() {
    }

    /**
     * The carrier's encrypted-call hooks (their base when the product has no customisation).
     */
    public static synchronized HwCustEncryptCall getCust(Context context) {
        if (sCust == null) {
            Object cust = HwCustUtilsF.createObj(HwCustEncryptCall.class);
            sCust = cust instanceof HwCustEncryptCall ? (HwCustEncryptCall) cust : new HwCustEncryptCall();
        }
        return sCust;
    }

    /**
     * Encrypted-call hooks; this base has no encrypted calls.
     */
    public static class HwCustEncryptCall {
        public boolean isEncryptCallEnable() {
            return false;
        }

        public boolean isCallCard1Encrypt() {
            return false;
        }

        public boolean isCallCard2Encrypt() {
            return false;
        }
    }
}
