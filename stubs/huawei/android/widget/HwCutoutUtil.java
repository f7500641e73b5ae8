/*
 * Stand-in for the Huawei framework class huawei.android.widget.HwCutoutUtil, which no registry
 * serves: the display's rotation, whether a view must keep clear of a display cutout (landscape with a
 * cutout), and whether the host shows a navigation bar.
 */
package huawei.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

public class HwCutoutUtil {
    public static int getDisplayRotate(Context context) {
        Display display = context.getDisplay();
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }

    public static boolean needDoCutoutFit(View view, Context context) {
        int rotation = getDisplayRotate(context);
        WindowInsets insets = view.getRootWindowInsets();
        return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && insets != null
                && insets.getDisplayCutout() != null;
    }

    public static boolean isNavigationBarExist(Context context) {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && system.getBoolean(id);
    }
}
