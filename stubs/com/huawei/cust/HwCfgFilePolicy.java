/*
 * Stand-in for the Huawei framework class com.huawei.cust.HwCfgFilePolicy, which no registry serves:
 * the carrier and region configuration files of Huawei's cust partitions. The host has no cust
 * partition: no files and no values.
 */
package com.huawei.cust;

import java.io.File;
import java.util.ArrayList;

public class HwCfgFilePolicy {
    public static ArrayList<File> getCfgFileList(String logicalName, int type) {
        return new ArrayList<>();
    }

    public static File getCfgFile(String logicalName, int type) {
        return null;
    }

    public static Object getValue(String propName, int slotId, Class<?> type) {
        return null;
    }
}
