/*
 * Hosts the device detail screen. It checks permissions and the device extras, picks a layout for
 * unfolded or other states, styles the toolbar and status bar, and puts a DeviceDetailFragment or
 * its split-screen variant into frame_container. After recreation it keeps the restored fragment
 * unless it is missing or the device is a fold screen. onActivityResult resumes a call or message
 * flow once a child-account or Pipl step returns RESULT_OK.
 */
package com.android.contacts.hap.hicall.detail

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.android.contacts.activities.BaseActivity
import com.android.contacts.activities.RequestPermissionsActivity
import com.android.contacts.external.IntentHelper
import com.android.contacts.hap.CommonNotchMethods
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.hicall.child.ChildAccountHelper
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.util.ActivityStartHelper
import com.android.contacts.util.Constants
import com.android.contacts.util.HwLog
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.hicall.model.SmartDevice
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.meetime.api.CaasManager
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar

/**
 * Declared open so the translucent variant below can reuse the whole setup.
 */
open class DeviceDetailActivity : BaseActivity() {

    /**
     * Set in onCreate, where it is only tested for null.
     */
    private var mDevice: SmartDevice? = null

    /**
     * True when launched from the dialer or the contacts dialpad; together with landscape
     * orientation and split-screen support it selects the split-screen fragment.
     */
    private var mIsFromDialer = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When permissions are missing, the permission screen is started and this activity
        // finishes before any layout is inflated.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this)
            return
        }

        mDevice = IntentHelper.getParcelableExtra(intent, "extra_device_information",
                SmartDevice::class.java)

        // Either a parcelled device or a non-empty com id is enough to go on; for example, no
        // device and an empty com id finishes the activity.
        if (null == mDevice) {
            val deviceComId = IntentHelper.getStringExtra(intent, "extra_deviceComId")
            if (deviceComId.isNullOrEmpty()) {
                HwLog.w(TAG, "device is null")
                HelpUtils.finishActivitySafely(this)
                return
            }
        }

        val isSpecialFlod = CommonUtilMethods.isUnfoldedState()
        if (isSpecialFlod) {
            setContentView(R.layout.device_unfold_detail_portrait_and_land_activity)
        } else {
            setContentView(R.layout.device_detail_activity)
        }
        // Full-screen toggling applies only to the non-unfolded layout on phones, not on tablets.
        if (!isSpecialFlod && !Constants.IS_TABLET) {
            setActivityFullScreenIfNeeded(this)
        }

        CommonNotchMethods.setActivityUseNotchScreen(this)
        val toolbar: HwToolbar? = findViewById<HwToolbar>(R.id.hwtoolbar)
        toolbar?.setTitle("")
        if (CommonUtilMethods.isOnlineTheme(resources)) {
            CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this)
        } else {
            CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, null, true)
        }
        ImmersionUtils.makeNavBarImmersive(this, true)
        val isStatusbTrsy91 = CommonNotchMethods.isLightTheme(this)
        CommonNotchMethods.change91Statusbar(this, isStatusbTrsy91, android.R.color.transparent)
        // Must run after setContentView, since it looks up the toolbar container and toolbar
        // views.
        setTransparentToolbar()
        var isFromDialer: Boolean = IntentHelper.getBooleanExtra(intent, "INTENT_FROM_DIALER", false)
        var intentKey = IntentHelper.getBooleanExtra(intent, "intent_key_is_from_contacts_dialpad", false)
        if (isFromDialer || intentKey) {
            mIsFromDialer = true
        }
        val fm = supportFragmentManager
        if (savedInstanceState == null) {
            createDeviceDetailFragment(fm)
        } else {
            val f = fm.findFragmentByTag(FRAGMENT_TAG)
            val contactDetail: DeviceDetailFragment? = f as? DeviceDetailFragment
            // replace swaps in a new fragment under the same tag and container, so the restored
            // one is discarded rather than stacked.
            if (contactDetail == null || CommonUtilMethods.isFoldScreen(this)) {
                createDeviceDetailFragment(fm)
            }
        }
    }

    private fun setTransparentToolbar() {
        // Backgrounds are cleared for non-online themes and, whatever the theme, for the
        // translucent subclass.
        if (!CommonUtilMethods.isOnlineTheme(resources) || this is TranslucentDeviceDetailActivity) {
            var layout = findViewById<View>(R.id.toolbar_container_layout)
            layout?.setBackground(null)
            layout?.setBackgroundColor(Color.TRANSPARENT)
            var toolbar = findViewById<HwToolbar>(R.id.hwtoolbar)
            layout?.setBackground(null)
            toolbar?.setBackgroundColor(Color.TRANSPARENT)
            // In the unfolded state the toolbar is additionally forced into split mode.
            if (toolbar != null && CommonUtilMethods.isUnfoldedState()) {
                ActionBarEx.setSplitToolbarForce(toolbar, true)
            }
        }
    }

    private fun createDeviceDetailFragment(fm: FragmentManager?) {
        val isLand = (resources.configuration.orientation
                == Configuration.ORIENTATION_LANDSCAPE)
        // Example: landscape, split-screen allowed and launched from the dialer gives the
        // split-screen fragment with the toolbar hidden; if any one of the three is false the
        // plain fragment is used and the toolbar stays.
        val bSplitSrceen = (CommonUtilMethods.calcIfNeedSplitScreen() && isLand
                && mIsFromDialer)
        val fragment: DeviceDetailFragment = if (bSplitSrceen) {
            DeviceDetailSplitScreenFragment()
        } else {
            DeviceDetailFragment()
        }
        if (bSplitSrceen) {
            val layout = findViewById<View>(R.id.toolbar_container_layout)
            if (layout != null) {
                // hide toolbar
                layout.setVisibility(View.GONE)
            }
        }
        // The fixed tag is what onCreate later uses to find the fragment after recreation; a null
        // manager silently skips the transaction.
        val transaction = fm?.beginTransaction()
        transaction?.replace(R.id.frame_container, fragment, FRAGMENT_TAG)
        transaction?.commit()
    }

    /**
     * The flag follows the orientation at the moment onCreate runs: landscape adds full screen,
     * any other orientation clears it.
     */
    private fun setActivityFullScreenIfNeeded(mContext: Activity) {
        if (resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            mContext.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, or a missing data intent, ends handling before the
        // request code is examined.
        if (resultCode != Activity.RESULT_OK || data == null) {
            HwLog.w(TAG, "Child or Pipl result is not ok, return")
            return
        }
        when (requestCode) {
            // Codes 4004 and 4005 ignore the returned data and use the target intent stored in
            // ChildAccountHelper for that code; nothing happens if none is stored.
            4004 -> {
                ChildAccountHelper.getInstance().getTargetIntent(requestCode).ifPresent { intent ->
                    var caasManager = CaasManager.getInstance()
                    caasManager.caasInterface.placeCall(this, intent)
                }
            }
            4005 -> {
                ChildAccountHelper.getInstance().getTargetIntent(requestCode).ifPresent { intent ->
                    ActivityStartHelper.startActivity(this, intent, "start SMS activity failed")
                }
            }
            // Codes 40008 and 40009 reuse the returned data intent. The first is sent to the
            // telecom package to place a call, and the second is pointed at the chat activity and
            // started.
            40008 -> {
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                data.`package` = "com.android.server.telecom"
                var caasManager = CaasManager.getInstance()
                caasManager.caasInterface.placeCall(this, data)
            }
            40009 -> {
                data.component = (ComponentName("com.huawei.meetime",
                        "com.huawei.meetime.ChatActivity"))
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ActivityStartHelper.startActivity(this, data, "start SMS activity failed")
            }
            else ->
                HwLog.i(TAG, "onActivityResult, default")
        }
    }

    class TranslucentDeviceDetailActivity : DeviceDetailActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // requestWindowFeature has to be called before super.onCreate sets the content view,
            // otherwise the platform rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            super.onCreate(savedInstanceState)
            this.window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {
        private const val TAG = "DeviceDetailActivity"
        /**
         * Fragment creation and lookup both use this tag, so the two must stay in step.
         */
        private const val FRAGMENT_TAG = "ContactInfoFragment"
    }
}
