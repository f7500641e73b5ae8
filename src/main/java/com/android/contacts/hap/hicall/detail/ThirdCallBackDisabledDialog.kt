/*
 * Shows a notice dialog inside ThirdCallBackDisabledActivity, and its message depends on the host
 * intent's "isCallee" flag. The button and a cancel both go through the overridden dismiss, which
 * also finishes the host activity, so the page closes together with the notice.
 */
package com.android.contacts.hap.hicall.detail

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.os.Bundle

import com.android.contacts.external.IntentHelper
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.util.HelpUtils

/**
 *    三方回拨不可用时的提示弹窗，关闭弹窗时同时关闭所在页面
 *
 * @see ThirdCallBackDisabledActivity
 */
class ThirdCallBackDisabledDialog: DialogFragment() {
    private var mIsCallee = false

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = activity?.intent
        // The flag is read from the activity intent before super.onCreate; a missing extra gives
        // false and selects the caas tip text.
        mIsCallee = IntentHelper.getBooleanExtra(intent, "isCallee", false)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        return if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setPositiveButton(R.string.contacts_custom_made_duration_show_notice_button) { _, _ ->
                dismiss()
            }
            .setMessage(if (mIsCallee) R.string.callee_third_callback_tip else R.string.caas_third_callback_tip)
            val dialog = builder.create()
            dialog
        } else {
            // Without an attached activity no AlertDialog can be built, so the base dialog is
            // returned.
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onDestroy() {
        // dismissAllowingStateLoss tolerates being called after the activity state is saved, which
        // can happen during destroy.
        dismissAllowingStateLoss()
        super.onDestroy()
    }

    override fun dismiss() {
        super.dismiss()
        HelpUtils.finishActivitySafely(activity)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel from a back press or an outside tap is routed to dismiss so that the host
        // activity also finishes.
        dismiss()
    }

    companion object {
        private val TAG = ThirdCallBackDisabledDialog::class.java.simpleName
        fun show(fragmentManager: FragmentManager) {
            val dialog = ThirdCallBackDisabledDialog()
            dialog.setTargetFragment(null, 1)
            dialog.show(fragmentManager, TAG)
        }
    }
}
