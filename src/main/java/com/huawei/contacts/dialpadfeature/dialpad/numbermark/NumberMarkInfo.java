package com.huawei.contacts.dialpadfeature.dialpad.numbermark;

/**
 * The mark of a number, as the dial pad's rows hold it: the app's NumberMarkInfo.
 */
public class NumberMarkInfo extends com.android.contacts.hap.service.NumberMarkInfo {
    public NumberMarkInfo(String number, String name, String markType, int markCount, boolean isCloudMark) {
        super(number, name, markType, markCount, isCloudMark);
    }
}
