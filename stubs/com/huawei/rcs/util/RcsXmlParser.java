/*
 * Stand-in for the RCS client SDK's reader of the carrier's RCS configuration file (com.huawei.rcs.util,
 * not served by any registry). The host has no cust partition, so there is no file to read: every
 * setting is asked of the RCS service through the app's helper, as a setting the file leaves out, and
 * answers its default while no service answers. The user's RCS switch is the setting the app watches.
 */
package com.huawei.rcs.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class RcsXmlParser {
    private static Context sContext;

    private static RcsXmlParserUtilsInterface sParserUtils;

    private RcsXmlParser() {
    }

    public static void initParser(Context context) {
        sContext = context;
    }

    /**
     * The helper that asks the RCS service for settings the file leaves out.
     */
    public static void setRcsXmlParserUtils(RcsXmlParserUtilsInterface parserUtils) {
        sParserUtils = parserUtils;
    }

    public static int getInt(String name, int defValue) {
        String value = getValueByNameFromXml(name);
        try {
            return TextUtils.isEmpty(value) ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String name, boolean defValue) {
        String value = getValueByNameFromXml(name);
        return TextUtils.isEmpty(value) ? defValue : "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    /**
     * The setting's text, as the RCS service holds it; null without an answer.
     */
    public static String getValueByNameFromXml(String name) {
        return sParserUtils == null ? null : sParserUtils.getValueFormService(name);
    }

    /**
     * The user's RCS switch (Secure huawei_rcs_switcher): 1 on, 0 off.
     */
    public static int getRcsSwitchStatus() {
        return sContext == null ? 0
                : Settings.Secure.getInt(sContext.getContentResolver(), "huawei_rcs_switcher", 0);
    }

    /**
     * Whether RCS runs apart from the phone's IMS (a carrier setting of the file); false without it.
     */
    public static boolean isSupportDecoupling() {
        return false;
    }
}
