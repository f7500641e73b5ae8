/*
 * Computes the screen diagonal in inches once per process and caches it in a static field, then
 * uses it to decide whether an activity lays out two columns side by side. The diagonal comes from
 * the pixel size on each axis divided by that axis's physical dpi.
 */
package com.huawei.contacts.standardlib;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.contacts.standardlib.hwsdk.WindowManagerF;
import com.huawei.contacts.standardlib.log.HwLog;

import java.math.BigDecimal;

public class ContactSplitUtils {
    private static final String TAG = ContactSplitUtils.class.getSimpleName();
    /**
     * Zero means not yet computed; once a positive value is stored, later calls return it without
     * touching the display.
     */
    private static double sDeviceSize = 0.0d;

    public static double calculateDeviceSize(Context context) {
        // A null context returns the cached value, which is 0.0 before the first successful
        // computation.
        if (sDeviceSize > 0.0d || context == null) {
            return sDeviceSize;
        }
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Object systemService = context.getSystemService("window");
        // Without a WindowManager the cache stays at zero, so a later call tries again.
        if (!(systemService instanceof WindowManager)) {
            return sDeviceSize;
        }
        ((WindowManager) systemService).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        HwLog.i(TAG, "standardlib calculateDeviceSize: realMetrics " + realDisplayMetrics);
        Point point = new Point();
        try {
            // The pixel size fills point here; if this throws RemoteException, the real display
            // metrics are used instead.
            WindowManagerF.getDisplaySize(0, 0, point);
            // Pythagoras on inches per axis: 1080 px and 2340 px at 400 dpi give 2.7 and 5.85
            // inches, and sqrt(7.29 + 34.2225) is about 6.443.
            double squareSum = Math.pow(point.x / realDisplayMetrics.xdpi, 2.0d) + Math.pow(point.y / realDisplayMetrics.ydpi, 2.0d);
            // Rounding mode 4 is half-up to two decimals, so 6.443 is stored as 6.44.
            sDeviceSize = new BigDecimal(Math.sqrt(squareSum)).setScale(2, 4).doubleValue();
            HwLog.i(TAG, "standardlib calculateDeviceSize: sDeviceSize " + sDeviceSize);
        } catch (RemoteException e) {
            Log.e(TAG, "WindowManager exception when getInitialDisplaySize");
            double pixelSquareSum = Math.pow(realDisplayMetrics.widthPixels / realDisplayMetrics.xdpi, 2.0d) + Math.pow(realDisplayMetrics.heightPixels / realDisplayMetrics.ydpi, 2.0d);
            sDeviceSize = new BigDecimal(Math.sqrt(pixelSquareSum)).setScale(2, 4).doubleValue();
            HwLog.i(TAG, "standardlib calculateDeviceSize: sDeviceSize: " + sDeviceSize);
        }
        return sDeviceSize;
    }

    /**
     * Whether the screen shows the list and the detail side by side: a device of 7 inches or more
     * in landscape, with the app alone on the screen.
     */
    public static boolean isSpiltTwoColumn(android.app.Activity activity, boolean isInMultiWindow) {
        if (activity == null || isInMultiWindow) {
            return false;
        }
        boolean isLandscape = activity.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Against the 7.0 threshold, 6.44 gives one column, while a diagonal that rounds to
        // exactly 7.00 counts as two.
        return isLandscape && calculateDeviceSize(activity) >= 7.0d;
    }
}
