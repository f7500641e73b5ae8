/*
 * Keeps one process-wide connection to the RCS messaging service and wraps its remote calls, so
 * callers get a fixed fallback value instead of an exception when the service is unbound or a call
 * fails. getInstance creates the object, and init stores the context, then starts and binds the
 * service. onServiceConnected wraps the binder in an RcsMsgManager, registers callbacks queued in
 * the meantime and notifies bind-status listeners. Each query first checks that the manager
 * exists, the connection flag is set and the remote service is present. end unregisters every
 * callback and unbinds, and a disconnect rebinds unless an unbind has already completed.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsMsgCb;
import com.android.contacts.appfeature.rcs.external.RcsMsgManager;
import com.huawei.rcs.RCSServiceListener;
import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.util.RcsServiceManagerTemplate;

import java.util.ArrayList;

public class RcsMsgUtils extends RcsServiceManagerTemplate {
    /**
     * Group size reported by getMaxGroupMemberSize when the service can't be asked.
     */
    private static final int MAX_LIMIT_SIZE = 100;
    /**
     * Guards the one-time creation of mainHandler in init.
     */
    private static final Object MAIN_HANDLER_LOCK = new Object();
    private static final String TAG = "RcsMsgUtils";
    /**
     * Single instance handed out by getInstance and read by the static getRcsService.
     */
    private static RcsMsgUtils sRcsMsgUtils = null;
    private RcsMsgManager mRcsService = null;
    /**
     * Set only by init; until then unbindService does nothing and isRcsUeserByContactId can't
     * query.
     */
    private Context mContext = null;
    private Handler mainHandler = null;
    /**
     * Becomes true on each successful unbindService. The only write of false happens while it is
     * already false, so once true it stays true and onServiceDisconnected no longer rebinds.
     */
    private boolean mExistingState = false;
    /**
     * Callbacks keyed by event id, one per id, so a second put for the same id replaces the first.
     * They are kept while disconnected and registered in onServiceConnected.
     */
    private SparseArray<RcsMsgCb> mRcsCallbackList = new SparseArray<>();
    private ArrayList<RCSServiceListener> mServiceBindStatusListenerList =
            new ArrayList<>();
    /**
     * True from onServiceConnected until the next successful unbind or a disconnect; every remote
     * call checks it.
     */
    private boolean mIsConnected = false;

    private RcsMsgUtils(Context appContext) {
        super(appContext);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The first context goes
     * to the base class and later ones are ignored; mContext stays null until init is called.
     */
    public static synchronized RcsMsgUtils getInstance(Context appContext) {
        if (appContext == null) {
            Log.w(TAG, "get instance failed, the context is null!");
            return null;
        }
        if (sRcsMsgUtils == null) {
            sRcsMsgUtils = new RcsMsgUtils(appContext);
        }
        if (HwLog.HWDBG) {
            HwLog.d(TAG, false, "RcsMsgUtils.getInstace  %{public}s",
                    sRcsMsgUtils);
        }
        return sRcsMsgUtils;
    }

    @Override
    public void unbindService() {
        // Without a context, init has not run, so the unbind is skipped entirely.
        if (mContext != null) {
            try {
                // The flags change only after the base unbind returns; if it throws, mIsConnected
                // and mExistingState keep their values.
                super.unbindService();
                mIsConnected = false;
                mExistingState = true;
            } catch (IllegalArgumentException e) {
                HwLog.e(TAG, "unbindService IllegalArgumentException");
            } catch (RuntimeException e2) {
                HwLog.e(TAG, "unbindService RuntimeException");
            }
        }
    }

    @Override
    protected void onServiceDisconnected() {
        HwLog.i(TAG, "onServiceDisconnected");
        // The state is read before this unbind, so the rebind below is skipped only after an
        // earlier completed unbind.
        boolean isExisting = mExistingState;
        unbindService();
        mIsConnected = false;
        if (!isExisting) {
            mExistingState = false;
            super.bindService();
        }
    }

    @Override
    protected void onServiceConnected(IfMsgplus ifMsgplus) {
        try {
            // The flag is set before callbacks and listeners run, so their calls back into this
            // class pass the connection checks. A RemoteException while registering skips the
            // remaining callbacks, the listeners and the config reset, while the flag stays true.
            this.mRcsService = RcsMsgManager.getRcsMsgManager(ifMsgplus);
            this.mIsConnected = true;
            // Register callbacks that were added before the service was connected
            int callbackListSize = this.mRcsCallbackList.size();
            for (int i = 0; i < callbackListSize; i++) {
                this.mRcsService.registerCallback(this.mRcsCallbackList.keyAt(i),
                        this.mRcsCallbackList.valueAt(i));
            }
            if (this.mServiceBindStatusListenerList != null) {
                ArrayList<RCSServiceListener> listeners =
                        new ArrayList<>(this.mServiceBindStatusListenerList);
                int listSize = listeners.size();
                // A copy is visited, so a listener that unregisters itself during
                // onServiceConnected does not cause another listener to be skipped.
                for (int j = 0; j < listSize; j++) {
                    try {
                        listeners.get(j).onServiceConnected();
                    } catch (IndexOutOfBoundsException e) {
                        HwLog.e(TAG, "onServiceConnected: IndexOutOfBoundsException");
                        break;
                    }
                }
            }
            ConfigCallBack.resetRcsConfigValue();
        } catch (RemoteException e2) {
            HwLog.e(TAG, "onServiceConnected faild");
        }
    }

    /**
     * Must be called before the service is used, because it supplies the context that
     * unbindService, needStartRcsService and isRcsUeserByContactId need.
     */
    public void init(Context context) {
        this.mContext = context;
        synchronized (MAIN_HANDLER_LOCK) {
            // Created once per instance on the context's main looper, even if init is called
            // again.
            if (this.mainHandler == null) {
                this.mainHandler = new Handler(this.mContext.getMainLooper());
            }
        }
        startOrBindService();
    }

    public void registerBindStatusListen(RCSServiceListener observer) {
        // Duplicates are ignored, so a listener is notified once per connection however often it
        // registers.
        if (this.mServiceBindStatusListenerList != null && !this.mServiceBindStatusListenerList.contains(observer)) {
            this.mServiceBindStatusListenerList.add(observer);
        }
    }

    public void unRegisterBindStatusListen(RCSServiceListener observer) {
        if (this.mServiceBindStatusListenerList != null && this.mServiceBindStatusListenerList.contains(observer)) {
            this.mServiceBindStatusListenerList.remove(observer);
        }
    }

    private boolean needStartRcsService() {
        boolean isNeed = true;
        if (this.mContext != null) {
            try {
                // Read from device-protected storage, so the flag is available before the user
                // unlocks the device; a missing key means start.
                isNeed = this.mContext.createDeviceProtectedStorageContext().getSharedPreferences("rcsconfig", Context.MODE_PRIVATE).getBoolean("need_start_rcsservice", true);
            } catch (IllegalStateException e) {
                HwLog.e(TAG, false, "getSharedPreferences fail");
            }
        }
        // True when there is no context or the preferences can't be opened, so the service is
        // started by default.
        return isNeed;
    }

    private void startOrBindService() {
        if (needStartRcsService()) {
            super.startService();
        }
        // Binding happens whether or not the service was started first.
        super.bindService();
    }

    public void end() {
        // Does nothing when not connected, so queued callbacks stay in the map for the next
        // connection.
        if (this.mRcsService != null && this.mIsConnected) {
            try {
                int calllbackListSize = this.mRcsCallbackList.size();
                for (int i = 0; i < calllbackListSize; i++) {
                    this.mRcsService.unRegisterCallback(this.mRcsCallbackList.keyAt(i), this.mRcsCallbackList.valueAt(i));
                }
                HwLog.i(TAG, "unRegisterCallback mRcseCallback");
                // Cleared only if every unregister succeeded. On RemoteException the map keeps all
                // entries, but the service is still unbound below.
                this.mRcsCallbackList.clear();
            } catch (RemoteException e) {
                HwLog.e(TAG, "unRegisterCallback mRcseCallback error is RemoteException.");
            }
            unbindService();
        }
    }

    public void setRcsCallBack(Integer eventId, RcsMsgCb rcsCallback) {
        // While disconnected, the callback is only queued, for onServiceConnected to register.
        // When connected, it is stored only after the remote registration succeeds, so a failed
        // call leaves no entry.
        if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            this.mRcsCallbackList.put(eventId.intValue(), rcsCallback);
            return;
        }
        try {
            this.mRcsService.registerCallback(eventId, rcsCallback);
            this.mRcsCallbackList.put(eventId.intValue(), rcsCallback);
            HwLog.i(TAG, "registerCallback mRcseCallback");
        } catch (RemoteException e) {
            HwLog.e(TAG, "registerCallback error");
        }
    }

    public void removeRcsCallBack(Integer eventId, RcsMsgCb rcsCallback) {
        // Removes by event id alone, whatever callback is passed. When connected, the entry stays
        // if the remote unregister throws.
        if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            this.mRcsCallbackList.remove(eventId.intValue());
            return;
        }
        try {
            this.mRcsService.unRegisterCallback(eventId, rcsCallback);
            this.mRcsCallbackList.remove(eventId.intValue());
            HwLog.i(TAG, "removeRcsCallBack mRcsCallback");
        } catch (RemoteException e) {
            HwLog.e(TAG, "unRegisterCallback error");
        }
    }

    public boolean sendRequestContactCapabilities(String msisdn) {
        boolean isResult = false;
        if (TextUtils.isEmpty(msisdn) || this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            return false;
        }
        try {
            // Dashes and spaces are stripped first, so "12-34 56" is sent as "123456". Only a
            // return code of 0 counts as success.
            if (this.mRcsService.requestContactCapabilities(msisdn.replaceAll("-", "").replaceAll(" ", "")) == 0) {
                isResult = true;
            }
            return isResult;
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isFileTransferSupported(String msisdn) {
        boolean result = false;
        if (TextUtils.isEmpty(msisdn) || this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            return false;
        }
        Capabilities capabilities = null;
        try {
            // The result stays false when no capabilities come back or the remote call throws.
            Capabilities capabilities2 = this.mRcsService.getContactCapabilities(msisdn.replaceAll("-", "").replaceAll(" ", ""));
            if (capabilities2 != null) {
                result = capabilities2.isFileTransferSupported();
            }
        } catch (RemoteException e) {
            HwLog.e(TAG, "remotexception in inSupportFT, " + e.toString());
            if (0 != 0) {
                capabilities.isFileTransferSupported();
            }
        } catch (Throwable th) {
            if (0 != 0) {
                capabilities.isFileTransferSupported();
            }
            throw th;
        }
        return result;
    }

    public RcsCapabilities getContactCapabilities(String msisdn) {
        if (TextUtils.isEmpty(msisdn) || this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            HwLog.w(TAG, "before getContactCapabilities, return null");
            return null;
        }
        Capabilities capabilities = null;
        try {
            // Null for an empty number, an unavailable service, a RemoteException or no
            // capabilities for the stripped number; otherwise the remote result is wrapped in
            // RcsCapabilities.
            capabilities = this.mRcsService.getContactCapabilities(msisdn.replaceAll("-", "").replaceAll(" ", ""));
        } catch (RemoteException e) {
            HwLog.e(TAG, "getContactCapabilities error");
        }
        if (capabilities == null) {
            HwLog.w(TAG, "after getContactCapabilities, return null");
            return null;
        }
        return new RcsCapabilities(capabilities);
    }

    public boolean isRcsUeserByContactId(long contactId) {
        Cursor phone = null;
        try {
            // Selects every phone data row of the contact. Each row's data1 number is checked
            // through isRcsUeser, and the first RCS number returns true.
            StringBuilder selection = new StringBuilder("contact_id");
            selection.append("=?");
            phone = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection.toString(), new String[]{String.valueOf(contactId)}, null);
            if (phone == null) {
                return false;
            }
            while (phone.moveToNext()) {
                if (isRcsUeser(phone.getString(phone.getColumnIndex("data1")))) {
                    if (phone != null) {
                        phone.close();
                    }
                    return true;
                }
            }
            if (phone != null) {
                phone.close();
            }
            return false;
        } catch (SQLException e) {
            HwLog.e(TAG, "isRcsUeserByContactId error");
            if (phone != null) {
                phone.close();
            }
            return false;
        } catch (Exception e2) {
            HwLog.e(TAG, "isRcsUeserByContactId has exception");
            if (phone != null) {
                phone.close();
            }
            return false;
        } catch (Throwable th) {
            if (phone != null) {
                phone.close();
            }
            throw th;
        }
    }

    /**
     * Unlike the capability calls, the number is passed on without stripping dashes or spaces.
     */
    public boolean isRcsUeser(String number) {
        boolean result = false;
        if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            return false;
        }
        try {
            // A RemoteException or SecurityException leaves the result false.
            result = this.mRcsService.isRcsUeser(number);
        } catch (RemoteException e) {
            HwLog.e(TAG, "remotexception in isRCSContact");
        } catch (SecurityException e2) {
            HwLog.e(TAG, "SecurityException in isRCSContact");
        }
        return result;
    }

    public boolean getLoginState() {
        boolean result = false;
        if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            return false;
        }
        try {
            // False when the service is unavailable or the call throws.
            result = this.mRcsService.getLoginState();
        } catch (RemoteException e) {
            HwLog.e(TAG, "remotexception in getLoginState");
        }
        return result;
    }

    public int getNumMatch() {
        int matchNum = 0;
        if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            return 0;
        }
        try {
            // 0 when the service is unavailable or the call fails.
            matchNum = this.mRcsService.getNumMatch();
        } catch (RemoteException e) {
            HwLog.e(TAG, "remotexception in getMatchNum");
        }
        return matchNum;
    }

    public boolean compareUri(String numberOne, String numberTwo) {
        boolean result = false;
        // False for a null argument, an unavailable service or a failed call; otherwise the
        // service's comparison is returned unchanged.
        if (numberOne == null || numberTwo == null) {
            HwLog.w(TAG, "enter function [compareUri], input param error");
            return false;
        } else if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            HwLog.w(TAG, "mRcsService is invalid.");
            return false;
        } else {
            try {
                result = this.mRcsService.compareUri(numberOne, numberTwo);
            } catch (RemoteException e) {
                HwLog.e(TAG, "remotexception in compareUri.");
            }
            return result;
        }
    }

    public void checkRcsServiceBind() {
        // Only the manager and the flag are checked here, not getRcsService(). When not connected,
        // it unbinds and binds again. The unbind is skipped without a context, and a successful
        // one sets mExistingState, so a later disconnect won't rebind.
        if (this.mRcsService == null || !this.mIsConnected) {
            unbindService();
            HwLog.d(TAG, "enter [checkRcsServiceBind] called unbindService() and bindservice()");
            bindService();
        }
    }

    public String getCurrentLoginUserNumber() {
        // An empty string, not null, when the service is unavailable or the call fails.
        String result = "";
        if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            return result;
        }
        try {
            return this.mRcsService.getCurrentLoginUserNumber();
        } catch (RemoteException e) {
            HwLog.e(TAG, "RemoteException in getCurrentLoginUserNumber");
            return result;
        }
    }

    public int getMaxGroupMemberSize() {
        if (this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            HwLog.e(TAG, "getMaxGroupMemberSize, mRcsService is null or mRcsService.getRcsService() is null");
            return MAX_LIMIT_SIZE;
        }
        try {
            return this.mRcsService.getMaxGroupMemberSize();
        } catch (RemoteException e) {
            HwLog.e(TAG, "RemoteException in getMaxGroupMemberSize");
            return MAX_LIMIT_SIZE;
        }
    }

    public void requestCapabilitiesInCsCall(String number) {
        // Only null is rejected here, so an empty number still reaches the service, and the number
        // is sent unchanged.
        if (number == null || this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            HwLog.e(TAG, "requestCapabilitiesInCsCall, number, mRcsService or mRcsService.getRcsService() is null");
            return;
        }
        try {
            this.mRcsService.requestCapabilitiesInCsCall(number);
        } catch (RemoteException e) {
            HwLog.e(TAG, " requestCapabilitiesInCsCall failure, RemoteException");
        }
    }

    public String getValueByNameFromXml(String name) {
        String result = null;
        // Null for an empty name, an unavailable service or a failed call.
        if (TextUtils.isEmpty(name) || this.mRcsService == null || !this.mIsConnected || this.mRcsService.getRcsService() == null) {
            return null;
        }
        try {
            return this.mRcsService.getValueByNameFromXml(name);
        } catch (RemoteException e) {
            HwLog.e(TAG, "getValueByNameFromXml error");
            return result;
        }
    }

    /**
     * The connected RCS service of the app's instance, or null while it isn't connected.
     */
    public static RcsMsgManager getRcsService() {
        // Read without locking; null until the instance exists and is connected.
        RcsMsgUtils rcsMsgUtils = sRcsMsgUtils;
        return rcsMsgUtils == null || !rcsMsgUtils.mIsConnected ? null : rcsMsgUtils.mRcsService;
    }
}
