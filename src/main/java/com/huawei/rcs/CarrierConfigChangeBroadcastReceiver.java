package com.huawei.rcs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tells the listeners when the carrier configuration switched RCS on or off (the CaaS carrier
 * configuration receiver reports it); each listener may name the configuration keys it watches.
 */
public class CarrierConfigChangeBroadcastReceiver {
    private static final Map<ChangeListener, Set<String>> LISTENERS = new HashMap<>();

    /**
     * Told after the carrier configuration changed.
     */
    public interface ChangeListener {
        void onChange(boolean isEnableChanged);
    }

    /**
     * Registers the listener with the configuration keys it watches.
     */
    public static synchronized void setOwnConfigs(Set<String> configs, ChangeListener listener) {
        if (listener != null) {
            LISTENERS.put(listener, configs == null ? new HashSet<>() : new HashSet<>(configs));
        }
    }

    public static synchronized void addChangeListeners(ChangeListener listener) {
        if (listener != null && !LISTENERS.containsKey(listener)) {
            LISTENERS.put(listener, new HashSet<>());
        }
    }

    public static synchronized void removeChangeListeners(ChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Tells every listener that the configuration changed, and whether RCS was switched.
     */
    public static void notifyListenersRcsEnableChanged(boolean isRcsEnableChanged) {
        Set<ChangeListener> listeners;
        synchronized (CarrierConfigChangeBroadcastReceiver.class) {
            listeners = new HashSet<>(LISTENERS.keySet());
        }
        for (ChangeListener listener : listeners) {
            listener.onChange(isRcsEnableChanged);
        }
    }
}
