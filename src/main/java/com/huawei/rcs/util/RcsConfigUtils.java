package com.huawei.rcs.util;

/**
 * RcsConfigUtils.
 */
public class RcsConfigUtils {
    /**
     * Whether enriched calling is supported for the configured RCS version.
     *
     * @return boolean
     */
    public static boolean isCallPlusSupported() {
        int rcsVersion = RcsXmlParser.getInt("hw_rcs_version", 0);
        boolean isSupport = false;
        // Only versions 1 to 3 read the switch, which defaults to on. A missing version (0) or any
        // other value means unsupported.
        switch (rcsVersion) {
            case 1:
            case 2:
            case 3:
                isSupport = RcsXmlParser.getBoolean("enriched_call_switch",
                        true);
                break;

            default:
                isSupport = false;
                break;
        }
        return isSupport;
    }
}
