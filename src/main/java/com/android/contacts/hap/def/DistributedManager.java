/*
 * Tracks nearby devices and keeps a connection to a remote SIM service ability on a watch. After
 * registration, a watch coming online starts distributed environment init; init success stores the
 * device ID and connects to the ability if it is found; the connection hands its binder to
 * DefSimStateManager and starts a sync. When the stored device goes offline, or deInitAll is
 * called, the connection is dropped and the environment uninitialized. The singleton's flags,
 * device ID and context are shared between these framework callbacks and callers.
 */
package com.android.contacts.hap.def;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.contacts.def.ISimService;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.harmonyos.interwork.DeviceInfo;
import com.huawei.harmonyos.interwork.RemoteException;
import com.huawei.harmonyos.interwork.abilitykit.AbilityManager;
import com.huawei.harmonyos.interwork.abilitykit.DeviceManager;
import com.huawei.harmonyos.interwork.base.ability.IAbilityConnection;
import com.huawei.harmonyos.interwork.base.ability.IDeviceStateCallback;
import com.huawei.harmonyos.interwork.base.ability.IInitCallBack;
import com.huawei.harmonyos.interwork.base.bundle.AbilityInfo;
import com.huawei.harmonyos.interwork.base.bundle.ElementName;
import com.huawei.harmonyos.interwork.base.content.Intent;

import java.util.List;

public class DistributedManager {
    private static volatile DistributedManager sInstance = null;

    /**
     * Volatile because it is read and written by callers and callbacks on different threads; it
     * also decides whether registration first unregisters.
     */
    private volatile boolean isRegistered = false;
    private SimServiceAbilityConnection mSimServiceAbilityConnection = new SimServiceAbilityConnection();
    /**
     * Set by the init callback, it gates connectRemoteAbility and deInitAbilityAndEnv.
     */
    private boolean isInitSuccess = false;
    /**
     * ID of the device whose init succeeded; offline events for any other ID are ignored.
     */
    private String mDeviceId = null;
    /**
     * Context from the last registration, later passed to the sync started after a connection.
     */
    private Context mContext;



    /**
     * Offline events tear down only for the device whose init succeeded, and online events only
     * act for watches.
     */
    private IDeviceStateCallback mDeviceStateCallback = new IDeviceStateCallback() {
        @Override
        public void onDeviceOffline(String deviceId, int deviceType) {
            HwLog.i("DistributedManager", "Watch_Sync#onDeviceOffline enter, deviceId: " + deviceId);
            // Only the device whose init succeeded is torn down; TextUtils.equals also treats two
            // nulls as equal.
            if (!TextUtils.equals(deviceId, mDeviceId)) {
                return;
            }
            deInitAbilityAndEnv();
        }

        @Override
        public void onDeviceOnline(String deviceId, int deviceType) {
            HwLog.i("DistributedManager", "Watch_Sync#onDeviceOnline enter, deviceId: " + deviceId + ", deviceType:" + deviceType);
            // connect remote only if device type is watch
            if (deviceType == DeviceInfo.DeviceType.WATCH.value()) {
                initEnvironment(deviceId);
            }
        }
    };

    private DistributedManager() {
    }

