/*
 * Stand-in for the RCS client SDK's reader of the carrier's RCS configuration file (com.huawei.rcs.util,
 * not served by any registry). The host has no cust partition, so there is no file to read.
 */
package com.huawei.rcs.util;

import android.content.Context;

public final class RcsXmlParser {
    private RcsXmlParser() {
    }

    public static void initParser(Context context) {
    }
}
