/*
 * Routes capability results from the service to app callbacks matched by sequence id. addListener
 * stores a UCEListener under a new id, and the caller passes that id to queryCapability or
 * fetchCapability. The service sends it back through the single presence stub that prepare
 * registered, and the stub looks the listener up in the map. The map is shared between app threads
 * and the binder threads that deliver results, so every access goes through LISTENER_LOCK.
 */
package com.talromex.mway.rcs.client.api.uce;

import android.os.RemoteException;

import com.talromex.mway.rcs.client.aidl.service.IUCEServiceApi;
import com.talromex.mway.rcs.client.aidl.uce.ContactCapInfo;
import com.talromex.mway.rcs.client.aidl.uce.IUCEPresenceListener;
import com.talromex.mway.rcs.client.api.UCEServiceApi;
import com.talromex.mway.rcs.client.api.exception.ServiceDisconnectedException;
import com.talromex.mway.rcs.client.api.log.LogHelper;
import com.talromex.mway.rcs.client.api.util.VerificationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * UCEApi.
 *
 */

public class UCEApi {

    /**
     * Created once and reused, so each prepare after a reconnection registers the same stub
     * object.
     */
    private IUCEPresenceListener.Stub presenceListener;
    private Map<Integer, UCEListener> listenerMap;
    private static volatile UCEApi instance;
    /**
     * Incremented before use, so the first id is 1 and 0 is never handed out while the counter
     * stays positive.
     */
    private AtomicInteger sequence = new AtomicInteger(0);
    private static final byte[] LISTENER_LOCK = new byte[0];

    /**
     * get single instance UCEApi.
     *
     * @return UCEApi
     */
    public static UCEApi getInstance() {
        if (instance == null) {
            synchronized (UCEApi.class) {
                if (instance == null) {
                    instance = new UCEApi();
                }
            }
        }
        return instance;
    }

    private UCEApi() {
        listenerMap = new HashMap<Integer, UCEListener>();
    }

    /** create the presence listener if needed and register it with the service.
     *
     */
    public void prepare() {
        // Runs from onServiceConnected, so the package name is already available from init.
        LogHelper.d("UCEApi prepare: "
                + UCEServiceApi.getInstance().getPackageName());
        if (presenceListener != null) {
            LogHelper.d("UCEApi presenceListener has inited, prepare has invoked");
        } else {
            // Incoming AIDL calls run on binder threads, so the listener is called on one of those
            // threads, not on the main thread.
            presenceListener = new IUCEPresenceListener.Stub() {

                @Override
                public void onCapabilityReceived(int sequenceId, int code, ContactCapInfo[] contactCapInfos)
                    throws RemoteException {
                    LogHelper.i("UCEApi.listener.onCapabilityReceived sequenceId="
                        + sequenceId + ",code=" + code);
                    UCEListener listener;
                    // Only the lookup is locked; the listener runs outside the lock, so it may
                    // call addListener or removeListener without blocking.
                    synchronized (LISTENER_LOCK) {
                        listener = listenerMap.get(sequenceId);
                    }
                    // Results for ids that were never registered or already removed are dropped.
                    if (listener != null) {
                        listener.onCapabilityReceived(code, contactCapInfos);
                    }
                }

            };
        }

        try {
            // Failures are only logged; results for this app cannot arrive until a later prepare
            // succeeds.
            UCEServiceApi.getServiceApi().addListener(
                    UCEServiceApi.getInstance().getPackageName(),
                    presenceListener);
        } catch (RemoteException e) {
            LogHelper.e("UCEApi prepare RemoteException");
        } catch (ServiceDisconnectedException e) {
            LogHelper.e("UCEApi prepare ServiceDisconnectedException");
        }
    }

    /** register a listener and get its sequence id.
     * @param listener
     * @return int
     */
    public int addListener(UCEListener listener) {
        // Returning 0 for null gives removeListener a value it ignores.
        if (listener == null) {
            return 0;
        }
        synchronized (LISTENER_LOCK) {
            // The increment and the put share the lock so no other thread sees the new id before
            // its listener is in the map.
            int sequenceId = sequence.incrementAndGet();
            listenerMap.put(sequenceId, listener);
            return sequenceId;
        }
    }

    /** UCEApi removelistener field.
     * @param sequenceId
     */
    public void removeListener(int sequenceId) {
        if (sequenceId == 0) {
            return;
        }
        synchronized (LISTENER_LOCK) {
            if (listenerMap.containsKey(sequenceId)) {
                listenerMap.remove(sequenceId);
            }
        }
    }

     /** UCEApi querycapability field.
     * @param sequenceId
     * @param numbers
     */
    public void queryCapability(int sequenceId, String[] numbers)
            throws RemoteException, ServiceDisconnectedException {
        // Uses false for forceFetch.
        queryCapability(sequenceId,numbers,false);
    }

    /**
     * querying your contacts capabilities.
     *
     * @param sequenceId
     * @param numbers phone numbers
     * @param forceFetch boolean
     */
    public void queryCapability(int sequenceId, String[] numbers,
            boolean forceFetch) throws RemoteException,
            ServiceDisconnectedException {
        // Formatting may already call the service for country-code data, so either declared
        // exception can come from here before the query is sent.
        numbers = VerificationUtil.formatNumbers(numbers);
        numbers = VerificationUtil.removeInvalidNumber(numbers);
        // An empty list after filtering returns without contacting the service, so the listener
        // gets no callback.
        if (numbers == null || numbers.length == 0) {
            LogHelper.i("input contacts invalid");
            return;
        }
        IUCEServiceApi serviceApi = UCEServiceApi.getServiceApi();
        // The only difference from fetchCapability is which service method receives the same
        // package name, id, numbers and flag.
        serviceApi.queryOrFetchCapability(UCEServiceApi.getInstance().getPackageName(),
                sequenceId, numbers, forceFetch);
    }

    /**
     * actively fetch updated capabilities of your contacts from the RCS server.
     *
     * @param sequenceId
     * @param numbers phone numbers
     */
    public void fetchCapability(int sequenceId, String[] numbers)
            throws RemoteException, ServiceDisconnectedException {
        // Uses false for forceFetch.
        fetchCapability(sequenceId,numbers,false);
    }

    /**
     * actively fetch updated capabilities of your contacts from the RCS server.
     *
     * @param sequenceId
     * @param numbers phone numbers
     * @param forceFetch boolean
     */
    public void fetchCapability(int sequenceId, String[] numbers,
            boolean forceFetch) throws RemoteException,
            ServiceDisconnectedException {
        // Uses the same normalization and filtering as queryCapability; the numbers reach the
        // service sorted and reformatted, not in the caller's order.
        numbers = VerificationUtil.formatNumbers(numbers);
        numbers = VerificationUtil.removeInvalidNumber(numbers);
        if (numbers == null || numbers.length == 0) {
            LogHelper.i("input contacts invalid");
            return;
        }
        IUCEServiceApi serviceApi = UCEServiceApi.getServiceApi();
        // Any result comes back asynchronously through the presence stub under this sequenceId.
        serviceApi.queryAndFetchCapability(UCEServiceApi.getInstance().getPackageName(),
                sequenceId, numbers, forceFetch);
    }

}
