/*
 * Lets RcsXmlParser ask for setting values, which the RCS feature answers through RcsContactUtils.
 */
package com.huawei.contacts.standardlib.rcs;

import com.huawei.rcs.util.RcsXmlParserUtilsInterface;

public class RcsXmlParserUtils implements RcsXmlParserUtilsInterface {
    @Override
    public String getValueFormService(String name) {
        return RcsContactUtils.getValueFormService(name);
    }
}
