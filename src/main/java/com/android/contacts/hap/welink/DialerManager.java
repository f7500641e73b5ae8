/*
 * Abstract base for VoIP dialers. getDialer always returns a WeLinkDialer, and subclasses supply
 * dialing, title, data name and availability. The base class offers a network-error dialog and
 * keeps it in mDialog. closeDialog can then dismiss it, and onClick, registered as the positive
 * button listener, opens the system settings from the dialog's own context.
 */
package com.android.contacts.hap.welink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

public abstract class DialerManager implements android.content.DialogInterface.OnClickListener {
    /**
     * Holds the last dialog built by showConnectExceptionDialog; each call replaces it.
     */
    private Dialog mDialog;

    public static boolean isFeaturesHwAppCall(long data3) {
        // True only when the masked bit is set in data3, whatever the other bits hold.
        return (0x10000000L & data3) == 0x10000000L;
    }

    public static DialerManager getDialer() {
        return new WeLinkDialer();
    }

    protected void showConnectExceptionDialog(Context context){
        // No dialog is shown on a finishing activity; contexts that are not activities pass this
        // check.
        if(context == null || (context instanceof Activity && ((Activity)context).isFinishing())){
            HwLog.w("DialerManager", "Failed to showConnectExceptionDialog" +
                    " due to activity is finished.");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.carmcard_notice_title);
        builder.setMessage(R.string.network_connection_disabled);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.contact_set, this);
        mDialog = builder.create();
        mDialog.show();
        // In super saver mode the settings button stays visible but disabled, so only cancel can
        // be pressed.
        if(EmuiFeatureManager.isSuperSaverMode() && mDialog instanceof AlertDialog) {
            (((AlertDialog)mDialog).getButton(AlertDialog.BUTTON_POSITIVE)).setEnabled(false);
        }
    }



    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mDialog != null) {
            // The context is taken from the dialog itself, so this listener needs no context of
            // its own.
            Context mContext = mDialog.getContext();
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            ActivityStartHelper.startActivityWithToast(mContext, intent);
        }
    }

    public abstract void dialVoIpCall(Context context, String number, String name);
    public abstract int getTitle();
    public abstract String getDataName();
    public abstract boolean isEspaceWeLinkEnable();
}
