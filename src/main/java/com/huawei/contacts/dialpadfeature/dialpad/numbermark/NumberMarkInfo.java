package com.huawei.contacts.dialpadfeature.dialpad.numbermark;

/**
 * The mark of a number: its type (crank, fraud, express, ..., or brand for a business's own
 * number), its name, how many users marked it and whether the mark comes from the cloud.
 */
public class NumberMarkInfo {
    private static final String TYPE_BRAND = "brand";

    private final String mNumber;
    private final String mName;
    private final String mMarkType;
    private final int mMarkCount;
    private final boolean mIsCloudMark;

    public NumberMarkInfo(String number, String name, String markType, int markCount, boolean isCloudMark) {
        mNumber = number;
        mName = name;
        mMarkType = markType;
        mMarkCount = markCount;
        mIsCloudMark = isCloudMark;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * The mark's name (a business's name for a brand).
     */
    public String getName() {
        return mName;
    }

    public String getMarkType() {
        return mMarkType;
    }

    public int getMarkCount() {
        return mMarkCount;
    }

    public boolean isCloudMark() {
        return mIsCloudMark;
    }

    /**
     * Whether the mark names the business that owns the number.
     */
    public boolean isBrandInfo() {
        return TYPE_BRAND.equals(mMarkType);
    }
}
