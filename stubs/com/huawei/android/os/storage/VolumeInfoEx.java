/*
 * Stand-in for the Huawei framework class com.huawei.android.os.storage.VolumeInfoEx, which no
 * registry serves: wraps android.os.storage.VolumeInfo.
 */
package com.huawei.android.os.storage;

import android.os.storage.VolumeInfo;

public class VolumeInfoEx {
    private final VolumeInfo mInfo;

    VolumeInfoEx(VolumeInfo info) {
        mInfo = info;
    }

    public DiskInfoEx getDisk() {
        return mInfo.getDisk() == null ? null : new DiskInfoEx(mInfo.getDisk());
    }
}
