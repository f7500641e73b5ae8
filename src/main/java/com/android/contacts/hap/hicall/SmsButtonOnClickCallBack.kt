/*
 * Decides how the SMS button opens a chat under the child account or privacy flow. It starts the
 * given intent directly, saves it for later under code 4005, or, on the old scheme, tries the
 * privacy/child page first and falls back to Meetime's chat screen.
 */
package com.android.contacts.hap.hicall

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.android.contacts.hap.hicall.child.ChildAccountHelper
import com.android.contacts.hap.hicall.child.ChildPendingCallBack
import com.android.contacts.util.ActivityStartHelper

class SmsButtonOnClickCallBack(private val context: Context, private val intent: Intent)
    : ChildPendingCallBack {
    override fun jumpToTargetPager() {
        ActivityStartHelper.startActivity(context, intent,
            "start SMS activity failed")
    }

    override fun jumpToChildOrPip() {
        ChildAccountHelper.getInstance().saveTargetIntent(4005, intent)
    }

    override fun userOldPiplScheme() {
        if (context is Activity) {
            // Only an Activity context can do this; with any other context the method does
            // nothing.
            val jump = HiCallUtils.goToMeetimePiplAndChildActivity(context, intent, 40009)
            if (!jump) {
                // Changes the given intent in place to target Meetime's ChatActivity before
                // starting it.
                intent.component = ComponentName(
                    "com.huawei.meetime",
                    "com.huawei.meetime.ChatActivity"
                )
                ActivityStartHelper.startActivity(context, intent,
                    "start SMS activity failed")
            }
        }
    }
}
