/*
 * Reports whether the device's manufacturer system property equals "HONOR".
 */
package com.huawei.contacts.standardlib.util;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

public class NewHonorUtils {
    /**
     * Read once at class load; the comparison is case-sensitive, and a missing property gives
     * false.
     */
    private static final boolean IS_NEW_HONOR_PRODUCT_SUPPORT = "HONOR".equals(SystemPropertiesF.get("ro.product.manufacturer"));

    public static boolean isNewHonorProduct() {
        return IS_NEW_HONOR_PRODUCT_SUPPORT;
    }
}
