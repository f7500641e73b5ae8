/*
 * Holds match index positions and the matched string; getMatchIndex returns a copy, or an empty
 * array when none are set.
 */
package com.huawei.cspcommon.util;

import java.util.Arrays;

public class MatchInfo {
    int[] mMatchIndexArray;
    String mMatchString;

    public MatchInfo() {
    }

    public int[] getMatchIndex() {
        if (this.mMatchIndexArray == null || this.mMatchIndexArray.length == 0) {
            return new int[0];
        }
        // Returning a copy keeps callers from changing the stored indices.
        return Arrays.copyOf(this.mMatchIndexArray, this.mMatchIndexArray.length);
    }
}
