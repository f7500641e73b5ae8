/*
 * Stand-in for the Huawei framework class com.huawei.android.cover.CoverManagerEx, which no registry
 * serves: whether a smart cover is open. The host has no cover, so nothing covers the screen.
 */
package com.huawei.android.cover;

public class CoverManagerEx {
    public static boolean isCoverOpen() {
        return true;
    }
}
