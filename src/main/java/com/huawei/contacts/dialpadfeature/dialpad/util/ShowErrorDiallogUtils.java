package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.dialpadfeature.R;

/**
 * The dial pad's error dialogs: why a speed dial, a voicemail call or a call can't be placed.
 */
public class ShowErrorDiallogUtils {
    private final Fragment mFragment;

    public ShowErrorDiallogUtils(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Speed dial in airplane mode.
     */
    public void showNotReadyForSpeedDialDialog() {
        show(0, R.string.msg_speed_dial_airplane_mode_on);
    }

    public void showSimNotAvailableForVoicemailDialog() {
        show(0, R.string.msg_voicemail_sim_not_ready_Toast);
    }

    public void showAirplaneModeOnForVoicemailDialog() {
        show(0, R.string.msg_voicemail_airplane_mode_on);
    }

    /**
     * No voicemail number is set.
     */
    public void showVoiceMailNotReadyDialog() {
        show(R.string.dialog_voicemail_not_ready_title, R.string.dialog_voicemail_not_ready_message);
    }

    /**
     * The number may not be called.
     */
    public void showCannotMakeCallDialog() {
        show(0, R.string.dialog_phone_call_prohibited_message);
    }

    private void show(int titleId, int messageId) {
        Context context = mFragment.getContext();
        if (context == null || !mFragment.isAdded()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.show();
    }
}
