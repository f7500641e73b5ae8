package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.huawei.contacts.dialpadfeature.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes typed on the dial pad that the dial pad handles itself: "*#06#" shows the device ids
 * (IMEI of each slot) and "*#*#code#*#*" broadcasts the secret code to the apps that listen for it.
 */
public class SpecialCharSequenceMgr {
    private static final String TAG = "SpecialCharSequenceMgr";
    private static final String MMI_IMEI_DISPLAY = "*#06#";
    private static final String SECRET_CODE_PREFIX = "*#*#";
    private static final String SECRET_CODE_SUFFIX = "#*#*";

    private AlertDialog mAlertDialog;

    /**
     * Handles the typed text when it is a code.
     *
     * @param context the dial pad's context
     * @param input the typed text
     * @param textField the digits field
     * @return true when the text was a code and was handled
     */
    public boolean handleChars(Context context, String input, EditText textField) {
        if (context == null || TextUtils.isEmpty(input)) {
            return false;
        }
        String dialString = input.replaceAll("[^0-9*#+]", "");
        return handleDeviceIdDisplay(context, dialString) || handleSecretCode(context, dialString);
    }

    /**
     * Called when the dial pad pauses: the dialog of a code stays, nothing else is pending.
     */
    public void cleanup() {
        HwLog.d(TAG, false, "cleanup");
    }

    /**
     * Dismisses the dialog that a code opened.
     */
    public void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }

    private boolean handleDeviceIdDisplay(Context context, String input) {
        if (!MMI_IMEI_DISPLAY.equals(input)) {
            return false;
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        List<String> ids = new ArrayList<>();
        if (telephonyManager != null) {
            for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                try {
                    String imei = telephonyManager.getImei(slot);
                    if (!TextUtils.isEmpty(imei)) {
                        ids.add(context.getString(slot == 0 ? R.string.imei1 : R.string.imei2) + ": " + imei);
                    }
                } catch (SecurityException e) {
                    HwLog.w(TAG, false, "no permission to read the device id");
                }
            }
        }
        dismissAlertDialog();
        mAlertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.imei)
                .setMessage(TextUtils.join("\n", ids))
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(true)
                .show();
        return true;
    }

    private boolean handleSecretCode(Context context, String input) {
        int length = input.length();
        if (length <= SECRET_CODE_PREFIX.length() + SECRET_CODE_SUFFIX.length()
                || !input.startsWith(SECRET_CODE_PREFIX) || !input.endsWith(SECRET_CODE_SUFFIX)) {
            return false;
        }
        String code = input.substring(SECRET_CODE_PREFIX.length(), length - SECRET_CODE_SUFFIX.length());
        Intent intent = new Intent(TelephonyManager.ACTION_SECRET_CODE,
                Uri.parse("android_secret_code://" + code));
        context.sendBroadcast(intent);
        return true;
    }
}
