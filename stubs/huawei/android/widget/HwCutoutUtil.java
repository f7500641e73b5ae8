/*
 * Stand-in for the Huawei UI kit class huawei.android.widget.HwCutoutUtil, which no registry serves:
 * whether a view must keep clear of the display cutout (the window is landscape and the display has
 * one), the display's rotation, and whether a navigation bar is shown.
 */
package huawei.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class HwCutoutUtil {
    public static boolean needDoCutoutFit(View view, Context context) {
        if (view == null || context == null
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getDisplayRotate(Context context) {
        WindowManager windowManager = context == null ? null : context.getSystemService(WindowManager.class);
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        return display == null ? 0 : display.getRotation();
    }

    public static boolean isNavigationBarExist(Context context) {
        if (context == null) {
            return false;
        }
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && context.getResources().getBoolean(id);
    }
}
