/*
 * Stand-in for the Huawei framework class com.huawei.android.os.ServiceManagerEx, which no registry
 * serves: the host's binder services, from android.os.ServiceManager.
 */
package com.huawei.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerEx {
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
