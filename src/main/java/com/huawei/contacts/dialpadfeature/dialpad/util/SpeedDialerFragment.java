package com.huawei.contacts.dialpadfeature.dialpad.util;

/**
 * The speed dial settings' types the dial pad shares.
 */
public class SpeedDialerFragment {
    private SpeedDialerFragment() {
    }

    /**
     * One speed dial key: the phone data row it dials (-1 when it holds the number itself), the
     * number it holds, and the key.
     */
    public static class DialPadState {
        public long dataId = -1L;
        public String contactNumber;
        public int dialpadNumber;
    }
}
