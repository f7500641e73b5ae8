/*
 * Builds a Meetime emergency call intent that dials the first number of the device parameter and
 * passes the device type and the call-type feature value as extras. An empty number list yields a
 * bare Intent with no extras.
 */
package com.android.contacts.hap.hicall

import android.content.Context
import android.content.Intent
import com.android.contacts.CallUtil
import com.android.contacts.calllog.IntentProvider

/**
 * Meetime emergency call intent provider.
 */
class MeetimeEmergencyCallIntentProvider(
    private val devParam: HiCallUtils.DeviceParam,
    private val callsTypeFeatures: Long,
) : IntentProvider() {

    override fun getIntent(context: Context): Intent {
        val intent = Intent()
        if (devParam.numberList.isEmpty()) {
            return intent
        }
        val phoneNumber = devParam.numberList[0]
        val callIntent = CallUtil.getCallIntent(phoneNumber, null)
        callIntent.putExtra("extra_device_type", devParam.deviceType)
        // The feature value is passed through unchanged as a Long extra.
        callIntent.putExtra("extra_device_feature", callsTypeFeatures)
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return callIntent
    }
}
