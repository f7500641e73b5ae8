package com.android.contacts.hap.service;

/**
 * The mark a number carries in the call log (mark columns of the call-log provider): its content
 * (the mark's name, e.g. a company), its type (classify), how many users marked it, and whether it
 * came from the cloud.
 */
public class NumberMarkInfo {
    private final String mNumber;
    private final String mName;
    private final String mClassify;
    private final int mMarkedCount;
    private final boolean mIsCloudMark;

    public NumberMarkInfo(String number, String name, String classify, int markedCount, boolean isCloudMark) {
        mNumber = number;
        mName = name;
        mClassify = classify;
        mMarkedCount = markedCount;
        mIsCloudMark = isCloudMark;
    }

    public String getName() {
        return mName;
    }

    public String getClassify() {
        return mClassify;
    }

    public int getMarkedCount() {
        return mMarkedCount;
    }

    public boolean isCloudMark() {
        return mIsCloudMark;
    }

    /**
     * Whether the mark names the number's owner (type "brand": a company's name, as the yellow
     * pages give it) rather than a category such as "fraud".
     */
    public boolean isBrandInfo() {
        return "brand".equals(mClassify);
    }
}
