/*
 * Stand-in for the Huawei framework class com.huawei.android.app.WindowManagerEx, which no
 * registry serves: the size of a display, read from the display manager.
 */
package com.huawei.android.app;

import android.graphics.Point;
import android.hardware.display.DisplayManagerGlobal;
import android.os.RemoteException;
import android.view.Display;

public class WindowManagerEx {
    /** The real size of display {@code displayId}; {@code type} picks no other size here. */
    public static void getDisplaySize(int type, int displayId, Point size) throws RemoteException {
        Display display = DisplayManagerGlobal.getInstance().getRealDisplay(displayId);
        if (display == null) {
            throw new RemoteException("no display " + displayId);
        }
        display.getRealSize(size);
    }
}
