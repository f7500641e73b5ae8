package com.android.contacts.hwsdk;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.android.os.storage.DiskInfoEx;
import com.huawei.android.os.storage.StorageManagerEx;
import com.huawei.android.os.storage.StorageVolumeEx;
import com.huawei.android.os.storage.VolumeInfoEx;

/**
 * StorageManagerF
 */
public class StorageManagerF {

    /**
     * StorageManager interface F
     *
     * @param storageManager storageManager
     * @return volume list
     */
    public static final StorageVolume[] getVolumeList(StorageManager storageManager) {

        return StorageManagerEx.getVolumeList(storageManager);
    }

    /**
     * Returns null when no volume has this fsUuid or the volume has no disk. Callers must check
     * before using the result.
     */
    private static DiskInfoEx getDiskInfo(StorageManager storageManager, String fsUuid) {
        VolumeInfoEx volumeInfoEx = StorageManagerEx.findVolumeByUuid(storageManager, fsUuid);
        if (volumeInfoEx != null) {
            return volumeInfoEx.getDisk();
        }
        return null;
    }

    /**
     *
     * @param storageManager storageManager
     * @param fsUuid fsUuid
     * @return boolean
     */
    public static boolean isUsbVolume(StorageManager storageManager, String fsUuid) {

        // An unknown fsUuid or a volume without a disk gives false, not an exception.
        DiskInfoEx diskInfoEx = getDiskInfo(storageManager, fsUuid);
        return diskInfoEx != null ? diskInfoEx.isUsb() : false;
    }

    /**
     * StorageManager interface F
     *
     * @param storageManager storageManager
     * @param fsUuid fsUuid
     * @return boolean
     */
    public static boolean isSdVolume(StorageManager storageManager, String fsUuid) {

        // Same null handling as isUsbVolume. A volume can report false from both checks.
        DiskInfoEx diskInfoEx = getDiskInfo(storageManager, fsUuid);
        return diskInfoEx != null ? diskInfoEx.isSd() : false;
    }

    /**
     * StorageVolume interface F
     *
     * @param storageVolume storageVolume
     * @return volume path
     */
    public static final String getVolumePath(StorageVolume storageVolume) {

        return StorageVolumeEx.getPath(storageVolume);
    }

}
