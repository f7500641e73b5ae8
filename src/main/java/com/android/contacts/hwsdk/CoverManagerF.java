package com.android.contacts.hwsdk;

import com.huawei.android.cover.CoverManagerEx;

public class CoverManagerF {
    /**
     * @return true if cover is open, false if not.
     */
    public static boolean isCoverOpen() {
        // Static query with no context. The cover state is read at call time and nothing is
        // cached.
        return CoverManagerEx.isCoverOpen();
    }
}
