/*
 * Fetches a named system service's IBinder by delegating directly to ServiceManagerEx.
 */
package com.android.contacts.hwsdk;

import android.os.IBinder;

import com.huawei.android.os.ServiceManagerEx;

public class ServiceManagerF {

    public static IBinder getService(String name){
        return ServiceManagerEx.getService(name);
    }
}
