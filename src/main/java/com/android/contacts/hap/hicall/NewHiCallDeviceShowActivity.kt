/*
 * Hosts the new-device screen. It makes the window immersive, inflates the layout, installs a
 * toolbar with an up arrow and picks the title according to isMeetimeCutMode. Pressing up finishes
 * the activity through HelpUtils.
 */
package com.android.contacts.hap.hicall

import android.os.Bundle
import android.view.MenuItem
import com.android.contacts.activities.BaseActivity
import com.android.contacts.hap.CommonNotchMethods
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.util.WidgetUtil
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.contacts.standardlib.util.HelpUtils

class NewHiCallDeviceShowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //设置界面全屏，且状态栏和导航栏的背景透明
        ImmersionUtils.setImmersive(this)

        setContentView(R.layout.new_hicall_device_show_activity);

        WidgetUtil.setupToolBar(this)
        ImmersionUtils.makeToolbarImmersive(this)
        // The non-null assertion relies on setupToolBar having installed an action bar; without
        // one this throws.
        getActionBar()!!.setDisplayHomeAsUpEnabled(true)
        CommonNotchMethods.setActivityUseNotchScreen(this, true)

        val actionBar = actionBar!!
        actionBar.title = if (MeetimeFeatureManager.isMeetimeCutMode()) {
            getString(R.string.hicall_new_devices)
        } else {
            getString(R.string.hicall_newly_opened_contact)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than home return false so other handlers can still take them.
        return when (item.itemId) {
            android.R.id.home -> {
                HelpUtils.finishActivitySafely(this)
                true
            }
            else -> false
        }
    }

}
