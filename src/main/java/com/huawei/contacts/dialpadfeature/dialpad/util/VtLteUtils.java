package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.simstate.SimFactoryManager;

import android.telephony.CarrierConfigManager;

/**
 * Video calls over LTE (ViLTE): whether a SIM can place one (the carrier allows video calls, the
 * user's "enhanced 4G" switch is on and IMS is registered) and placing it.
 */
public class VtLteUtils {
    /**
     * Whether both SIM slots can register on IMS at the same time.
     */
    public static final boolean IS_DUAL_IMS_DEVICE = SystemPropertiesF.getBoolean("ro.config.hw_dual_ims", false);

    private static final String TAG = "VtLteUtils";
    private static final int SLOT_COUNT = 2;
    private static final boolean[] IMS_REGISTERED = new boolean[SLOT_COUNT];
    private static final boolean[] IMS_SWITCH_ON = new boolean[SLOT_COUNT];

    /**
     * What a dialog of a video call tells the dial pad.
     */
    public interface IVtDialogCallBack {
        void setClearDigitsOnStop(boolean clearDigits);

        void retrieveAlertDialog(AlertDialog alertDialog);
    }

    protected VtLteUtils() {
    }

    /**
     * Whether a video call can be placed on any SIM.
     */
    public static boolean isVtLteOn(Context context) {
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            if (isVtLTEOn(context, slot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a video call can be placed on the SIM slot.
     */
    public static boolean isVtLTEOn(Context context, int slotId) {
        if (context == null || slotId < 0 || slotId >= SLOT_COUNT || !IMS_SWITCH_ON[slotId]
                || !IMS_REGISTERED[slotId]) {
            return false;
        }
        PersistableBundle config = CommonUtilMethods.getCarrierConfig(context,
                SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slotId));
        return config != null && config.getBoolean(CarrierConfigManager.KEY_CARRIER_VT_AVAILABLE_BOOL, false);
    }

    public static boolean isImsRegistered(int slotId) {
        return slotId >= 0 && slotId < SLOT_COUNT && IMS_REGISTERED[slotId];
    }

    /**
     * Starts with IMS unregistered on every slot, until the IMS state broadcasts say otherwise.
     */
    public static void initImsRegisterState() {
        synchronized (IMS_REGISTERED) {
            for (int slot = 0; slot < SLOT_COUNT; slot++) {
                IMS_REGISTERED[slot] = false;
            }
        }
    }

    /**
     * Reads an IMS state broadcast: its "subId" (or "phone" slot) extra and its "state" extra
     * ("REGISTERED" or other).
     */
    public static void updateImsRegisterState(Intent intent) {
        if (intent == null) {
            return;
        }
        int slotId = intent.getIntExtra("phone", -1);
        if (slotId < 0 && intent.hasExtra("subId")) {
            slotId = SimFactoryManager.getSlotidBasedOnSubscription(intent.getIntExtra("subId", -1));
        }
        if (slotId >= 0 && slotId < SLOT_COUNT) {
            synchronized (IMS_REGISTERED) {
                IMS_REGISTERED[slotId] = "REGISTERED".equalsIgnoreCase(intent.getStringExtra("state"));
            }
        }
    }

    /**
     * Reads the user's "enhanced 4G (VoLTE)" switch of each SIM again.
     */
    public static void updateImsSwitchStatus(Context context) {
        if (context == null) {
            return;
        }
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slot);
            IMS_SWITCH_ON[slot] = Settings.Global.getInt(context.getContentResolver(),
                    "volte_vt_enabled" + (SimFactoryManager.isValidSubscriptionId(subId) ? subId : ""), 0) == 1;
        }
    }

    /**
     * The video call button is enabled only while a video call can be placed.
     */
    public static void updateVideoCallViewStatus(View videoCallView) {
        if (videoCallView != null) {
            videoCallView.setEnabled(isVtLteOn(videoCallView.getContext()));
        }
    }

    /**
     * Places a video call to the number on the SIM slot.
     */
    public static void startVideoCall(String number, Context context, int slotId) {
        com.android.contacts.hap.utils.VtLteUtils.startVideoCall(number, context, slotId);
    }

    /**
     * Tells the user that video calls need the VoLTE switch on.
     */
    public static AlertDialog popLteStatusHintDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.volte_switch_close)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Lets the user choose the SIM of a video call to the number; the chosen SIM places it, or
     * tells that it can't.
     */
    public static AlertDialog popVtCallSimChooser(Context context, String number, IVtDialogCallBack callBack) {
        CharSequence[] sims = new CharSequence[]{SimFactoryManager.getSimCardDisplayLabel(context, 0),
                SimFactoryManager.getSimCardDisplayLabel(context, 1)};
        return new AlertDialog.Builder(context)
                .setTitle(R.string.contact_menu_video_call)
                .setItems(sims, (dialog, which) -> {
                    if (isVtLTEOn(context, which)) {
                        startVideoCall(number, context, which);
                        if (callBack != null) {
                            callBack.setClearDigitsOnStop(true);
                        }
                    } else if (callBack != null) {
                        callBack.retrieveAlertDialog(popLteStatusHintDialog(context));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
