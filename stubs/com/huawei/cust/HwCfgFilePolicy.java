/*
 * Stand-in for the Huawei framework class com.huawei.cust.HwCfgFilePolicy, which no registry serves:
 * the carrier and region configuration files of Huawei's cust partitions. The host has no cust
 * partition: the folders that stand for its layers are the system property "cust.cfg_dirs"
 * (separated by ':', lowest layer first; none by default). It holds no values.
 */
package com.huawei.cust;

import android.os.SystemProperties;

import java.io.File;
import java.util.ArrayList;

public class HwCfgFilePolicy {
    public static ArrayList<File> getCfgFileList(String logicalName, int type) {
        ArrayList<File> files = new ArrayList<>();
        for (String folder : SystemProperties.get("cust.cfg_dirs", "").split(":")) {
            File file = new File(folder, logicalName);
            if (!folder.isEmpty() && file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }

    public static File getCfgFile(String logicalName, int type) {
        ArrayList<File> files = getCfgFileList(logicalName, type);
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }

    public static Object getValue(String propName, int slotId, Class<?> type) {
        return null;
    }
}
