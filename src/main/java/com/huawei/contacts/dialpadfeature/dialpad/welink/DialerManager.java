package com.huawei.contacts.dialpadfeature.dialpad.welink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;

/**
 * Action when call WeLink
 */
public abstract class DialerManager implements DialogInterface.OnClickListener {

    /***
     * isFeaturesHwAppCall
     * @param features calllog db features
     * @return Calllog featuers ,check the third party app call
     */
    public static boolean isFeaturesHwAppCall(long features) {
        // True only when bit 28 is set; all other bits of the value are ignored.
        return (features & 0x10000000L) == 0x10000000L;
    }

    /**
     * get the implements of {@link DialerManager}
     * @return {@link DialerManager}
     */
    public static DialerManager getDialer() {
        // Each call returns a new instance, so every caller gets its own dialog field and click
        // listener.
        return new WeLinkDialer();
    }

    /**
     * dialVoIpCall
     * @param context context
     * @param number number
     * @param name name
     */
    public abstract void dialVoIpCall(Context context, String number, String name);

    private Dialog mDialog;

    /**
     * showConnectExceptionDialog
     * @param context target context
     */
    protected void showConnectExceptionDialog(Context context) {
        // Non-Activity contexts pass; a finishing Activity is skipped because showing a dialog on
        // it can fail with a bad window token.
        if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.carmcard_notice_title);
            builder.setMessage(R.string.network_connection_disabled);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.contact_set, this);
            // Only the latest dialog is kept; onClick reads its context to start the settings
            // screen.
            mDialog = builder.create();
            mDialog.show();
            // getButton returns a button only once the dialog has been shown, so this must stay
            // after show().
            if (EmuiFeatureManager.isSuperSaverMode() && mDialog instanceof AlertDialog) {
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            HwLog.w("DialerManager", "Failed to showConnectExceptionDialog due to activity is finished.");
        }
    }

    /**
     * onClick
     * @param dialog target dialog
     * @param which target which
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button has this listener (cancel passes null), so any click here means
        // opening settings.
        if (mDialog != null) {
            Context context = mDialog.getContext();
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            ActivityStartHelper.startActivityWithToast(context, intent);
        }
    }
}
