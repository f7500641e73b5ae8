package com.android.contacts.appfeature.rcs.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.contacts.appfeature.rcs.external.RcsMsgCb;

import java.util.function.Consumer;

/**
 * Hands one event of the RCS service (it calls on a binder thread) to the main thread.
 */
public class RcsEventCallback extends RcsMsgCb {
    private final Handler mHandler;

    public RcsEventCallback(int eventId, Consumer<Bundle> onEvent) {
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == eventId) {
                onEvent.accept((Bundle) msg.obj);
            }
            return true;
        });
    }

    @Override
    public void handleEvent(int eventId, Bundle bundle) {
        mHandler.obtainMessage(eventId, bundle).sendToTarget();
    }

    /**
     * Drops the events not handled yet.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
