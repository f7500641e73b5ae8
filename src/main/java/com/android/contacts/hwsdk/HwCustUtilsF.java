package com.android.contacts.hwsdk;

import com.huawei.cust.HwCustUtils;

public class HwCustUtilsF {

    private HwCustUtilsF() {
        // Cannot be instantiated
    }

    /**
     * Hw Customize factory to get special class.
     * @param className  the name as HwCustXXX
     * @param ctl the class loader used to load the class
     *
     * @return Object
     */
    public static Object createObj(String className, ClassLoader ctl, Object... args) {
        // args is forwarded as the same varargs array. The caller must cast the returned Object.
        return HwCustUtils.createObj(className, ctl, args);
    }

    public static Object createObj(Class<?> clazz, Object... args) {
        // Class-based overload, so no name lookup or class loader is involved.
        return HwCustUtils.createObj(clazz, args);
    }
}
