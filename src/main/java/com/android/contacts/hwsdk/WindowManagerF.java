package com.android.contacts.hwsdk;

import android.graphics.Point;
import android.os.RemoteException;

import com.huawei.android.app.WindowManagerEx;

public class WindowManagerF {

    /**
     * Writes the display size into the given point.
     */
    public static void getDisplaySize(int type, int displayId, Point size) throws RemoteException {
        // A RemoteException from the call propagates to the caller, because nothing is caught
        // here.
        WindowManagerEx.getDisplaySize(type, displayId, size);
    }

}
