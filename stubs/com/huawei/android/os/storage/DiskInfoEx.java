/*
 * Stand-in for the Huawei framework class com.huawei.android.os.storage.DiskInfoEx, which no registry
 * serves: wraps android.os.storage.DiskInfo.
 */
package com.huawei.android.os.storage;

import android.os.storage.DiskInfo;

public class DiskInfoEx {
    private final DiskInfo mInfo;

    DiskInfoEx(DiskInfo info) {
        mInfo = info;
    }

    public boolean isUsb() {
        return mInfo.isUsb();
    }

    public boolean isSd() {
        return mInfo.isSd();
    }
}
