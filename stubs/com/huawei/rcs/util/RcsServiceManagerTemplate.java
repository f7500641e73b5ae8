/*
 * Stand-in for the RCS client SDK's binding to the RCS service app (com.huawei.rcs.util, not served
 * by any registry): starts and binds the service of com.huawei.rcsserviceapplication by its action and
 * tells the subclass when it connects or drops. The app isn't installed here, so nothing binds and
 * the caller's "service disconnected" path runs.
 */
package com.huawei.rcs.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.huawei.rcs.commonInterface.IfMsgplus;

public abstract class RcsServiceManagerTemplate {
    private static final String TAG = "RcsServiceManagerTemplate";
    private static final String ACTION_RCS_SERVICE = "com.huawei.msgplus.IfMsgplus";
    private static final String PACKAGE_RCS_SERVICE = "com.huawei.rcsserviceapplication";

    private final Context mAppContext;
    private boolean mIsBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IfMsgplus ifMsgplus = IfMsgplus.Stub.asInterface(service);
            if (ifMsgplus != null) {
                RcsServiceManagerTemplate.this.onServiceConnected(ifMsgplus);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            RcsServiceManagerTemplate.this.onServiceDisconnected();
        }
    };

    protected RcsServiceManagerTemplate(Context context) {
        mAppContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    private static Intent serviceIntent() {
        return new Intent(ACTION_RCS_SERVICE).setPackage(PACKAGE_RCS_SERVICE);
    }

    public void startService() {
        try {
            mAppContext.startService(serviceIntent());
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "startService: the RCS service can't be started");
        }
    }

    public void bindService() {
        if (!mIsBound) {
            mIsBound = mAppContext.bindService(serviceIntent(), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService() {
        if (mIsBound) {
            mIsBound = false;
            mAppContext.unbindService(mConnection);
        }
    }

    public void rebindService() {
        unbindService();
        bindService();
    }

    protected abstract void onServiceConnected(IfMsgplus service);

    protected abstract void onServiceDisconnected();
}
