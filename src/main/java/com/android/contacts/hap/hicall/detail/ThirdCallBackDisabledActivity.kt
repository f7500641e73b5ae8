/*
 * Hosts ThirdCallBackDisabledDialog in a title-less activity that sets no content view of its own,
 * and the dialog finishes this activity when it is dismissed.
 */
package com.android.contacts.hap.hicall.detail

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.Window

import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.utils.ImmersionUtils

/**
 * 三方回拨不可用时的提示页面，页面中弹出提示弹窗
 *
 * @see ThirdCallBackDisabledDialog
 */
class ThirdCallBackDisabledActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        initView()
        // The dialog is shown only on first creation, because after recreation the fragment
        // manager restores the existing dialog and a second show would add another copy.
        if (savedInstanceState == null) {
            ThirdCallBackDisabledDialog.show(fragmentManager)
        }
    }

    private fun initView() {
        val needSplit = CommonUtilMethods.calcIfNeedSplitScreen()
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape && !needSplit) {
            ImmersionUtils.hideStatusBar(this, true)
        }
    }

}
