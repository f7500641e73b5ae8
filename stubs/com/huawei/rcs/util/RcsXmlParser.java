/*
 * Stand-in for the RCS client SDK's reader of the carrier's RCS configuration file (com.huawei.rcs.util,
 * not served by any registry). The host has no cust partition and the RCS service app is not installed,
 * so there is no file to read: reads give the caller's default, the RCS switch is off (0) and
 * decoupling is unsupported. Values the app hands in through the service hook are asked for by name.
 */
package com.huawei.rcs.util;

import android.content.Context;
import android.text.TextUtils;

public final class RcsXmlParser {
    private static RcsXmlParserUtilsInterface sParserUtils;

    private RcsXmlParser() {
    }

    public static void initParser(Context context) {
        // The configuration file comes with the RCS service app: nothing to open here.
    }

    public static void setRcsXmlParserUtils(RcsXmlParserUtilsInterface parserUtils) {
        sParserUtils = parserUtils;
    }

    public static String getValueByNameFromXml(String name) {
        return sParserUtils == null ? null : sParserUtils.getValueFormService(name);
    }

    public static int getInt(String name, int defValue) {
        String value = getValueByNameFromXml(name);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String name, boolean defValue) {
        String value = getValueByNameFromXml(name);
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value.trim());
    }

    public static int getRcsSwitchStatus() {
        return getInt("rcs_switch_status", 0);
    }

    public static boolean isSupportDecoupling() {
        return getBoolean("rcs_decoupling", false);
    }
}
