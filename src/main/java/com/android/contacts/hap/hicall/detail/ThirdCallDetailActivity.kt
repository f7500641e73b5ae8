/*
 * Hosts the call-record detail fragment for a third-party app. onCreate requires an
 * "extra_app_info" string in the intent and finishes at once without it. Otherwise it picks the
 * unfolded or normal layout, applies full-screen, notch, immersive and transparent toolbar
 * settings, and then attaches a fragment under the tag "ContactInfoFragment" in frame_container.
 * In landscape, when split screen is needed, the split-screen fragment variant is used and the
 * toolbar container is hidden. The nested translucent subclass requests no title before the
 * parent's onCreate and clears the window background afterwards.
 */
package com.android.contacts.hap.hicall.detail

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.android.contacts.activities.BaseActivity
import com.android.contacts.external.IntentHelper
import com.android.contacts.hap.CommonNotchMethods
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.util.Constants
import com.android.contacts.util.HwLog
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.util.HelpUtils

import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar

/**
 * 三方应用通话记录详情页<br></br>
 * 该类的子类如下：
 * * [TranslucentThirdCallDetailActivity]
 *
 * @see com.android.contacts.hap.hicall.detail.ThirdCallDetailSplitScreenFragment
 */
open class ThirdCallDetailActivity : BaseActivity() {
    /**
     * Holds whichever detail fragment variant is current; it is set when a fragment is created or
     * found again by its tag after recreation.
     */
    private var mThirdCallDetailFragment: ThirdCallDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appInfo = IntentHelper.getStringExtra(intent, "extra_app_info")
        // Only the presence of the value is checked here; finishing still lets onCreate return
        // normally with no content view set.
        if (appInfo == null) {
            HwLog.e("ThirdCallDetailActivity", "current app info is null, return")
            HelpUtils.finishActivitySafely(this)
        } else {
            val isPhoneUnFolding = CommonUtilMethods.isUnfoldedState()
            if (isPhoneUnFolding) {
                setContentView(R.layout.third_call_detail_unfold_land_activity)
            } else {
                setContentView(R.layout.third_call_detail_activity)
            }
            //非展开态且非平板时，横屏下全屏显示
            if (!isPhoneUnFolding && !Constants.IS_TABLET) {
                setActivityFullScreenIfNeeded(this)
            }
            CommonNotchMethods.setActivityUseNotchScreen(this)
            ImmersionUtils.makeNavBarImmersive(this, true)
            val isLightTheme = CommonNotchMethods.isLightTheme(this)
            CommonNotchMethods.change91Statusbar(this, isLightTheme, android.R.color.transparent)
            CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, null, true)
            // On a tablet in landscape the toolbar is explicitly made non-immersive.
            if (CommonNotchMethods.isInLandscape() && Constants.IS_TABLET) {
                ImmersionUtils.makeToolbarImmersive(this, false)
            }

            //将工具栏的背景设置为透明
            setTransparentToolbar()

            val fm = supportFragmentManager
            if (savedInstanceState == null) {
                createThirdDetailFragment(fm)
            } else {
                // The safe cast yields null when no fragment has this tag or it has another type,
                // and that null leads to a fresh fragment.
                mThirdCallDetailFragment = fm.findFragmentByTag("ContactInfoFragment") as? ThirdCallDetailFragment
                // On fold screens a new fragment is always created, so the variant is chosen again
                // for the current orientation, and replace swaps out the restored instance.
                if (mThirdCallDetailFragment == null || CommonUtilMethods.isFoldScreen(this)) {
                    createThirdDetailFragment(fm)
                }
            }
        }
    }

    /**
     * Handles the home button by going back; other items are passed to the superclass.
     *
     * @param item The menu item clicked by the user
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Returning true marks the home item as handled after the back navigation.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Creates the detail fragment, using the split screen variant in landscape when split screen is needed.
     */
    private fun createThirdDetailFragment(fm: FragmentManager) {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Example: in landscape with calcIfNeedSplitScreen true, the split variant is created and
        // the toolbar container is hidden; in portrait the plain fragment is used whatever the
        // split result.
        val fullNeedSplit = CommonUtilMethods.calcIfNeedSplitScreen() && isLandscape
        val detailFragment: Fragment = if (fullNeedSplit) ThirdCallDetailSplitScreenFragment().also {
            mThirdCallDetailFragment = it
        } else ThirdCallDetailFragment().also {
            mThirdCallDetailFragment = it
        }
        if (fullNeedSplit) {
            val frameView: View? = findViewById(R.id.toolbar_container_layout)
            if (frameView != null) {
                frameView.visibility = View.GONE
            }
        }
        val transaction = fm.beginTransaction()
        // replace removes any fragment already in the container, which keeps a single fragment
        // under the tag that the recreation lookup in onCreate relies on.
        transaction.replace(R.id.frame_container, detailFragment, "ContactInfoFragment")
        // commit only schedules the transaction, so the fragment is not yet attached when this
        // method returns.
        transaction.commit()
    }

    private fun setActivityFullScreenIfNeeded(activity: Activity) {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //hide status bar in landscape (full screen mode)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else { // non-landscape, no full screen mode.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }


    /**
     * 将工具栏的背景设置为透明
     */
    private fun setTransparentToolbar() {
        val actionBarContainer = findViewById<View?>(R.id.toolbar_container_layout)!!
        actionBarContainer.background = null
        actionBarContainer.setBackgroundColor(Color.TRANSPARENT)
        val toolbar = findViewById<HwToolbar>(R.id.hwtoolbar)!!
        actionBarContainer.background = null
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        // The split toolbar is forced only in the unfolded state, matching the unfolded layout
        // chosen in onCreate.
        if (CommonUtilMethods.isUnfoldedState()) {
            ActionBarEx.setSplitToolbarForce(toolbar, true)
        }
    }

    /**
     *    窗口背景透明的三方通话详情页
     */
    class TranslucentThirdCallDetailActivity : ThirdCallDetailActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            //requestWindowFeature 须在 setContentView 之前调用，否则抛出 AndroidRuntimeException
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The transparent background is set after the parent's setup, so it replaces the
            // theme's window background; it is also applied when the parent has finished early for
            // a missing app info.
            super.onCreate(savedInstanceState)

            //将窗口设置为透明
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object
}
