/*
 * Stand-in for the RCS client SDK's capability client (com.huawei.rcs.capability, not served by any
 * registry): one named instance per caller, bound to the RCS service app through
 * RcsServiceManagerTemplate, handing the calls on to the service once it is connected. The app isn't
 * installed here, so nothing connects and every query answers as an unbound client does (not logged
 * in, no capabilities).
 */
package com.huawei.rcs.capability;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.rcs.RCSServiceListener;
import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.IfMsgplusCb;
import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.util.RcsServiceManagerTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CapabilityService extends RcsServiceManagerTemplate {
    private static final String TAG = "CapabilityService";
    private static final int DEFAULT_MAX_GROUP_MEMBER_SIZE = 100;
    private static final Map<String, CapabilityService> INSTANCES = new HashMap<>();

    private final Context mContext;
    private final SparseArray<IfMsgplusCb> mCallbacks = new SparseArray<>();
    private final List<RCSServiceListener> mListeners = new ArrayList<>();
    private IfMsgplus mService;

    private CapabilityService(Context context) {
        super(context);
        mContext = context;
    }

    public static synchronized void init(Context context, String name) {
        if (context != null && !INSTANCES.containsKey(name)) {
            CapabilityService service = new CapabilityService(context);
            INSTANCES.put(name, service);
            service.bindService();
        }
    }

    public static synchronized void deinit(String name) {
        CapabilityService service = INSTANCES.remove(name);
        if (service != null) {
            service.unbindService();
        }
    }

    public static synchronized CapabilityService getInstance(String name) {
        return INSTANCES.get(name);
    }

    @Override
    protected void onServiceConnected(IfMsgplus service) {
        mService = service;
        for (int i = 0; i < mCallbacks.size(); i++) {
            register(mCallbacks.keyAt(i), mCallbacks.valueAt(i));
        }
        for (RCSServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onServiceConnected();
        }
    }

    @Override
    protected void onServiceDisconnected() {
        mService = null;
    }

    @Override
    public void unbindService() {
        super.unbindService();
        mService = null;
    }

    private void register(int event, IfMsgplusCb callback) {
        try {
            mService.registerCallback(event, callback);
        } catch (RemoteException e) {
            Log.w(TAG, "registerCallback failed");
        }
    }

    public void setRcsCallBack(int event, IfMsgplusCb callback) {
        mCallbacks.put(event, callback);
        if (mService != null) {
            register(event, callback);
        }
    }

    public void removeRcsCallBack(int event, IfMsgplusCb callback) {
        mCallbacks.remove(event);
        if (mService != null) {
            try {
                mService.unRegisterCallback(event, callback);
            } catch (RemoteException e) {
                Log.w(TAG, "unRegisterCallback failed");
            }
        }
    }

    public void checkRcsServiceBind() {
        if (mService == null) {
            rebindService();
        }
    }

    public void end() {
        for (int i = 0; i < mCallbacks.size(); i++) {
            removeRcsCallBack(mCallbacks.keyAt(i), mCallbacks.valueAt(i));
        }
        unbindService();
    }

    public void registerBindStatusListen(RCSServiceListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterBindStatusListen(RCSServiceListener listener) {
        mListeners.remove(listener);
    }

    public boolean compareUri(String first, String second) {
        try {
            return mService != null && first != null && second != null && mService.compareUri(first, second);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean sendRequestContactCapabilities(String number) {
        try {
            return mService != null && number != null && mService.requestContactCapabilities(number) == 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    public int getMatchNum() {
        try {
            return mService == null ? 0 : mService.getNumMatch();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public boolean isRCSContact(String number) {
        try {
            return mService != null && number != null && mService.isRcsUeser(number);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean getLoginState() {
        try {
            return mService != null && mService.getLoginState();
        } catch (RemoteException e) {
            return false;
        }
    }

    public Capabilities getCapabilities(String number) {
        try {
            return mService == null || number == null ? null : mService.getContactCapabilities(number);
        } catch (RemoteException e) {
            return null;
        }
    }

    public boolean isSupportFT(String number) {
        Capabilities capabilities = getCapabilities(number);
        return capabilities != null && capabilities.isFileTransferSupported();
    }

    public String getCurrentLoginUserNumber() {
        try {
            return mService == null ? "" : mService.getCurrentLoginUserNumber();
        } catch (RemoteException e) {
            return "";
        }
    }

    public int getMaxGroupMemberSize() {
        try {
            return mService == null ? DEFAULT_MAX_GROUP_MEMBER_SIZE : mService.getMaxGroupMemberSize();
        } catch (RemoteException e) {
            return DEFAULT_MAX_GROUP_MEMBER_SIZE;
        }
    }

    /**
     * Whether a number of the raw contact is an RCS user's.
     */
    public boolean isRCSUeserByContactId(long rawContactId) {
        if (mService == null) {
            return false;
        }
        try (Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.NUMBER},
                Phone.RAW_CONTACT_ID + "=?", new String[] {String.valueOf(rawContactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (isRCSContact(cursor.getString(0))) {
                    return true;
                }
            }
        }
        return false;
    }
}
