/*
 * Answers RcsXmlParserUtilsInterface lookups through RcsContactUtils.getValueFormService, which
 * returns null when RCS is off.
 */
package com.android.contacts.hap.rcs;

import com.huawei.rcs.util.RcsXmlParserUtilsInterface;

public class RcsXmlParserUtils implements RcsXmlParserUtilsInterface {
    @Override
    public String getValueFormService(String key) {
        return RcsContactUtils.getValueFormService(key);
    }
}
