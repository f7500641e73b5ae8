/*
 * Binds the app to a remote capability service and keeps one shared binder interface for the other
 * API classes. A single lazily created instance is used: init stores the application context and
 * starts the bind, onServiceConnected stores the interface in a static field and calls
 * UCEApi.prepare to register the result listener, and getServiceApi hands it out or throws while
 * disconnected. A bind call that returns false is retried through a Handler with exponential
 * backoff. An unexpected disconnect runs init again, up to a fixed number of times.
 */
package com.talromex.mway.rcs.client.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talromex.mway.rcs.client.aidl.service.IUCEServiceApi;
import com.talromex.mway.rcs.client.api.exception.ServiceDisconnectedException;
import com.talromex.mway.rcs.client.api.log.LogHelper;
import com.talromex.mway.rcs.client.api.uce.UCEApi;
import com.talromex.mway.rcs.client.api.util.VerificationUtil;

import java.util.concurrent.TimeUnit;

/**
 * rcs client api.
 *
 */

public class UCEServiceApi {

    /**
     * Static so VerificationUtil and UCEApi can read it without the instance; null before the
     * first connection and after a disconnect that is not retried or whose rebind call fails.
     */
    private static IUCEServiceApi serviceApi;
    private static volatile UCEServiceApi instance;

    /**
     * Class name of the remote binder component; bind pairs it with the service package to build
     * an explicit intent.
     */
    private String SERVICE_BIND_AIDL = "com.talromex.mway.rcs.app.service.impl.ServiceApiBinder";
    private boolean isBinded = false;
    protected Context context = null;
    protected boolean isNormallyClosed = false;
    /**
     * Starts at 1 and is reset to 1 on each successful connection; with the maximum of 5,
     * disconnects one to five rebind, and the sixth in a row nulls the interface and resets the
     * count.
     */
    protected int reconnectionTimes = 1;
    protected final int MAX_RECONECTION_TIMES = 5;
    private String packageName;
    private Handler rebindHandler;
    /**
     * Counts bind calls that returned false since the last success; it sets the backoff exponent
     * and stops retrying after 10.
     */
    private int bindRetry = 0;

    /**
     * get single instance UCEServiceApi.
     *
     * @return UCEServiceApi
     */
    public static synchronized UCEServiceApi getInstance() {
        // The instance is created at most once; the method is synchronized as well as
        // double-checked.
        if (instance == null) {
            synchronized (UCEServiceApi.class) {
                if (instance == null) {
                    instance = new UCEServiceApi();
                }
            }
        }
        return instance;
    }

    private UCEServiceApi() {
        LogHelper.d("UCE API version:v1.0.5");
    }

    /**
     * get unique package name for every app.
     *
     * @return String appName
     */
    public String getPackageName() {
        // Cached after the first successful read; returns null until init has supplied a context.
        if (packageName != null) {
            return packageName;
        }
        if (context == null) {
            LogHelper.e("call init(context, listener) first");
            return null;
        }
        this.packageName = context.getPackageName();
        return packageName;
    }

    /**
     * get service api interface.
     *
     * @return IUCEServiceApi
     */
    public static IUCEServiceApi getServiceApi()
            throws ServiceDisconnectedException {
        // Throws ServiceDisconnectedException while serviceApi is null, so callers never receive a
        // null interface.
        VerificationUtil.apiIsNull(serviceApi);
        return serviceApi;
    }

    /**
     * tell activity if binded.
     *
     * @return boolean true or false.
     */
    public boolean isBinded() {
        return isBinded;
    }

    /** init UCEServiceApi and bind rcs service.
     * @param context
     */
    public void init(Context context) {
        // Unbinding the old connection before rebinding keeps a second init, or a reconnect, from
        // leaving two bindings on mConnection.
        if (isBinded && this.context != null) {
            this.context.unbindService(mConnection);
            isBinded = false;
        }
        // Drops any pending backoff message so an older retry cannot fire a second bind after this
        // one.
        if (rebindHandler != null) {
            rebindHandler.removeMessages(1);
        }
        // The application context is kept so the binding is tied to the app rather than to the
        // component that called init.
        this.context = context.getApplicationContext();
        bind();
    }

	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 非正常关闭，且未重试次数达到最大重试次数则启动重试机制
            if (!isNormallyClosed && reconnectionTimes <= MAX_RECONECTION_TIMES) {
                LogHelper.d("illegal call serviceApi api disconnect service :" + reconnectionTimes);
                // init unbinds and binds again; serviceApi keeps the old interface until
                // onServiceConnected replaces it.
                init(context);
                // If the new bind call failed, the stale interface is cleared so getServiceApi
                // throws instead of returning a dead binder.
                if (!isBinded) {
                    serviceApi = null;
                }
                reconnectionTimes++;
            } else {
                LogHelper.d("service api disconnect service");
                serviceApi = null;
                reconnectionTimes = 1;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceApi = IUCEServiceApi.Stub.asInterface(service);
            // 成功连接服务则初始化重试次数为1
            reconnectionTimes = 1;
            LogHelper.d("IServiceApi have success connect");
            // Registering the listener here means it is registered again with the service after
            // every reconnection.
            UCEApi.getInstance().prepare();
        }
    };

    private void bind() {
        LogHelper.i("IServiceApi bind invoke");
        Intent intent = new Intent();
        intent.setClassName( "com.huawei.rcs.uce.service",
                    SERVICE_BIND_AIDL);
        // Requires init to have set context; BIND_AUTO_CREATE starts the service if it is not
        // running.
        isBinded = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        LogHelper.d("bind " + SERVICE_BIND_AIDL + "--> result:" + isBinded);
        if (!isBinded) {
            bindRetry();
        } else {
            LogHelper.i("IServiceApi bind successfully, tried [" + bindRetry + "]");
            bindRetry = 0;
        }
    }

    private void bindRetry() {
        bindRetry++;
        // Allows 10 delayed retries after the first failure; the eleventh failure only logs.
        if (bindRetry <= 10) {
            sendRebindMessage();
        } else {
            LogHelper.i("IServiceApi retry [10] still failed");
        }
    }

    private void sendRebindMessage() {
        // The wait doubles with each retry: 2 seconds after the first failure, 4 after the second,
        // and 1024 after the tenth.
        long seconds = (long) Math.pow(2, bindRetry);
        LogHelper.i("IServiceApi bind retry [" + bindRetry + "] wait [" + seconds + "] seconds to bind");
        createRebindHandler();
        Message message = rebindHandler.obtainMessage(1);
        rebindHandler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(seconds));
    }

    private void createRebindHandler() {
        if (rebindHandler == null) {
            // The no-argument Handler attaches to the Looper of the thread that first needs a
            // retry, so that thread must have a Looper, and later bind calls run on it.
            rebindHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            bind();
                            break;
                        default:
                            break;
                    }

                }
            };
        }

    }
}
