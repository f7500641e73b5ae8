/*
 * Stand-in for the Huawei framework class com.huawei.android.iawareperf.UniPerfEx, which no registry
 * serves: asks Huawei's performance service for a boost. The host has no such service: every request
 * is refused (-1).
 */
package com.huawei.android.iawareperf;

public class UniPerfEx {
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    public int uniPerfEvent(int cmdId, String pkgName, int... args) {
        return -1;
    }
}
