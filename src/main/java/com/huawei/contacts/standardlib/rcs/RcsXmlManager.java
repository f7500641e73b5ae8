/*
 * Thin wrapper over RcsXmlParser and RcsConfigUtils for reading RCS XML settings. initParser also
 * registers RcsXmlParserUtils, through which the parser can fetch values from the RCS feature via
 * RcsContactUtils.getValueFormService.
 */
package com.huawei.contacts.standardlib.rcs;

import android.content.Context;

import com.huawei.rcs.util.RcsConfigUtils;
import com.huawei.rcs.util.RcsXmlParser;

/**
 * xml tools
 */
public class RcsXmlManager {
    public static void initParser(Context context) {
        RcsXmlParser.initParser(context);
        RcsXmlParser.setRcsXmlParserUtils(new RcsXmlParserUtils());
    }

    /**
     * getValueByNameFromXml
     */
    public static String getValueByNameFromXml(String name) {
        return RcsXmlParser.getValueByNameFromXml(name);
    }

    /**
     * getRcsSwitchStatus
     */
    public static int getRcsSwitchStatus() {
        return RcsXmlParser.getRcsSwitchStatus();
    }

    /**
     * getInt
     */
    public static int getInt(String name, int defValue) {
        return RcsXmlParser.getInt(name, defValue);
    }

    public static boolean isSupportDecoupling() {
        return RcsXmlParser.isSupportDecoupling();
    }

    /**
     * Comes from RcsConfigUtils rather than the XML parser, unlike the other readers here.
     */
    public static boolean isCallPlusSupported() {
        return RcsConfigUtils.isCallPlusSupported();
    }
}
