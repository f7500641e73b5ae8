package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.simstate.SimFactoryManager;

/**
 * Video calls over LTE (ViLTE) for the dial pad: its dialogs; whether a card can place a video
 * call, the cards' IMS state and placing the call are the app's VtLteUtils'.
 */
public class VtLteUtils {
    /**
     * Whether both SIM slots can register on IMS at the same time.
     */
    public static final boolean IS_DUAL_IMS_DEVICE = com.android.contacts.hap.utils.VtLteUtils.IS_DUAL_IMS_DEVICE;

    /**
     * What a dialog of a video call tells the dial pad.
     */
    public interface IVtDialogCallBack {
        void setClearDigitsOnStop(boolean clearDigits);

        void retrieveAlertDialog(AlertDialog alertDialog);
    }

    protected VtLteUtils() {
    }

    public static boolean isVtLteOn(Context context) {
        return com.android.contacts.hap.utils.VtLteUtils.isVtLteOn(context);
    }

    public static boolean isVtLTEOn(Context context, int slotId) {
        return com.android.contacts.hap.utils.VtLteUtils.isVtLTEOn(context, slotId);
    }

    public static boolean isImsRegistered(int slotId) {
        return com.android.contacts.hap.utils.VtLteUtils.isImsRegistered(slotId);
    }

    public static void initImsRegisterState() {
        com.android.contacts.hap.utils.VtLteUtils.initImsRegisterState();
    }

    public static void updateImsRegisterState(Intent intent) {
        com.android.contacts.hap.utils.VtLteUtils.updateImsRegisterState(intent);
    }

    public static void updateImsSwitchStatus(Context context) {
        com.android.contacts.hap.utils.VtLteUtils.updateImsSwitchStatus(context);
    }

    public static void updateVideoCallViewStatus(View videoCallView) {
        com.android.contacts.hap.utils.VtLteUtils.updateVideoCallViewStatus(videoCallView);
    }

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
