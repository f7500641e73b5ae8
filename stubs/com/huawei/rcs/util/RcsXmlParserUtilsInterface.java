/*
 * Stand-in for the RCS SDK's hook (com.huawei.rcs.util, not served by any registry) through which
 * the configuration parser asks the app for values the RCS service holds.
 */
package com.huawei.rcs.util;

public interface RcsXmlParserUtilsInterface {
    String getValueFormService(String name);
}
