package com.android.contacts.hwsdk;

import com.huawei.cust.HwCfgFilePolicy;

import java.io.File;
import java.util.ArrayList;

public class HwCfgFilePolicyF {

    /**
     * Get all cfg files which are supplied with cfgName.Just return the list ,but not content.
     *
     * @param logicalName depend on the type.
     * @param hotaType the cfg type
     *
     * @return cfg files.
     * @throws NoClassDefFoundError
    */
    public static ArrayList<File> getCfgFileList(String logicalName, int hotaType)
            throws NoClassDefFoundError {
        // NoClassDefFoundError is declared because HwCfgFilePolicy may be absent at runtime.
        // Callers catch it to fall back.
        return HwCfgFilePolicy.getCfgFileList(logicalName, hotaType);
    }

    /**
     * Get the main cfg file which are supplied with cfgName.
     *
     * @param logicalName depend on the type.
     * @param hotaType the cfg type
     *
     * @return the cfg file
     * @throws NoClassDefFoundError
    */
    public static File getCfgFile(String logicalName, int hotaType)
            throws NoClassDefFoundError {
        // Same NoClassDefFoundError contract as getCfgFileList, but returns a single file rather
        // than the whole list.
        return HwCfgFilePolicy.getCfgFile(logicalName, hotaType);
    }

    /**
     * get the string value by call the Actual huawei server interface.
     *
     * @param propName the cfg key
     * @param simCardId sim card slot id
     * @return string value
     */
    public static String getCfgStringValue(String propName, int simCardId) {
        // The cast expects getValue to return a String when String.class is requested. Any other
        // type throws ClassCastException.
        return (String) HwCfgFilePolicy.getValue(propName, simCardId, String.class);
    }
}
