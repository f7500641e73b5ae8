/*
 * Static pass-through that fills the caller-supplied Point with a display's size; any
 * RemoteException from the call reaches the caller.
 */
package com.huawei.contacts.standardlib.hwsdk;

import android.graphics.Point;
import android.os.RemoteException;

import com.huawei.android.app.WindowManagerEx;

/**
 * WindowManagerF.java
 *
 */
public class WindowManagerF {

    public static void getDisplaySize(int type, int displayId, Point size) throws RemoteException {
        WindowManagerEx.getDisplaySize(type, displayId, size);
    }
}
