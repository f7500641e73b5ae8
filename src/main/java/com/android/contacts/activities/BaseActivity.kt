/*
 * Base for the app's activities, tying BaseWindow's curved-side handling to the activity
 * lifecycle. Except on lite and ultra-lite products, onCreate sets the window's side display mode
 * and installs the insets listener. It then reports the window mode to ContactsApplication and
 * queues a login status query on the shared thread pool. Configuration changes are compared with
 * the last seen window mode, so onWindowModeChanged runs only when the mode really changes.
 */
package com.android.contacts.activities

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.android.contacts.ContactsApplication
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.hicall.QueryHiCallStatusTask
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.hwsdk.ActionBarF
import com.android.contacts.util.ActionBarCustomTitle
import com.android.contacts.util.Constants
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.hicall.model.LoginStatus
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils
import com.huawei.contacts.standardlib.util.ContactsThreadPool

import huawei.android.widget.HwToolbar

/**
 * 各activity基类
 */
abstract class BaseActivity : FragmentActivity(), BaseWindow {
    /**
     * Last window mode seen in onConfigurationChanged. Because it starts at 0, the first change
     * that reports any nonzero mode fires onWindowModeChanged.
     */
    private var mCurrentWindowMode: Int = 0

    /**
     * Forwards to the BaseWindow default, which does nothing unless the params are non-null and
     * the device has curved sides.
     */
    override fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int) {
        super.setDisplaySideMode(layoutParams, mode)
    }

    override fun setOnApplyWindowInsetsListener(decorView: View) {
        super.setOnApplyWindowInsetsListener(decorView)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!CommonUtilMethods.getIsLiteFeatureProducts()
                && !CommonUtilMethods.isUltraLiteProduct()
        ) {
            setDisplaySideMode(window.attributes, 1)
            val decorView = window.decorView
            setOnApplyWindowInsetsListener(decorView)
        }
        // Reports the starting mode, because onConfigurationChanged only reports later changes.
        ContactsApplication.onWindowModeChanged(this)
        // MeeTime's login status, read once per process, before a MeeTime call checks it.
        ContactsThreadPool.getInstance()
            .execute(QueryHiCallStatusTask(applicationContext, LoginStatus.getInstance(), null))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currentWindowMode = AppSplitScreenUtils.getCurrentWindowMode(this)
        // Repeated values are ignored: two configuration changes that both return 102 produce a
        // single callback.
        if (mCurrentWindowMode != currentWindowMode) {
            mCurrentWindowMode = currentWindowMode
            // 102 is the freedom (floating) window mode
            if (currentWindowMode == 102) {
                onWindowModeChanged(true)
            } else {
                onWindowModeChanged(false)
            }
        }
    }

    /**
     * Window模式变化后的监听方法。
     */
    open fun onWindowModeChanged(isFreedomWindowMode: Boolean) {
        // The default ignores the flag and only reports this activity to ContactsApplication
        // again.
        ContactsApplication.onWindowModeChanged(this)
    }

    /**
     * Empty by default. Subclasses override it to receive the safe insets, possibly null, after
     * each insets pass.
     */
    override fun onWindowInsetsChange(safeInsets: Rect?) {
    }

    /**
     * True while the activity is neither finishing nor destroyed, so late callbacks can check this
     * before touching views.
     */
    fun isActivityValid(): Boolean {
        return !isFinishing && !isDestroyed
    }

    protected fun setActivityFullScreenIfNeeded(configuration: Configuration?) {
        val isLand = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Full screen only in landscape on a non-tablet that is not unfolded. A null configuration
        // counts as not landscape.
        val isFullScreen = isLand && !Constants.IS_TABLET && !CommonUtilMethods.isUnfoldedState()
        ImmersionUtils.makeToolbarImmersiveSpecialLand(this, isFullScreen)

        // The flag is set or cleared on every call, so a later portrait call undoes full screen.
        if (isFullScreen) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * 多选操作中更新actionbarUI
     */
    fun updateActionBarStatus(selectedCount: Int) {
        // 标题显示勾选条目数
        ActionBarCustomTitle.setSelectedTitle(this, selectedCount)
        // 按钮显示
        val toolbar = getToolbar()
        // Null when the layout has no R.id.hwtoolbar or that view is not an HwToolbar; then only
        // the title changes. The positive button is enabled only when the count is above zero.
        toolbar?.let {
            ActionBarF.setEditPositiveEnabled(it, selectedCount > 0)
        }
    }

    private fun getToolbar(): HwToolbar? {
        val toolbar = findViewById<View>(R.id.hwtoolbar)
        return toolbar as? HwToolbar
    }
}
