/*
 * Holds a matched string and the positions of its matches, and hands out the positions by copy.
 */
package com.huawei.contacts.standardlib.pinyin;

import java.util.Arrays;

/**
 * MatchInfo.
 */
public class MatchInfo {
    String mMatchString;
    int[] mMatchIndexArray;

    /**
     * getMatchIndex.
     * @return int[]
     */
    public int[] getMatchIndex() {
        // A null or empty array gives a new empty array, and otherwise a copy is returned so
        // callers cannot change the stored indexes.
        return (this.mMatchIndexArray == null || this.mMatchIndexArray.length == 0) ? new int[0] : Arrays.copyOf(
                this.mMatchIndexArray, this.mMatchIndexArray.length);
    }
}
