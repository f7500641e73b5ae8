/*
 * Reports whether a key code belongs to the left/right swing pair that the caller should block.
 */
package com.huawei.contacts.standardlib.util;

import com.huawei.contacts.standardlib.log.HwLog;

public class SwingMotionUtils {
    private static final String TAG = SwingMotionUtils.class.getSimpleName();

    public static boolean blockLeftAndRightSwing(int keyCode) {
        // Only key codes 710 and 711 return true and are logged; every other code returns false
        // without logging.
        if (keyCode != 710 && keyCode != 711) {
            return false;
        }
        HwLog.i(TAG, false, "blockLeftAndRightSwing for keyCode:" + keyCode);
        return true;
    }
}
