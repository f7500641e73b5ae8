/*
 * Confirmation dialog asking the user to unbind a HiCall device shown in a DeviceDetailFragment.
 * showDialog checks its arguments, stores the device name and owning fragment, and shows the
 * dialog through that fragment's FragmentManager. onCreateDialog then builds an AlertDialog whose
 * title and message include the name. Both buttons clear the fragment's reference to this dialog,
 * only the positive one then asks the fragment to remove the current device, and that button is
 * tinted with the theme's error colour once the dialog is shown.
 */
package com.android.contacts.hap.hicall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.android.contacts.hap.hicall.detail.DeviceDetailFragment;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.R;

public class RemoveHiCallDeviceDialog extends DialogFragment {
    private static final String TAG = RemoveHiCallDeviceDialog.class.getSimpleName();
    /**
     * Plain fields rather than fragment arguments, so they hold values only on an instance built
     * by showDialog; the button handlers check for null before use.
     */
    private DeviceDetailFragment mDeviceDetailFragment;
    private String mDeviceName;
    private Button mPositiveButton;


    /**
     * Returns null and shows nothing when the name or fragment is null or the fragment is not
     * added; otherwise returns the dialog already shown.
     */
    public static RemoveHiCallDeviceDialog showDialog(String deviceName,
            DeviceDetailFragment deviceDetailFragment) {
        RemoveHiCallDeviceDialog dialog = null;

        if (deviceName == null || deviceDetailFragment == null
                || ! deviceDetailFragment.isAdded()) {
            HwLog.e(TAG, "params is invalid");
            return dialog;
        }

        dialog = new RemoveHiCallDeviceDialog();
        dialog.setDeviceName(deviceName);
        dialog.setDeviceDetailFragment(deviceDetailFragment);

        dialog.show(deviceDetailFragment.getFragmentManager(), TAG);
        return dialog;
    }

    private void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    private void setDeviceDetailFragment(DeviceDetailFragment deviceDetailFragment) {
        mDeviceDetailFragment = deviceDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder.create();

        Activity activity = getActivity();
        // With no usable activity the dialog is dismissed and an empty AlertDialog is returned,
        // since this method must still return a Dialog.
        if(activity == null || activity.isFinishing()) {
            dismiss();
            return dialog;
        }

        dialog.setTitle(activity.getResources().
                getString(R.string.hicall_unbind_device_dialog_title, mDeviceName));
        dialog.setMessage(activity.getResources().
                getString(R.string.hicall_unbind_devcie_dialog_message, mDeviceName));

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                activity.getResources().getString(android.R.string.cancel),
                (dialogInterface, i) -> {
            if(mDeviceDetailFragment != null) {
                mDeviceDetailFragment.setRemoveHiCallDeviceDialog(null);
            }
            dialogInterface.dismiss();
        });
        // No explicit dismiss is needed here because AlertDialog closes itself after a button
        // click; the fragment's reference is cleared before the removal starts.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(R.string.hicall_unbind),
                (dialogInterface, i) -> {
            if(mDeviceDetailFragment != null) {
                mDeviceDetailFragment.setRemoveHiCallDeviceDialog(null);
                mDeviceDetailFragment.removeCurrentDevice();
            }
        });

        // The positive button exists only once the dialog is shown, so it is tinted in the show
        // listener.
        dialog.setOnShowListener((DialogInterface.OnShowListener) dialog1 -> {
            mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            mPositiveButton.setTextColor(ThemeUtils.getColor(activity.getResources(),
                    activity.getTheme(), android.R.attr.colorError));
        });

        return dialog;
    }

    @Override
    public void onDestroy() {
        // dismissAllowingStateLoss avoids the exception a normal dismiss can throw after the
        // host's state has been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }
}
