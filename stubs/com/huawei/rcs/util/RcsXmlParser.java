/*
 * Stand-in for the RCS client SDK's reader of the carrier's RCS configuration file (com.huawei.rcs.util,
 * not served by any registry). The host has no cust partition, so there is no file to read: every
 * setting answers its default, and RCS is switched off.
 */
package com.huawei.rcs.util;

import android.content.Context;

public final class RcsXmlParser {
    private RcsXmlParser() {
    }

    public static void initParser(Context context) {
    }

    /**
     * The helper that asks the RCS service for settings the file leaves out; with no file, nothing asks.
     */
    public static void setRcsXmlParserUtils(RcsXmlParserUtilsInterface parserUtils) {
    }

    public static int getInt(String name, int defValue) {
        return defValue;
    }

    public static boolean getBoolean(String name, boolean defValue) {
        return defValue;
    }

    /**
     * The setting's text from the file; null, as there is no file.
     */
    public static String getValueByNameFromXml(String name) {
        return null;
    }

    /**
     * The carrier's RCS switch: 0, off.
     */
    public static int getRcsSwitchStatus() {
        return 0;
    }

    /**
     * Whether RCS runs apart from the phone's IMS (a carrier setting); false without the file.
     */
    public static boolean isSupportDecoupling() {
        return false;
    }
}
