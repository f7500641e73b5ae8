/*
 * Places a HiCall through CaasManager under the child account or privacy flow. It places the given
 * intent directly, saves it under code 4004 for later, or, on the old scheme, tries the
 * privacy/child page first and falls back to placing the call through the telecom package.
 */
package com.android.contacts.hap.hicall

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.contacts.hap.hicall.child.ChildAccountHelper
import com.android.contacts.hap.hicall.child.ChildPendingCallBack
import com.huawei.meetime.api.CaasManager

class StartHiCallTelecomCallBack(
    private val context: Context,
    private val intent: Intent,
) : ChildPendingCallBack {

    override fun jumpToTargetPager() {
        val caasManager = CaasManager.getInstance()
        caasManager.caasInterface.placeCall(context, intent)
    }

    override fun jumpToChildOrPip() {
        ChildAccountHelper.getInstance().saveTargetIntent(4004, intent)
    }

    override fun userOldPiplScheme() {
        if (context is Activity) {
            // Only an Activity context is handled; with any other context the method does nothing.
            val jump = HiCallUtils.goToMeetimePiplAndChildActivity(context, intent, 40008)
            if (!jump) {
                // Changes the given intent in place so that it is limited to the telecom package.
                intent.setPackage("com.android.server.telecom")
                val caasManager = CaasManager.getInstance()
                caasManager.caasInterface.placeCall(context, intent)
            }
        }
    }
}
