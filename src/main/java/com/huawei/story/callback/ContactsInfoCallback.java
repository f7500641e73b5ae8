/*
 * Delivers the result of an asynchronous nickname lookup to a listener on the main thread. Callers
 * get the Handler from getHandler and post a message whose what code marks success or failure. The
 * handler turns that message into one onAccountNameAvailable call: the name as a String on
 * success, an empty string on failure.
 */
package com.huawei.story.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.story.interfaces.OnNameAvailableListener;

import java.util.Optional;

/**
 * 异步查询的回调Callback
 */
public class ContactsInfoCallback {
    /**
     * A success message must use this code with the name as obj, or it produces no callback.
     */
    private static final int MESSAGE_ID_GET_NICK_NAME = 1000;

    private static final int MESSAGE_GET_NICK_NAME_FAIL = 1009;

    private Handler mHandler;

    public ContactsInfoCallback(OnNameAvailableListener listener) {
        mHandler = new AccountQueryHandler<>(listener);
    }


    /**
     * mHandler is always set in the constructor, so this Optional is never empty.
     */
    public Optional<Handler> getHandler() {
        return Optional.of(mHandler);
    }

    private static class AccountQueryHandler<T> extends Handler {
        private OnNameAvailableListener targetListener;

        AccountQueryHandler(OnNameAvailableListener targetListener) {
            // Binding to the main looper makes the listener run on the UI thread, whatever thread
            // posted the message.
            super(Looper.getMainLooper());
            this.targetListener = targetListener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_GET_NICK_NAME:
                    // An obj that is null or not a CharSequence gets no callback at all, unlike
                    // the failure code, which still reports "".
                    if (msg.obj instanceof CharSequence) {
                        String name = msg.obj.toString();
                        if (targetListener != null) {
                            targetListener.onAccountNameAvailable(name);
                        }
                    }
                    break;

                case MESSAGE_GET_NICK_NAME_FAIL:
                    if (targetListener != null) {
                        targetListener.onAccountNameAvailable("");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