    public static DistributedManager getInstance() {
        if (sInstance == null) {
            synchronized (DistributedManager.class) {
                if (sInstance == null) {
                    sInstance = new DistributedManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Passes the remote binder to DefSimStateManager on connect and clears it on disconnect, so
     * its null check reflects the link state.
     */
    class SimServiceAbilityConnection implements IAbilityConnection {


        @Override
        public void onAbilityConnectDone(ElementName elementName, IBinder remote, int resultCode) {
            HwLog.i("DistributedManager", "Watch_Sync#onAbilityConnectDone enter.");
            ISimService simService = ISimService.Stub.asInterface(remote);
            if (simService == null) {
                HwLog.e("DistributedManager", false, "onAbilityConnectDone simService is null.");
            }
            // The service is passed on even when null, which leaves DefSimStateManager in its
            // registering branch.
            DefSimStateManager.getInstance().setDefService(simService);
            if (mContext == null) {
                HwLog.e("DistributedManager", false,
                        "onAbilityConnectDone mContext is null.");
            }
            // The sync runs on a pool thread; with a null context, syncSimStateToRemoteDevice only
            // logs and returns.
            ContactsThreadPool.getInstance()
                    .execute(() -> DefSimStateManager.getInstance().syncSimStateToRemoteDevice(mContext));
        }

        @Override
        public void onAbilityDisconnectDone(ElementName elementName, int resultCode) {
            HwLog.i("DistributedManager", "Watch_Sync#onAbilityDisconnectDone enter.");
            DefSimStateManager.getInstance().setDefService(null);
        }

    }

    private IInitCallBack mInitCallback = new IInitCallBack() {
        @Override
        public void onInitSuccess(String deviceId) {
            HwLog.i("DistributedManager", "Watch_Sync#onInitSuccess enter, deviceId: " + deviceId);
            // The flag and device ID must be set before connectRemoteAbility, which checks both.
            isInitSuccess = true;
            mDeviceId = deviceId;
            connectRemoteAbility(mSimServiceAbilityConnection);
        }

        @Override
        public void onInitFailure(String deviceId, int resultCode) {
            HwLog.i("DistributedManager", "Watch_Sync#onInitFailure enter, deviceId: " + deviceId + ", errorCode: " + resultCode);
            // Failure leaves mDeviceId unchanged and only clears the flag, so later connects and
            // teardowns are skipped.
            isInitSuccess = false;
        }
    };

    /**
     * register device state callback
     */
    public void registerDeviceStateCallback(Context mContext) {
        // Unregisters the old registration first, so the same callback is not registered twice.
        if (isRegistered) {
            HwLog.i("DistributedManager", "Watch_Sync#unregisterDeviceStateCallback enter.");
            boolean result = DeviceManager.unregisterDeviceStateCallback(mDeviceStateCallback);
            HwLog.i("DistributedManager", "Watch_Sync#unregisterDeviceStateCallback result: " + result);
        }
        try {
            HwLog.i("DistributedManager", "Watch_Sync#registerDeviceStateCallback enter.");
            boolean result = DeviceManager.registerDeviceStateCallback(mDeviceStateCallback);
            HwLog.i("DistributedManager", "Watch_Sync#registerDeviceStateCallback result: " + result);
            // The context is stored even if registration fails, and the shadowing parameter needs
            // this. to reach the field.
            this.mContext = mContext;
            if (!result) {
                HwLog.e("DistributedManager", "failed to register callback");
            } else {
                // Set only on a true result; a thrown exception also leaves the flag as it was.
                isRegistered = true;
            }
        } catch (SecurityException e) {
            HwLog.e("DistributedManager", "Exception occurs when register device state callback");
        } catch (Exception e) {
            HwLog.e("DistributedManager", false, "registerDeviceStateCallback has Exception");
        }
    }

    /**
     * to init environment if remote device online
     *
     * @param deviceId remote device ID
     */
    private void initEnvironment(String deviceId) {
        if (deviceId == null) {
            return;
        }
        try {
            HwLog.i("DistributedManager", "Watch_Sync#initEnvironment enter.");
            // The outcome arrives later through mInitCallback, not as a return value.
            DeviceManager.initDistributedEnvironment(deviceId, mInitCallback);
        } catch (RemoteException e) {
            HwLog.e("DistributedManager", false, "initDistributedEnvironment failed");
        } catch (Exception e) {
            HwLog.e("DistributedManager", false, "initEnvironment has Exception");
        }
    }


    /**
     * to unInit environment if remote device offline
     *
     * @param deviceId remote device ID
     */
    private void unInitEnvironment(String deviceId) {
        HwLog.i("DistributedManager", "Watch_Sync#deInitAbilityAndEnv enter.");
        if (deviceId == null) {
            return;
        }
        try {
            // Passes the same mInitCallback that was given to init for this device.
            DeviceManager.unInitDistributedEnvironment(deviceId, mInitCallback);
        } catch (RemoteException e) {
            HwLog.e("DistributedManager", false, "unInitEnvironment exception.");
        } catch (Exception e) {
            HwLog.e("DistributedManager", false, "unInitEnvironment has Exception");
        }
    }

    private static boolean isAbilityExist(Intent intent) {
        boolean abilityFlag = false;
        try {
            // An empty result means the ability is absent and yields false; any exception,
            // including one from a null list, is caught and also yields false.
            List<AbilityInfo> abilityInfos = AbilityManager.queryRemoteAbilityByIntent(intent);
            if (abilityInfos.isEmpty()) {
                HwLog.e("DistributedManager", false, "abilityInfos.isEmpty().");
                return abilityFlag;
            }
            abilityFlag = true;
        } catch (SecurityException e) {
            HwLog.e("DistributedManager", false, "isAbilityExist exception.");
        } catch (Exception e) {
            HwLog.e("DistributedManager", false, "isAbilityExist has Exception");
        }
        return abilityFlag;
    }

    /**
     * to connect remote ability if remote device online
     *
     * @param connection remote ability connection
     */
    private void connectRemoteAbility(IAbilityConnection connection) {
        // Requires a successful init with a device ID, because the ability is addressed by that
        // ID.
        if (!isInitSuccess || TextUtils.isEmpty(mDeviceId)) {
            HwLog.e("DistributedManager", "Init is not success or device id is empty");
            return;
        }
        Intent intent = new Intent();
        // Targets one fixed remote bundle and ability on the initialized device.
        ElementName elementName = new ElementName(mDeviceId, "com.huawei.ohos.meetime", "com.huawei.ohos.meetime.dialer.SimServiceAbility");
        intent.setElement(elementName);
        //judge whether the ability exists or not
        if (!isAbilityExist(intent)) {
            HwLog.e("DistributedManager", "Ability is not Exist");
            return;
        }
        try {
            // Connection results arrive through the callbacks of the given connection.
            int result = AbilityManager.connectAbility(intent, connection);
            HwLog.i("DistributedManager", "Watch_Sync#connectRemoteAbility(), result: " + result);
        } catch (RemoteException e) {
            HwLog.e("DistributedManager", false, "connectRemoteAbility remote exception");
        } catch (Exception e) {
            HwLog.e("DistributedManager", false, "connectRemoteAbility has Exception");
        }
    }

    /**
     * to disconnect remote ability if remote device offline
     */
    private void deInitAbilityAndEnv() {
        HwLog.i("DistributedManager", "Watch_Sync#deInitAbilityAndEnv enter, isInitSuccess: " + isInitSuccess);
        // Nothing was set up without a successful init, so there is nothing to tear down.
        if (!isInitSuccess) {
            return;
        }
        try {
            int result = AbilityManager.disconnectAbility(mSimServiceAbilityConnection);
            HwLog.i("DistributedManager", "Watch_Sync#deInitAbilityAndEnv(), result: " + result);
        } catch (RemoteException e) {
            HwLog.e("DistributedManager", " disconnectAbility failed.");
        } catch (Exception e) {
            HwLog.e("DistributedManager", false, "disconnectAbility has Exception");
        }
        // The ability is disconnected before the environment is uninitialized; an exception in the
        // disconnect is logged and does not stop the uninit.
        if (mDeviceId != null) {
            unInitEnvironment(mDeviceId);
        }
    }

    /**
     * de-init all
     */
    public void deInitAll(boolean isHandleSimStateChange) {
        // isHandleSimStateChange forces teardown even when not registered; the flag is cleared
        // first, so a later registration does not try to unregister again.
        if (isRegistered || isHandleSimStateChange) {
            isRegistered = false;
            deInitAbilityAndEnv();
            try {
                DeviceManager.unregisterDeviceStateCallback(mDeviceStateCallback);
            } catch (SecurityException securityException) {
                HwLog.e("DistributedManager", "Unregister device state callback failed.");
            } catch (Exception e) {
                HwLog.e("DistributedManager", false, "unregisterDeviceStateCallback has Exception");
            }
        }
    }

}
