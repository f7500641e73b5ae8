/*
 * Stand-in for the Huawei framework class com.huawei.system.BuildEx, which no registry serves: the
 * brand of the operating system. The host runs Android.
 */
package com.huawei.system;

public class BuildEx {
    public static String getOsBrand() {
        return "android";
    }
}
