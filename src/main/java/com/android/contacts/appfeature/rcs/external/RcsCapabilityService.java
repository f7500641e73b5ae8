/*
 * Wraps the RCS SDK's capability service for the client name "contacts" behind one lazily created
 * instance, so the app does not reach the SDK directly. The static init and deinit pass an
 * application context and that client name to the SDK. The instance fetches the SDK object once,
 * in its constructor, and most methods forward their arguments and results to it unchanged.
 * getCapabilities is the exception: it converts the SDK's result into the app's RcsCapabilities
 * type.
 */
package com.android.contacts.appfeature.rcs.external;

import android.content.Context;

import com.android.contacts.appfeature.rcs.util.HwLog;
import com.huawei.rcs.capability.CapabilityService;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

public class RcsCapabilityService {

    private static final String TAG = "RcsCapabilityService";
    /**
     * Set once in the constructor and never replaced, so every call on the wrapper goes to this
     * same SDK object.
     */
    private CapabilityService mCapabilityService;
    /**
     * Created on the first getInstance call; nothing here clears it, so deinit leaves the existing
     * wrapper and its SDK reference in place.
     */
    private static RcsCapabilityService mInstance;

    private RcsCapabilityService() {
        // Uses the same client name that init and deinit pass, which ties this object to that
        // registration.
        mCapabilityService = CapabilityService
                .getInstance("contacts");
    }

    public static RcsCapabilityService getInstance() {
        if (mInstance == null) {
            mInstance = new RcsCapabilityService();
        }
        return mInstance;
    }

    /**
     * Static and independent of mInstance, so it can be called before any wrapper exists.
     */
    public static void init(Context ctx) {
        CapabilityService.init(ctx, "contacts");
    }

    public static void deinit() {
        CapabilityService.deinit("contacts");
    }

    /**
     * Registration is keyed by event number; removeRcsCallBack takes the same event and callback
     * pair.
     */
    public void setRcsCallBack(int event, RcsMsgCb rcsMsgCb) {
        mCapabilityService.setRcsCallBack(event, rcsMsgCb);
    }

    public void removeRcsCallBack(int event, RcsMsgCb rcsMsgCb) {
        mCapabilityService.removeRcsCallBack(event, rcsMsgCb);
    }

    /**
     * compareUri
     *
     */
    public boolean compareUri(String uri1, String uri2) {
        return mCapabilityService.compareUri(uri1, uri2);
    }

    /**
     * checkRcsServiceBind
     *
     */
    public void checkRcsServiceBind() {
        mCapabilityService.checkRcsServiceBind();
    }

    /**
     * send Request Contact Capabilities
     *
     */
    public boolean sendRequestContactCapabilities(String numberoruri) {
        return mCapabilityService
                .sendRequestContactCapabilities(numberoruri);
    }

    /**
     * get Match Num
     *
     */
    public int getMatchNum() {
        return mCapabilityService.getMatchNum();
    }

    /**
     * is RCS Contact
     *
     */
    public boolean isRCSContact(String numberoruri) {
        return mCapabilityService.isRCSContact(numberoruri);
    }

    /**
     * end
     *
     */
    public void end() {
        mCapabilityService.end();
    }

    /**
     * check RCS is login
     *
     */
    public boolean getLoginState() {
        return mCapabilityService.getLoginState();
    }

    /**
     * support file transfer
     *
     */
    public boolean isSupportFT(String numberoruri) {
        return mCapabilityService.isSupportFT(numberoruri);
    }

    /**
     * get capabilities
     *
     */
    public RcsCapabilities getCapabilities(String numberoruri) {
        Capabilities capabilities = mCapabilityService
                .getCapabilities(numberoruri);
        // The SDK can return null here, for example for an unknown number; this method then logs a
        // warning and returns null, so callers must check the result.
        if (capabilities == null) {
            HwLog.w(TAG, "getCapabilities cap is null.");
            return null;
        }

        // Callers receive the app-side RcsCapabilities built from the SDK object, not the SDK's
        // Capabilities type.
        return new RcsCapabilities(capabilities);
    }

    /**
     * get the login user's number
     *
     */
    public String getCurrentLoginUserNumber() {
        return mCapabilityService.getCurrentLoginUserNumber();
    }

    /**
     * get the max size limit of group member
     *
     */
    public int getMaxGroupMemberSize() {
        return mCapabilityService.getMaxGroupMemberSize();
    }


    /**
     * is RCS User
     *
     */
    public boolean isRCSUeserByContactId(long rawContactId) {
        return mCapabilityService.isRCSUeserByContactId(rawContactId);
    }

    /**
     * register bind status listener
     *
     */
    public void registerBindStatusListen(RcsServiceListener listener){
        mCapabilityService.registerBindStatusListen(listener);
    }

    /**
     * unregister bind status listener
     *
     */
    public void unRegisterBindStatusListen(RcsServiceListener listener){
        mCapabilityService.unRegisterBindStatusListen(listener);
    }

    /**
     * connect to service
     *
     */
    public void rebindService(){
        mCapabilityService.rebindService();
    }

    /**
     * disconnect to service
     *
     */
    public void unbindService (){
        mCapabilityService.unbindService();
    }
}
