/*
 * Activity base that, in onCreate, sets display side mode 1 on its window attributes. It also
 * routes decor-view insets changes through a BaseHandler back to onWindowInsetsChange, which does
 * nothing here.
 */
package com.huawei.contacts.appfeature.linkedin.social

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils

import com.huawei.contacts.appfeature.linkedin.hwsdk.SystemPropertiesF

internal abstract class BaseActivity : Activity(), BaseWindow {

    companion object {

        /**
         * Evaluated once, when the companion is first used; true whenever the property value is
         * non-empty.
         */
        val IS_CURVED_SIDE = !TextUtils.isEmpty(SystemPropertiesF.get("ro.config.hw_curved_side_disp"))
    }

    private lateinit var mHandler: BaseHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDisplaySideMode(this.window.attributes, 1)

        mHandler = BaseHandler(this)
        val decorView = this.window.decorView
        setOnApplyWindowInsetsListener(decorView, mHandler
        )
    }

    override fun onWindowInsetsChange(safeInsets: Rect?) {}
}
