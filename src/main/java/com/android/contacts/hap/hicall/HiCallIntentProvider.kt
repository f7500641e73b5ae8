/*
 * Builds the outgoing call intent for calling a contact's device. The first entry of the device
 * parameter's number list is the number dialed, and the intent carries extras describing the
 * device, the contact, the video state and the whole formatted number list. When the number list
 * is empty, a bare Intent with no action or extras is returned, so callers always get a non-null
 * intent.
 */
package com.android.contacts.hap.hicall

import android.content.Context
import android.content.Intent
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.text.TextUtils
import com.android.contacts.CallUtil
import com.android.contacts.calllog.IntentProvider
import com.huawei.contacts.standardlib.MeetimeFeatureManager

class HiCallIntentProvider(
    private val devParam: HiCallUtils.DeviceParam,
    private val contactId: Long,
) : IntentProvider() {
    override fun getIntent(context: Context): Intent {
        val intent = Intent()
        var phoneNumber: String
        var phoneNumbers: ArrayList<String>?
        var deviceComIdList: ArrayList<String>?
        if (devParam.numberList.isNotEmpty()) {
            phoneNumber = devParam.numberList[0]
            val callIntent =
                CallUtil.getCallIntent(phoneNumber, null)
            // -1 means there is no contact, and the extra is omitted; when present, the id is sent
            // as a String, not a Long.
            if (contactId != -1L) {
                callIntent.putExtra("contact_id_extra", contactId.toString())
            }
            if (devParam.isMyOwnDevice) {
                callIntent.putExtra("extra_is_my_own_device", true)
            }
            callIntent.putExtra("extra_is_hicall", true)
            if (devParam.isVideoCall) {
                // Asks telecom to start the call as two-way video rather than audio only.
                callIntent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL)
            }
            callIntent.putExtra("extra_device_type", devParam.deviceType)
            callIntent.putExtra("extra_name", devParam.name)
            if (devParam.geoCode != null) {
                callIntent.putExtra("video_alarm_geocode", devParam.geoCode)
            }
            // Every number, including the one being dialed, is formatted with the device's country
            // ISO into the list extra, while the dialed number itself stays as given; both lists
            // are copied before use.
            phoneNumbers = HiCallOverSeaHelper.formatPhoneNumbers(context, ArrayList(devParam.numberList),
                devParam.countryIso)
            callIntent.putStringArrayListExtra("extra_phone_numbers", phoneNumbers)
            deviceComIdList = ArrayList(devParam.devComIdList)
            callIntent.putStringArrayListExtra("extra_deviceComId", deviceComIdList)
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The caller number is added only when messaging is supported and outgoingNum is
            // neither null nor empty.
            if (MeetimeFeatureManager.isSupportMessageFeature(context) && !TextUtils.isEmpty(devParam.outgoingNum)) {
                callIntent.putExtra("extra_caller_phone_number", devParam.outgoingNum)
            }
            return callIntent
        }
        return intent
    }

}
