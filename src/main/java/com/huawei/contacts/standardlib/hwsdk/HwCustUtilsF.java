package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.cust.HwCustUtils;

/**
 * HwCustUtilsF.java
 *
 */
public class HwCustUtilsF {
    /**
     * Static helpers only; this class is not meant to be instantiated.
     */
    private HwCustUtilsF() {}

    /**
     * create object by class name.
     * @param className String
     * @param classLoader ClassLoader
     * @param args Object[]
     * @return Object object
     */
    public static Object createObj(String className, ClassLoader classLoader, Object... args) {
        // The result is a plain Object; callers must cast it to the type they expect.
        Object obj = HwCustUtils.createObj(className, classLoader, args);
        return obj;
    }

    /**
     * create object by class.
     * @param clazz Class
     * @param args Object[]
     * @return Object object
     */
    public static Object createObj(Class<?> clazz, Object... args) {
        Object obj = HwCustUtils.createObj(clazz, args);
        return obj;
    }
}
