/*
 * Bridges the messaging service's responses to client callbacks. Clients register an IfMsgplusCb
 * per event id, and the ids and callbacks are kept in one synchronized map held by a lazily
 * created singleton. This object registers itself with ICaasMsgService when the map gains its
 * first entry and unregisters when the map empties. The service calls onResponse with a trigger
 * code, which three chained switches route to a notifier. Each notifier looks up the callback for
 * its event id, forwards the bundle as is or a rebuilt one, and logs and swallows RemoteException.
 */
package com.huawei.rcs.caas.utils;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.adapter.CaasToRcsConverter;
import com.huawei.caas.adapter.CaasToRcsConverterFactory;
import com.huawei.caas.adapter.MessageConverter;
import com.huawei.hwvoipservice.ICaasMsgCallback;
import com.huawei.hwvoipservice.ICaasMsgService;
import com.huawei.rcs.commonInterface.IfMsgplusCb;
import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.util.MLog;
import com.huawei.rcs.util.SafeInterfaceHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The one object passed to the service as its message callback; the private constructor means
 * instances come only from getInstance.
 */
public class RcsCallbackManager extends ICaasMsgCallback.Stub {

    private static final String TAG = RcsCallbackManager.class.getSimpleName();

    /**
     * Event id to callback; each id holds at most one callback, so a later registration for an id
     * replaces the earlier one. Its size decides when the service registration is added or
     * removed.
     */
    private Map<Integer, IfMsgplusCb> mRcsCallbackMap;

    private RcsCallbackManager() {
        HashMap<Integer, IfMsgplusCb> callBackMap = new HashMap<Integer, IfMsgplusCb>();
        // Wrapping the map makes each single get, put, remove or clear atomic across binder
        // threads; a put followed by a size check still needs the explicit lock on the map that
        // handleRegisterCallback takes.
        mRcsCallbackMap = Collections.synchronizedMap(callBackMap);
    }

    /**
     * Monitor used only by getInstance to serialize lazy creation of sInstance.
     */
    private static final Object LOCK = new Object();

    private static RcsCallbackManager sInstance = null;

