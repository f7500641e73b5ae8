package com.huawei.contacts.dialpadfeature.dialpad.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the big-screen (display size) property.
 */
public class ContactsPropertyChangeReceiver {
    private static final List<BigScreenListener> BIG_SCREEN_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Told when the big-screen property turns on or off.
     */
    public interface BigScreenListener {
        void onEnabledStatusChanged(boolean isEnabled);
    }

    private ContactsPropertyChangeReceiver() {
    }

    public static void registerBigScreenListener(BigScreenListener listener) {
        if (listener != null && !BIG_SCREEN_LISTENERS.contains(listener)) {
            BIG_SCREEN_LISTENERS.add(listener);
        }
    }

    public static void unRegisterBigScreenListener(BigScreenListener listener) {
        BIG_SCREEN_LISTENERS.remove(listener);
    }
}
