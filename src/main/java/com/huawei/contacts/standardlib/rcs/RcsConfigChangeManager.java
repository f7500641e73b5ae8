/*
 * Bridges the app's RcsChangeListener to CarrierConfigChangeBroadcastReceiver: each listener is
 * wrapped in a MyChangeListener that forwards onChange, and the receiver registers the wrapper.
 * sMap keeps the wrapper for each app listener, so removeChangeListener can unregister the same
 * wrapper object that addChangeListener registered.
 */
package com.huawei.contacts.standardlib.rcs;

import com.huawei.rcs.CarrierConfigChangeBroadcastReceiver;

import java.util.HashMap;
import java.util.Set;

public final class RcsConfigChangeManager {
    /**
     * Used by addChangeListener and removeChangeListener; keys compare by the listener's equals
     * and hashCode, so adding an equal listener twice registers only once.
     */
    private static HashMap<RcsChangeListener, CarrierConfigChangeBroadcastReceiver.ChangeListener> sMap =
            new HashMap<>();

    /**
     * The wrapper made here is not put into sMap, so removeChangeListener cannot find or
     * unregister it.
     */
    public static void setOwnConfigs(Set<String> configs, RcsChangeListener listener) {
        CarrierConfigChangeBroadcastReceiver.ChangeListener lisId =
                new MyChangeListener(listener);
        CarrierConfigChangeBroadcastReceiver.setOwnConfigs(configs, lisId);
    }

    public static void addChangeListener(RcsChangeListener listener) {
        if (listener != null && !sMap.containsKey(listener)) {
            CarrierConfigChangeBroadcastReceiver.ChangeListener lisId =
                    new MyChangeListener(listener);
            CarrierConfigChangeBroadcastReceiver.addChangeListeners(lisId);
            // Only this map entry lets removeChangeListener find the wrapper. If the listener is
            // added again, the stored wrapper is kept and no second one is registered.
            sMap.put(listener, lisId);
        }
    }

    /**
     * sMap.remove runs even when no wrapper was found, so removing a listener that was never
     * added, or was already removed, does nothing.
     */
    public static void removeChangeListener(RcsChangeListener listener) {
        if (listener != null) {
            CarrierConfigChangeBroadcastReceiver.ChangeListener lisId =
                    sMap.get(listener);
            if (lisId != null) {
                CarrierConfigChangeBroadcastReceiver.removeChangeListeners(lisId);
            }
            sMap.remove(listener);
        }
    }

    public interface RcsChangeListener {
        void onChange(boolean isEnableChanged);
    }

    /**
     * Forwards isEnableChanged unchanged to the wrapped listener.
     */
    private static class MyChangeListener implements
            CarrierConfigChangeBroadcastReceiver.ChangeListener {
        private RcsChangeListener rcsChangeListener;

        private MyChangeListener(RcsChangeListener listener) {
            rcsChangeListener = listener;
        }

        @Override
        public void onChange(boolean isEnableChanged) {
            rcsChangeListener.onChange(isEnableChanged);
        }
    }
}
