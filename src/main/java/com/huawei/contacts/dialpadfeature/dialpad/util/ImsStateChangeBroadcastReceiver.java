/*
 * Receives the IMS service state broadcast, updates the shared IMS registration state through
 * VtLteUtils, then passes the same intent to every registered listener. Listeners are kept in one
 * static list shared by all receiver instances. Callers register with addImsStateChangeListener
 * and should remove themselves when done, because the list keeps them until removed.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 专门处理ims服务状态改变时的broadcast.
 *
 */

public class ImsStateChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ImsStateChangeBroadcastReceiver";

    private static ArrayList<ImsStateChangeListener> sImsStateChangeListenerArrayList
            = new ArrayList<>();

    /**
     * 加入ims状态改变的listener. 不需要了就及时remove.
     *
     * @param imsStateChangeListener : listener
     */
    synchronized public static void addImsStateChangeListener(
            ImsStateChangeListener imsStateChangeListener) {
        sImsStateChangeListenerArrayList.add(imsStateChangeListener);
    }

    /**
     * 移除ims状态改变的listener.
     *
     * @param imsStateChangeListener : listener
     */
    synchronized public static void removeImsStateChangeListener(
            ImsStateChangeListener imsStateChangeListener) {
        sImsStateChangeListenerArrayList.remove(imsStateChangeListener);
    }

    /**
     * Walks the list by index up to the size read at entry. Null entries are skipped because add
     * accepts null.
     */
    synchronized private void notifyImsStateChange(final Intent intent) {
        int size = sImsStateChangeListenerArrayList.size();
        for (int i = 0; i < size; i++) {
            ImsStateChangeListener imsStateChangeListener = sImsStateChangeListenerArrayList.get(i);
            if (null != imsStateChangeListener) {
                imsStateChangeListener.onImsStateChange(intent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        HwLog.i(TAG, "dialpad onReceive action:" + action);
        // The registration state is updated before listeners are notified, so onImsStateChange
        // already sees the new state. Any other action is logged and ignored.
        if (("huawei.intent.action.IMS_SERVICE_STATE_CHANGED").equals(action)) {
            /* 更新全局变量的Ims注册状态 */
            VtLteUtils.updateImsRegisterState(intent);
            //通知
            notifyImsStateChange(intent);
        }
    }

    /**
     * 监听ims状态改变接口
     */
    public interface ImsStateChangeListener {
        /**
         * change.
         *
         * @param intent : intent
         */
        void onImsStateChange(Intent intent);
    }

}
