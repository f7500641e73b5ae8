package com.huawei.contacts.standardlib.hwsdk;

import android.os.IBinder;

import com.huawei.android.os.ServiceManagerEx;

/**
 * ServiceManagerF.java
 *
 */
public class ServiceManagerF {
    /**
     * get system service by name.
     * @param name service name
     * @return IBinder service binder
     */
    public static IBinder getService(String name) {
        // This wrapper caches nothing; each call performs a fresh lookup by name.
        return ServiceManagerEx.getService(name);
    }
}
