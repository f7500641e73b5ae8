/*
 * Stand-in for the Huawei framework class com.huawei.android.os.storage.StorageManagerEx, which no
 * registry serves: volumes from android.os.storage.StorageManager.
 */
package com.huawei.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

public class StorageManagerEx {
    public static StorageVolume[] getVolumeList(StorageManager manager) {
        return manager.getStorageVolumes().toArray(new StorageVolume[0]);
    }

    public static VolumeInfoEx findVolumeByUuid(StorageManager manager, String fsUuid) {
        VolumeInfo info = manager.findVolumeByUuid(fsUuid);
        return info == null ? null : new VolumeInfoEx(info);
    }
}
