package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 专门处理ims carrier config改变时的broadcast.
 *
 */

public class ImsCarrierConfigChangeReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance. A listener stays registered until
     * removed, and one added twice is notified twice.
     */
    private static ArrayList<ChangeListener> sCarrierConfigChangeListenerArrayList
            = new ArrayList<>();

    /**
     * 加入carrier config改变的listener. 不需要了就及时remove.
     *
     * @param changeListener
     */
    synchronized public static void addCarrierConfigChangeListener(ChangeListener changeListener) {
        sCarrierConfigChangeListenerArrayList.add(changeListener);
    }

    /**
     * 移除carrier config改变的listener.
     *
     * @param changeListener
     */
    synchronized public static void removeCarrierConfigChangeListener(
            ChangeListener changeListener) {
        sCarrierConfigChangeListenerArrayList.remove(changeListener);
    }

    synchronized private void notifyCarrierConfigChange() {
        int size = sCarrierConfigChangeListenerArrayList.size();
        for (int i = 0; i < size; i++) {
            sCarrierConfigChangeListenerArrayList.get(i).onChange();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any action other than a carrier config change, is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The carrier config cache is cleared first, so every reload below reads the new config.
        // The IMS switch and encryption settings are refreshed before listeners are notified, so
        // onChange sees the updated values.
        if ("android.telephony.action.CARRIER_CONFIG_CHANGED".equals(action)) {
            CommonUtilMethods.clearCarrierConfigCache();
            //重新读取ims的switch配置.
            VtLteUtils.updateImsSwitchStatus(context);
            //重新读取CMCC加密通话的Carrier配置
            HapEncryptCallUtils.updateCmccEncryptCallCfgOfCarrier(context);
            // 通知
            notifyCarrierConfigChange();
            ContactImsConfig.switchCardLoadCarrierConfigValue(context, intent);
            com.android.contacts.ims.ContactImsConfig.switchCardLoadCarrierConfigValue(context, intent);
        }
    }

    public interface ChangeListener {
        /**
         * change.
         */
        void onChange();
    }
}
