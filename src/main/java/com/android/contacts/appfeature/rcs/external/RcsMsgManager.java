package com.android.contacts.appfeature.rcs.external;

import android.os.RemoteException;

import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

/**
 * Rcs bridge class, using it to adapt supportting all the api works fine
 * can't add any implements here, just a adapter bridge
 */
public class RcsMsgManager {
    /**
     * Never null-checked. If the factory receives null, every forwarding method throws
     * NullPointerException.
     */
    private IfMsgplus mRcsService;

    private RcsMsgManager(IfMsgplus rcsService) {
        mRcsService = rcsService;
    }

    /**
     * Returns the raw service, letting callers bypass this wrapper.
     */
    public IfMsgplus getRcsService() {
        return mRcsService;
    }

    /**
     * get RcsMsgManager
     *
     * @param service service for get RcsMsgManager
     * @return a new RcsMsgManager wrapping the service
     */
    public static RcsMsgManager getRcsMsgManager(IfMsgplus service) {
        // Builds a new wrapper on each call, with no caching. Two wrappers around one service
        // share its state.
        return new RcsMsgManager(service);
    }

    /**
     * Each method forwards straight to the IfMsgplus interface. RemoteException is not handled
     * here and passes to the caller.
     */
    public int registerCallback(int eventId, RcsMsgCb cb)
            throws RemoteException {
        return mRcsService.registerCallback(eventId, cb);
    }

    public void unRegisterCallback(int eventId, RcsMsgCb cb)
            throws RemoteException {
        // Takes the same eventId and callback pair that was given to registerCallback.
        mRcsService.unRegisterCallback(eventId, cb);
    }

    public boolean getLoginState() throws RemoteException {
        return mRcsService.getLoginState();
    }

    public int requestCapabilitiesInCsCall(String number) throws RemoteException {
        return mRcsService.requestCapabilitiesInCsCall(number);
    }

    /**
     * get whether the phone number is a Rcs user.
     *
     * @param phoneNumber the phone number to check
     *
     * @return means Rcs user.
     */
    public boolean isRcsUeser(String phoneNumber) throws RemoteException {
        return mRcsService.isRcsUeser(phoneNumber);
    }

    public String getValueByNameFromXml(String name) throws RemoteException {
        return mRcsService.getValueByNameFromXml(name);
    }

    /**
     * Get the capabilities of the contact by phone number
     *
     * @param phonenum
     *            The number of the contact which will query the
     *            capabilities
     */
    public Capabilities getContactCapabilities(String phonenum) throws RemoteException {
        return mRcsService.getContactCapabilities(phonenum);
    }

    /**
     * Request capabilities of a contact from remote server.
     *
     * @param phoneNumber
     *            The phone number of the contact request for capabilities
     *            update
     */
    public int requestContactCapabilities(String phoneNumber) throws RemoteException {
        return mRcsService.requestContactCapabilities(phoneNumber);
    }

    /**
     * get the match length number of IMS feature.
     *
     * @return get the match length number of IMS feature.
     */
    public int getNumMatch() throws RemoteException {
        return mRcsService.getNumMatch();
    }

    /**
     * compare two phone number.
     *
     * @param numberOne phone number one more string.
     * @param numberTwo phone number two more string.
     * @return whether is a same phone number.
     */
    public boolean compareUri(String numberOne, String numberTwo) throws RemoteException {
        return mRcsService.compareUri(numberOne, numberTwo);
    }

    /**
     * Get the current login user number.
     *
     * @return the current login user number.
     */
    public String getCurrentLoginUserNumber() throws RemoteException {
        return mRcsService.getCurrentLoginUserNumber();
    }

    public int getMaxGroupMemberSize() throws RemoteException {
        return mRcsService.getMaxGroupMemberSize();
    }
}
