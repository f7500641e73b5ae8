/*
 * Reacts to two broadcasts once the action is non-empty and contacts permission is held. A
 * carrier-config change whose state extra is 3 or 1 reloads predefined contacts from the
 * customisation update, unless the slot and SIM state checks or a global setting rule it out. A
 * SIM data change clears cached defaults and hotline numbers, rebuilds speed-dial and
 * predefined-number data, refreshes SDN numbers when a customisation object exists, and reloads
 * predefined contacts for a "cota" update. Any other action is logged and ignored.
 */
package com.android.contacts.cfg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsUtils;
import com.android.contacts.calllog.CallLogAdapter;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hotline.HotLineUtils;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

public class HwCarrierConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("HwCarrierConfigReceiver", false, "Broadcast received for huawei carrier config changed");
        }
        String action = intent.getAction();
        // Both branches need contacts permission; without it the broadcast is dropped with a
        // warning.
        if (TextUtils.isEmpty(action) || !PermissionsUtil.hasContactsPermissions(context)) {
            HwLog.w("HwCarrierConfigReceiver", false, "Action is empty or no contact permission.");
            return;
        }
        Bundle bundle;
        if ("com.huawei.action.CARRIER_CONFIG_CHANGED".equals(action)) {
            bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Only state values 3 and 1 lead on; a missing state reads as 0 and is ignored.
            int allState = SafetyBundleHelper.getSafeInt(bundle, "state", 0);
            if (allState == 3 || allState == 1) {
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i("HwCarrierConfigReceiver", false, "carrier config change, receive CONFIG_STATE_PARA_UPDTA");
                }
                int slotId = SafetyBundleHelper.getSafeInt(bundle, "slot", -1);
                int simState = SimFactoryManager.getSimState(0);
                // Skips the reload when the broadcast is for slot 1 while slot 0 reports SIM state
                // 5, or when the global flag is not "true" or "1"; an unset flag counts as false.
                if ((slotId == 1 && simState == 5) || !ContactsCfgUtils.getGlobalBoolean(context.getContentResolver(), "hw_opt_pre_contact")) {
                    return;
                }
                CommonUtilMethods.loadPredifeContactsFromCustOtaUpdate(context);
                return;
            }
            return;
        } else if ("com.huawei.settingsprovider.sim_data_changed".equals(action)) {
            setSimDataChanged(context, intent);
            return;
        } else {
            HwLog.w("HwCarrierConfigReceiver", false, "receive broadcast action is error");
            return;
        }
    }

    private void setSimDataChanged(Context context, Intent intent) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("HwCarrierConfigReceiver", false, "receive broadcast of hw_defaults config change");
        }
        // Cached defaults are dropped first, then the speed-dial cache and the predefined number
        // map are rebuilt for the current SIM data.
        EmuiFeatureManager.clearHwDefaultsCfgCache();
        CommonUtilMethods.clearHwDefaultsCfgCache();
        HotLineUtils.clearTopHotNumberCache();
        EmuiFeatureManager.updateSpeedDialPredefinedCache();
        ContactsUtils.updatePredefinedMapForSimChange(ContactsApplication.getContext());
        if (CallLogAdapter.Companion.getCust() != null) {
            CallLogAdapter.Companion.getCust().getSdnNumbers();
        }
        // Predefined contacts are reloaded here only for a "cota" update; other types only refresh
        // caches.
        String getUpdateType = IntentHelper.getStringExtra(intent, "data_update_type");
        if ("cota".equals(getUpdateType)) {
            CommonUtilMethods.loadPredifeContactsFromCustOtaUpdate(context);
        }
    }
}