    /**
     * Checks and assigns sInstance inside the same lock, so concurrent first calls all get one
     * shared instance, and every later call returns that same object.
     */
    public static RcsCallbackManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new RcsCallbackManager();
            }
            return sInstance;
        }
    }

    /**
     * Stores the callback under its event id, then registers this object with the service if the
     * map now holds exactly one entry. Always returns 0; a failure can only surface as
     * RemoteException from registerCallback.
     */
    public int handleRegisterCallback(ICaasMsgService caasMsgService, int msgPlusEvent,
        IfMsgplusCb msgPlusCallback, String callerPackageName) throws RemoteException {
        boolean isSingleEntry;
        // The put and the size read are held under one lock so that no other thread's change can
        // slip in between them and alter the count used for the decision.
        synchronized (mRcsCallbackMap) {
            mRcsCallbackMap.put(msgPlusEvent, msgPlusCallback);
            // Example: empty map, register 1303 -> size 1 -> service registration; then register
            // 1201 -> size 2 -> no further call. Re-registering 1303 while it is the only entry
            // keeps size 1 and calls registerCallback again.
            isSingleEntry = mRcsCallbackMap.size() == 1;
        }

        // With a null service the entry is still kept in the map; only the remote registration is
        // skipped.
        if (isSingleEntry && caasMsgService != null) {
            caasMsgService.registerCallback(this, callerPackageName);
        }

        return 0;
    }

    /**
     * Removes whatever callback is stored for the event id; the passed callback is not compared
     * against it. Always returns 0.
     */
    public int handleUnRegisterCallback(ICaasMsgService caasMsgService, int msgPlusEvent,
        IfMsgplusCb msgPlusCallback, String callerPackageName) throws RemoteException {
        mRcsCallbackMap.remove(msgPlusEvent);

        // Example: map holds only 1303, unregister 1303 -> size 0 -> service unregistration.
        // Removing an id from an already empty map also reaches this call.
        if (mRcsCallbackMap.size() < 1 && caasMsgService != null) {
            caasMsgService.unregisterCallback(callerPackageName);
        }

        return 0;
    }

    /**
     * Empties the map without telling the service. A following handleRegisterCallback sees size 1
     * and registers with the service again.
     */
    public void clearAllCallbacks() {
        MLog.d(TAG, "clearAllCallbacks");
        mRcsCallbackMap.clear();
    }

    @Override
    public void onResponse(int eventTrigger, int eventResult, Bundle bundle) {
        switch (eventTrigger) {
            case 100:
                notifyMessageReceived(eventResult, bundle);
                break;
            case 102:
                notifyMessageComposingState(eventResult, bundle);
                break;
            case 110:
                notifyFileTransStatusChange(eventResult, bundle);
                break;
            case 111:
                notifyDownloadProgress(eventResult, bundle);
                break;
            case 112:
                notifyCheckRcsAccountResult(eventResult, bundle);
                break;
            case 114:
                notifyFileMessageReceived(eventResult, bundle);
                break;
            case 115:
                notifyCapabilityChange(eventResult, bundle);
                break;
            case 117:
                notifyRcsLoginStatusChanged(eventResult, bundle);
                break;
            case 118:
                notifyRegisterStatus(eventResult, bundle);
                break;
            case 127:
                notifyPrivacyRevoked(eventResult, bundle);
                break;
            default:
                // remaining events are group related
                handleGroupEvents(eventTrigger, eventResult, bundle);
                break;
        }
    }

    /**
     * Second tier of the dispatch, covering trigger codes 101, 103 to 109, 116 and 119 to 123.
     * Anything else goes on to handleGroupEventsInner.
     */
    private void handleGroupEvents(int eventTrigger, int eventResult, Bundle bundle) {
        switch (eventTrigger) {
            case 101:
                notifyGroupDismissed(eventResult, bundle);
                break;
            case 103:
                notifyGroupDismissedResult(eventResult, bundle);
                break;
            case 104:
                notifyGroupExited(eventResult, bundle);
                break;
            case 105:
                notifyGroupExitResult(eventResult, bundle);
                break;
            case 106:
                notifyGroupMemberRemoved(eventResult, bundle);
                break;
            case 107:
                notifyGroupCreatedResult(eventResult, bundle);
                break;
            case 108:
                notifyGroupMembersRemovedResult(eventResult, bundle);
                break;
            case 109:
                notifyGroupJoindResult(eventResult, bundle);
                break;
            case 116:
                notifyGroupInviteStatusChanged(eventResult, bundle);
                break;
            case 119:
                notifyGroupTopicChanged(eventResult, bundle);
                break;
            case 120:
                notifyGroupNickNameChanged(eventResult, bundle);
                break;
            case 121:
                notifyGroupNickNameFailed(eventResult, bundle);
                break;
            case 122:
                notifyGroupMemberNickNameChanged(eventResult, bundle);
                break;
            case 123:
                notifyGroupUpdateCompleted(eventResult, bundle);
                break;
            default:
                handleGroupEventsInner(eventTrigger, eventResult, bundle);
                break;
        }
    }

    /**
     * Last tier of the dispatch, covering 124, 125 and 126; any other trigger is ignored here.
     */
    private void handleGroupEventsInner(int eventTrigger, int eventResult, Bundle bundle) {
        switch (eventTrigger) {
            case 124:
                notifyGroupListChange(eventResult, bundle);
                break;
            case 125:
                notifyTransferChairmanResult(eventResult, bundle);
                break;
            case 126:
                notifyGroupSubscribeInfoChange(eventResult, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Trigger 123 maps to event 1002. Like most notifiers, it forwards only when resultCode is 0.
     * It silently skips when no callback is registered, and it catches RemoteException so that one
     * failing client does not throw back into the service's call.
     */
    private void notifyGroupUpdateCompleted(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupUpdateCompleted resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb =
                mRcsCallbackMap.get(1002);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1002,
                        bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupUpdateCompleted");
                }
            }
        }
    }

    /**
     * Trigger 124 maps to event 1001. The service bundle is passed through untouched, and only
     * when resultCode is 0.
     */
    private void notifyGroupListChange(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupListChange resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb =
                mRcsCallbackMap.get(1001);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1001,
                        bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupListChange");
                }
            }
        }
    }

    /**
     * Trigger 117 maps to event 1201. It forwards whatever the resultCode is, which is logged
     * only. The client gets a new bundle holding only is_rcs_login, copied from rcs_login_status;
     * if that key is missing, the value is false.
     */
    private void notifyRcsLoginStatusChanged(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyRcsLoginStatusChanged resultCode: %{public}d", resultCode);

        MLog.d(TAG, "login status : "
            + SafeInterfaceHelper.getBundleBoolean(bundle, "rcs_login_status", false));

        IfMsgplusCb msgplusCb = mRcsCallbackMap.get(1201);
        if (msgplusCb != null) {
            try {
                Bundle rcsBundle = new Bundle();
                rcsBundle
                    .putBoolean("is_rcs_login",
                        SafeInterfaceHelper.getBundleBoolean(bundle, "rcs_login_status", false));
                msgplusCb.handleEvent(1201, rcsBundle);

            } catch (RemoteException e) {
                MLog.e(TAG, "onResponse exception notifyRcsLoginStatusChanged: ");
            }
        }
    }

    /**
     * Trigger 118 maps to event 2002. It forwards regardless of resultCode and passes the service
     * bundle unchanged.
     */
    private void notifyRegisterStatus(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyRegisterStatus resultCode: %{public}d", resultCode);
        IfMsgplusCb msgplusCb = mRcsCallbackMap.get(2002);
        if (msgplusCb != null) {
            try {
                msgplusCb.handleEvent(2002, bundle);

            } catch (RemoteException e) {
                MLog.e(TAG, "onResponse exception notifyRegisterStatus: ");
            }
        }
    }

    /**
     * Trigger 116 maps to event 1308. It forwards the raw bundle only when resultCode is 0.
     */
    private void notifyGroupInviteStatusChanged(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupInviteStatusChanged resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1308);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1308,
                        bundle);

                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupInviteStatusChanged: ");
                }
            }
        }
    }

    /**
     * Trigger 107 maps to event 1310. It forwards the raw bundle only when resultCode is 0.
     */
    private void notifyGroupCreatedResult(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupCreatedResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap.get(1310);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1310, bundle);

                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupCreatedResult: ");
                }
            }
        }
    }

    /**
     * Trigger 109 maps to event 1311. It forwards the raw bundle only when resultCode is 0.
     */
    private void notifyGroupJoindResult(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupJoindResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap.get(1311);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1311, bundle);

                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupJoindResult: ");
                }
            }
        }
    }

    /**
     * Trigger 100 maps to event 1303. Unlike the other pass-through notifiers, it runs the bundle
     * through the converter the factory returns for MessageConverter. If the factory yields null,
     * the message is dropped without a log, and no resultCode is logged on this path.
     */
    private void notifyMessageReceived(int resultCode, Bundle bundle) {
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1303);
            if (msgplusCb != null) {
                CaasToRcsConverter<Bundle, Bundle> converter =
                    CaasToRcsConverterFactory
                        .getCaasToRcsConverter(MessageConverter.class);
                if (converter != null) {
                    // The client receives the converted bundle, not the service's original. The
                    // conversion runs before the try, so only the remote delivery is guarded.
                    Bundle rcsData = converter.convertToRcs(bundle);
                    try {
                        msgplusCb.handleEvent(1303,
                            rcsData);
                    } catch (RemoteException e) {
                        MLog.e(TAG, "onResponse exception notifyMessageReceived: ");
                    }
                }

            }
        }
    }

    /**
     * Trigger 101 maps to event 1005, and fires only when resultCode is 0.
     */
    private void notifyGroupDismissed(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupDismissed resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1005);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1005, bundle);

                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupDismissed: ");
                }
            }
        }
    }

    /**
     * Trigger 103 maps to event 1004, and fires only when resultCode is 0.
     */
    private void notifyGroupDismissedResult(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupDismissedResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1004);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1004,
                        bundle);

                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupDismissedResult: ");
                }
            }
        }
    }

    /**
     * Trigger 104 maps to event 1010, and fires only when resultCode is 0.
     */
    private void notifyGroupExited(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupExited resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap.get(1010);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1010, bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupExited: ");
                }
            }
        }
    }

    /**
     * Trigger 105 is delivered under the same event id 1010 as trigger 104, with the same error
     * log text. A client registered for 1010 therefore receives both triggers through one
     * callback, using one event id.
     */
    private void notifyGroupExitResult(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupExitResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap.get(1010);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1010, bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupExited: ");
                }
            }
        }
    }

    /**
     * Trigger 106 maps to event 1007. It forwards the raw bundle when resultCode is 0.
     */
    private void notifyGroupMemberRemoved(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupMemberRemoved resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1007);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1007,
                        bundle);

                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupMemberRemoved: ");
                }
            }
        }
    }

    /**
     * Trigger 102 maps to event 1301. It forwards the raw bundle when resultCode is 0, without
     * logging.
     */
    private void notifyMessageComposingState(int resultCode, Bundle bundle) {
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1301);
            if (msgplusCb != null) {
                try {
                    msgplusCb
                        .handleEvent(1301,
                            bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyMessageComposingState: ");
                }
            }
        }
    }

    /**
     * Trigger 110 maps to event 1101. It forwards the raw bundle when resultCode is 0, without
     * logging.
     */
    private void notifyFileTransStatusChange(int resultCode, Bundle bundle) {
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1101);
            if (msgplusCb != null) {
                try {
                    msgplusCb
                        .handleEvent(1101,
                            bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyFileTransStatusChange: ");
                }
            }
        }
    }

    /**
     * Trigger 111 maps to event 1102. It forwards the raw bundle when resultCode is 0, without
     * logging.
     */
    private void notifyDownloadProgress(int resultCode, Bundle bundle) {
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1102);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(
                        1102, bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyDownloadProgress: ");
                }
            }
        }
    }

    /**
     * Trigger 114 shares event 1303 with trigger 100, but here the service bundle is handed over
     * without the converter step used by notifyMessageReceived.
     */
    private void notifyFileMessageReceived(int resultCode, Bundle bundle) {
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1303);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1303, bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyFileMessageReceived: ");
                }
            }
        }
    }

    /**
     * Trigger 112 maps to event 2001. The client receives a new bundle carrying only the
     * check_rcs_account_result int, read from the service bundle under the same key.
     */
    private void notifyCheckRcsAccountResult(int resultCode, Bundle caasBundle) {
        // for this event the result code carries the event id
        if (resultCode == 112) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(2001);
            if (msgplusCb != null) {
                Log.i(TAG, "notifyCheckRcsAccountResult");
                try {
                    Bundle rcsBundle = new Bundle();
                    int value = SafeInterfaceHelper.getBundleInt(caasBundle,
                        "check_rcs_account_result");
                    rcsBundle.putInt("check_rcs_account_result", value);
                    msgplusCb.handleEvent(2001,
                        rcsBundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "notifyCheckRcsAccountResult RemoteException");
                }
            }
        }
    }

    /**
     * Trigger 127 maps to event 2003, and fires only when resultCode equals 127. The client gets a
     * new bundle with just the rcs_privacy_status_update flag.
     */
    private void notifyPrivacyRevoked(int resultCode, Bundle caasBundle) {
        if (resultCode == 127) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(2003);
            if (msgplusCb != null) {
                Log.i(TAG, "notifyPrivacyRevokedResult");
                try {
                    Bundle rcsBundle = new Bundle();
                    // Both a null service bundle and a missing key yield false, so the client
                    // always finds the flag set.
                    if (caasBundle != null) {
                        boolean isValue = SafeInterfaceHelper.getBundleBoolean(caasBundle,
                            "rcs_privacy_status_update", false);
                        rcsBundle.putBoolean("rcs_privacy_status_update", isValue);
                    } else {
                        rcsBundle.putBoolean("rcs_privacy_status_update", false);
                    }
                    msgplusCb.handleEvent(2003,
                        rcsBundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "notifyPrivacyRevokedResult RemoteException");
                }
            }
        }
    }

    /**
     * Trigger 115 maps to event 1504, and fires only when resultCode equals 115. The phone number
     * is moved from key phone_number to key phonenumber. A Capabilities parcelable is attached
     * under capabilitiesclass.
     */
    private void notifyCapabilityChange(int resultCode, Bundle caasBundle) {
        if (resultCode == 115) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1504);
            if (msgplusCb != null) {
                Log.i(TAG, "notifyCapabilityChange");
                try {
                    Bundle rcsBundle = new Bundle();
                    // Falls back to the given default when the service bundle lacks phone_number,
                    // so putString never receives a value that depends on the key being present.
                    String phoneNumber = SafeInterfaceHelper.getBundleString(caasBundle,
                        "phone_number", "");
                    boolean isLoggedIn = SafeInterfaceHelper.getBundleBoolean(caasBundle,
                        "login_status", false);
                    rcsBundle.putString("phonenumber", phoneNumber);
                    Capabilities capabilities = getDefaultCapabilities();
                    // A logged-in contact gets file transfer, IM and location sharing turned on
                    // over the defaults. Otherwise the object is sent exactly as
                    // getDefaultCapabilities built it.
                    if (isLoggedIn) {
                        capabilities.setFileTransfer(true);
                        capabilities.setIM(true);
                        capabilities.setLocationSharing(true);
                    }
                    rcsBundle.putParcelable("capabilitiesclass", capabilities);
                    msgplusCb.handleEvent(1504,
                        rcsBundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "notifyCapabilityChange RemoteException");
                }
            }
        }
    }

    /**
     * Builds a new object on each call, so the changes made in notifyCapabilityChange never carry
     * over to later events. File transfer, IM and location sharing are not set here; they keep the
     * constructor's values unless the caller turns them on.
     */
    private static Capabilities getDefaultCapabilities() {
        Capabilities capabilities = new Capabilities();
        capabilities.setVoiceCall(false);
        capabilities.setCSCall(false);
        capabilities.setWithPresence(false);
        capabilities.setImageSharing(false);
        capabilities.setMultimediaTechnology(false);
        capabilities.setNAB(false);
        capabilities.setVoIP(false);
        capabilities.setSMS(false);
        capabilities.setSocailPresence(false);
        capabilities.setVideoCall(false);
        capabilities.setVideoSharing(false);
        capabilities.setIsSupFTViaHTTP(false);
        capabilities.setIsSuptPreCall(false);
        capabilities.setIsSuptShMap(false);
        capabilities.setIsSuptShSketch(false);
        capabilities.setIsSuptPostCall(false);
        capabilities.setIsOnLine(false);
        return capabilities;
    }

    /**
     * Trigger 108 maps to event 1006. It forwards the raw bundle when resultCode is 0.
     */
    private void notifyGroupMembersRemovedResult(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupMembersRemovedResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap.get(1006);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1006, bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupMembersRemovedResult: ");
                }
            }
        }
    }

    /**
     * Trigger 119 maps to event 1003. It forwards the raw bundle when resultCode is 0.
     */
    private void notifyGroupTopicChanged(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupTopicChanged resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1003);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1003, bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupTopicChanged ");
                }
            }
        }
    }

    /**
     * Trigger 120 maps to event 1322. It forwards the raw bundle when resultCode is 0.
     */
    private void notifyGroupNickNameChanged(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupNickNameChanged resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1322);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1322,
                        bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupNickNameChanged ");
                }
            }
        }
    }

    /**
     * Trigger 121 maps to event 1323. Like its neighbours, it forwards only when resultCode is 0,
     * so any other resultCode never reaches the client.
     */
    private void notifyGroupNickNameFailed(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupNickNameFailed resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1323);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1323,
                        bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupNickNameFailed ");
                }
            }
        }
    }

    /**
     * Trigger 122 maps to event 1321. It forwards the raw bundle when resultCode is 0.
     */
    private void notifyGroupMemberNickNameChanged(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupMemberNickNameChanged resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1321);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1321,
                        bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupMemberNickNameChanged ");
                }
            }
        }
    }

    /**
     * Trigger 126 maps to event 1008. It forwards the raw bundle when resultCode is 0.
     */
    private void notifyGroupSubscribeInfoChange(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyGroupSubscribeInfoChange resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1008);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1008,
                        bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupSubscribeInfoChange ");
                }
            }
        }
    }

    /**
     * Trigger 125 maps to event 1009. It forwards the raw bundle when resultCode is 0; other
     * results are logged and dropped.
     */
    private void notifyTransferChairmanResult(int resultCode, Bundle bundle) {
        MLog.d(TAG, "notifyTransferChairmanResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb msgplusCb = mRcsCallbackMap
                .get(1009);
            if (msgplusCb != null) {
                try {
                    msgplusCb.handleEvent(1009, bundle);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyTransferChairmanResult ");
                }
            }
        }
    }
}
