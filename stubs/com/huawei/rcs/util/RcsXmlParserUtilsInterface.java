/*
 * Stand-in for the RCS client SDK's callback through which its configuration reader asks the app for
 * settings the RCS service holds (com.huawei.rcs.util, not served by any registry).
 */
package com.huawei.rcs.util;

public interface RcsXmlParserUtilsInterface {
    String getValueFormService(String name);
}
