/*
 * Places a HiCall through CaasManager as the target of the child account or privacy flow. It
 * places the stored intent directly, saves it under code 4004 for later, or, on the old scheme,
 * tries the privacy/child page first and falls back to a freshly built call intent for the same
 * contact and device.
 */
package com.android.contacts.hap.hicall

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.contacts.hap.hicall.child.ChildAccountHelper
import com.android.contacts.hap.hicall.child.ChildPendingCallBack
import com.huawei.meetime.api.CaasManager

class StartHiCallPiplCallBack(
    private val context: Context,
    private var intent: Intent,
    private val contactId: Long,
    private val devParam: HiCallUtils.DeviceParam
) : ChildPendingCallBack {

    override fun jumpToTargetPager() {
        val caasManager = CaasManager.getInstance()
        caasManager.caasInterface.placeCall(context, intent)
    }

    override fun jumpToChildOrPip() {
        // Uses the same code 4004 as the telecom callback.
        ChildAccountHelper.getInstance().saveTargetIntent(4004, intent)
    }

    override fun userOldPiplScheme() {
        if (context is Activity) {
            // Only an Activity context is handled; with any other context the method does nothing.
            val jump = HiCallUtils.goToMeetimePiplAndChildActivity(context, intent, 40008)
            if (!jump) {
                // Replaces the stored intent with one rebuilt from the contact id and device
                // parameters, so any later call on this object uses the rebuilt intent.
                intent = HiCallUtils.getHiCallIntentProvider(contactId, devParam).getIntent(context)
                val caasManager = CaasManager.getInstance()
                caasManager.caasInterface.placeCall(context, intent)
            }
        }
    }
}
