/*
 * Stand-in for the Huawei framework class com.huawei.android.os.storage.StorageVolumeEx, which no
 * registry serves: the path of an android.os.storage.StorageVolume.
 */
package com.huawei.android.os.storage;

import android.os.storage.StorageVolume;

public class StorageVolumeEx {
    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }
}
