/*
 * Builds an intent that opens ThirdCallBackDisabledActivity, marked as coming from a third party
 * and carrying whether the user is the callee.
 */
package com.android.contacts.hap.hicall

import android.content.Context
import android.content.Intent
import com.android.contacts.calllog.IntentProvider
import com.android.contacts.hap.hicall.detail.ThirdCallBackDisabledActivity

class ThirdCallDisabledIntentProvider(
    private val isCallee: Boolean
) : IntentProvider() {

    override fun getIntent(context: Context): Intent {
        val intent = Intent(context, ThirdCallBackDisabledActivity::class.java)
        intent.apply {
            putExtra("is_from_third", true)
            putExtra("isCallee", isCallee)
            // Assignment replaces any existing flags rather than adding to them.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        }
        return intent
    }
}
