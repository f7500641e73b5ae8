/*
 * Gathers static helpers for placing calls and chats through CaasManager and its companion apps,
 * reading their status from a content provider, storing small preference values and mapping device
 * type codes to labels, plus a few value classes. A call start flows through checkHiCallStatus,
 * then isCallInMeetime, which may hand the call to the main screen through
 * caasInterface.startMainActivity, and finally a child-account query whose callback places the
 * call. Two companion flags record whether CheckApkSignaturesUtil accepted the two companion
 * packages. isMeeTimeRestore, isJumpToMeetime and both status readers depend on those flags, so
 * updateHiCallAppInstalled and updateMeeTimeAppInstalled, or the setters, must run first. The
 * status readers fill a LoginStatus passed in by the caller, while the gating checks read the
 * LoginStatus singleton.
 */
package com.android.contacts.hap.hicall

import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.SQLException
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.android.contacts.PhoneCallDetails
import com.android.contacts.calllog.IntentProvider
import com.android.contacts.detail.ContactDetailEntry
import com.android.contacts.external.IntentHelper
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.hicall.child.ChildAccountHelper
import com.android.contacts.hap.hicall.detail.ThirdCallBackDisabledActivity
import com.android.contacts.hap.hicall.model.ThirdCallInfo
import com.android.contacts.hwsdk.BuildF
import com.android.contacts.preference.ContactsPreferences
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.ActivityStartHelper
import com.android.contacts.util.HwLog
import com.android.contacts.util.SharePreferenceUtil
import com.huawei.contact.util.CheckApkSignaturesUtil
import com.huawei.contacts.R
import com.huawei.contacts.list.HiCallNumberSelectionDialogFragment
import com.huawei.contacts.list.HiCallNumberSelectionDialogFragment.HiCallNumberInfo
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeGeoCodeHelper
import com.huawei.contacts.standardlib.hicall.model.LoginStatus
import com.huawei.contacts.standardlib.hicall.model.SmartDevice
import com.huawei.contacts.standardlib.log.ExceptionMapping
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.contacts.widget.CallWithMeetimeDialogFragment
import com.huawei.meetime.api.CaasManager
import com.huawei.story.utils.LogUtils

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import org.json.JSONException
import org.json.JSONObject

/**
 * Hicall utils
 */
class HiCallUtils {
    companion object {
        /**
         * Shared flag returned by isHiCallAppInstalled. It stays false until
         * updateHiCallAppInstalled or setHiCallAppInstalled runs. Until then isMeeTimeRestore
         * treats the service as missing and getHiCallStatus returns without querying.
         */
        private var mIsHiCallAppInstalled = false
        /**
         * Written only by updateMeeTimeAppInstalled and setMeeTimeAppInstalled, and both also push
         * the value to YellowPageMeetimeGeoCodeHelper. Any new writer has to do the same to keep
         * the two in step.
         */
        private var mIsMeeTimeAppInstalled = false

        /**
         * check HiCall resources
         *
         * @param context application context
         * @return true if HiCall is ok
         */
        fun checkHiCallStatus(context: Context, fragmentManager: FragmentManager?): Boolean {
            // The order of the gates matters. The install and restore checks can each launch their
            // own screen and return false without a dialog, and a dialog type is chosen only after
            // both pass. Trace: with the network up, the account logged in and isMeetimeCanBeUsed
            // true, a registered status with an empty registerNumber opens the bind-number screen
            // and returns false. The same status with a number returns true. With the network down
            // the type is NetWorkDisable and the check dialog opens.
            if (HiCallOverSeaHelper.isStartMeetimeInstallActivity(context)) {
                // start Meetime install activity if uninstall meetime.
                return false
            }
            if (isMeeTimeRestore(context)) {
                // return if disaster recovery happened
                return false
            }
            // Assigned exactly once on every path that reaches the dialog, which is why the usable
            // branch returns early instead of assigning it.
            val type: String
            if (!CommonUtilMethods.checkConnectivityStatus(context)) {
                type = "NetWorkDisable"
            } else {
                if (!LoginStatus.getInstance().isHwAccountLogin) {
                    type = "HwAccountUnLogin"
                } else if (isMeetimeCanBeUsed(context)) {
                    // Registered but without a stored number means the binding step is unfinished.
                    // The user is sent to bind a number and the call is not allowed yet.
                    if (LoginStatus.getInstance().isHiCallRegistered &&
                        (TextUtils.isEmpty(LoginStatus.getInstance().registerNumber))
                    ) {
                        AutoRegisterUtils.startBindPhoneNumberActivity(context)
                        return false
                    }
                    return true
                } else {
                    type = "HiCallDisable"
                }
            }
            // With a null fragmentManager, or once state is saved (showing a dialog then would
            // throw), the check fails silently: false comes back with no UI.
            fragmentManager?.let {
                if (!it.isStateSaved) {
                    val hiCallDialog = HiCallCheckDialog.newInstance(type)
                    // Tells the dialog whether cut mode is on with the app present, through
                    // isJumpToMeetime.
                    hiCallDialog.setIsJumpToMeetime(isJumpToMeetime())
                    hiCallDialog.show(it, "HiCallCheckDialog")
                }
            }
            return false
        }

        /**
         * Check HiCallStatus
         * If not installed meetime, start meetime activity.
         *
         * @param activity activity instance
         * @param fragmentManager fragment manager used to show the check dialog
         * @param needFinishActivityAfterCheck whether to finish the activity when the check fails
         * @return true if meetime status is ok
         */
        fun checkHiCallStatus(
            activity: Activity,
            fragmentManager: FragmentManager?,
            needFinishActivityAfterCheck: Boolean
        ): Boolean {
            // Same gate sequence as the Context overload. Every early false path here also closes
            // the activity when needFinishActivityAfterCheck is set. On the dialog path, that
            // choice goes to the dialog through setNeedFinishActivity instead of closing at once.
            if (HiCallOverSeaHelper.isStartMeetimeInstallActivity(activity)) {
                if (needFinishActivityAfterCheck) {
                    HelpUtils.finishActivitySafely(activity)
                }
                return false
            }
            if (isMeeTimeRestore(activity)) {
                // return if disaster recovery happened
                if (needFinishActivityAfterCheck) {
                    HelpUtils.finishActivitySafely(activity)
                }
                return false
            }
            val type: String
            if (!CommonUtilMethods.checkConnectivityStatus(activity)) {
                type = "NetWorkDisable"
            } else {
                if (!LoginStatus.getInstance().isHwAccountLogin) {
                    type = "HwAccountUnLogin"
                } else if (isMeetimeCanBeUsed(activity)) {
                    if (LoginStatus.getInstance().isHiCallRegistered &&
                        (TextUtils.isEmpty(LoginStatus.getInstance().registerNumber))
                    ) {
                        AutoRegisterUtils.startBindPhoneNumberActivity(activity)
                        if (needFinishActivityAfterCheck) {
                            HelpUtils.finishActivitySafely(activity)
                        }
                        return false
                    }
                    return true
                } else {
                    type = "HiCallDisable"
                }
            }
            // When the dialog cannot be shown (null manager or saved state), the activity stays
            // open even if finishing was requested, because only the dialog carries that request.
            fragmentManager?.let {
                if (!it.isStateSaved) {
                    val hiCallDialog = HiCallCheckDialog.newInstance(type)
                    hiCallDialog.setIsJumpToMeetime(isJumpToMeetime())
                    hiCallDialog.setNeedFinishActivity(needFinishActivityAfterCheck)
                    hiCallDialog.show(it, "HiCallCheckDialog")
                }
            }
            return false
        }

        /**
         * Starts a HiCall to the given devices.
         *
         * @param context Context instance
         * @param contactId the contact id dialed
         * @param devParam start parameters
         * @param fragmentManager fragment manager instance
         */
        fun startHiCall(
            context: Context,
            contactId: Long,
            devParam: DeviceParam,
            fragmentManager: FragmentManager?
        ) {
            // Steps run in a fixed order: status gate, intent build, cut-mode redirect, then the
            // child-account query. A failed gate or a redirect ends the method before any call is
            // placed.
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("HiCallUtils", "startHiCall 1")
            }
            if (!checkHiCallStatus(context, fragmentManager)) {
                HwLog.w("HiCallUtils", "startHiCall 1 checkHiCallStatus failed")
                return
            }
            HwLog.i("HiCallUtils", false, "startHiCall deviceType:" + devParam.deviceType)
            // This intent decides whether to redirect, and is then placed through MeeTime once the
            // child-account query allows it.
            val intent = getHiCallIntentProvider(contactId, devParam).getIntent(context)
            // The redirect check reads the device type and own-device extras from the built
            // intent, so it has to come after getIntent.
            if (isCallInMeetime(context, fragmentManager, intent)) {
                HwLog.w("HiCallUtils", "startHiCall 1 call in meetime")
                return
            }
            // query the MeeTime child account before calling
            ChildAccountHelper.getInstance().queryMeeTimeChildAccount(
                context, StartHiCallPiplCallBack(context, intent, contactId, devParam), 4004
            )
        }

        /**
         * Starts the MeeTime privacy entry activity.
         *
         * @param extraData intent to start, or null for a new one
         * @param requestCode request code  of activity
         * @return TRUE for go to
         */
        fun goToMeetimePiplAndChildActivity(
            activity: Activity?,
            extraData: Intent?,
            requestCode: Int
        ): Boolean {
            LogUtils.info("HiCallUtils", "goToMeetimePiplAndChildActivity")
            val intent = extraData ?: Intent()
            intent.setClassName("com.huawei.meetime", "com.huawei.hicontacts.exported.PrivacyEntryActivity")
            intent.setFlags(0)
            return ActivityStartHelper.startActivityForResult(activity, intent, requestCode)
        }

        /**
         * set intent to start hicall.
         *
         * @param context context used to launch call
         * @param detailViewEntry call info object
         */
        fun startHiCall(
            context: Context?,
            detailViewEntry: ContactDetailEntry.DetailViewEntry?,
            isVideoCall: Boolean,
            fragmentManager: FragmentManager?
        ) {
            // Null context or entry does nothing. A private device with more than one number opens
            // the number picker and places no call here. Otherwise one DeviceParam is built from
            // the entry and dialed with contact id -1.
            if (context != null && detailViewEntry != null) {
                val size = detailViewEntry.numberDeviceListMap?.size ?: 0
                HwLog.i("HiCallUtils", false, "startHiCall size:$size")
                // Example: a numberDeviceListMap with 2 numbers on a private device shows the
                // picker. With 1 number, or a null map (size 0), the call is dialed directly.
                if (detailViewEntry.isPrivateDevice && size > 1) {
                    HiCallNumberSelectionDialogFragment.show(
                        fragmentManager,
                        entryToHiCallNumberInfo(detailViewEntry), isVideoCall, false
                    )
                } else {
                    val devParam = DeviceParam(
                        detailViewEntry.phoneList,
                        detailViewEntry.hiCallDeviceList, detailViewEntry.deviceType, isVideoCall
                    )
                    val outgoingNumMap = detailViewEntry.outgoingNumMap
                    // Only the first value in the map's iteration order becomes the outgoing
                    // number. A null or empty map sets an empty string.
                    if (outgoingNumMap != null && !outgoingNumMap.isEmpty()) {
                        val set: Collection<String> = outgoingNumMap.values
                        devParam.outgoingNum = set.toTypedArray()[0]
                    } else {
                        devParam.outgoingNum = ""
                    }
                    startHiCall(context, -1L, devParam, fragmentManager)
                    // Reported after startHiCall returns, whether or not the status gate let the
                    // call through: 2 for a video call, 1 for voice.
                    val callType = if (devParam.isVideoCall) 2 else 1
                    MainUsageReport.sendReport(6002, callType)
                }
            }
        }

        /**
         * Builds one picker row per key of numberDeviceListMap. Each row gets contact id -1, the
         * entry's shared device type, that number's device list and its outgoing number from
         * outgoingNumMap, which is null when absent. Returns null for a null entry or an empty
         * map, and the picker receives that null as is.
         */
        private fun entryToHiCallNumberInfo(
            detailViewEntry: ContactDetailEntry.DetailViewEntry?
        ): List<HiCallNumberInfo>? {
            if (detailViewEntry != null) {
                val numberDeviceListMap = detailViewEntry.numberDeviceListMap
                if (numberDeviceListMap != null && !numberDeviceListMap.isEmpty()) {
                    val hiCallNumberInfoList = ArrayList<HiCallNumberInfo>(numberDeviceListMap.keys.size)
                    for ((key, value) in numberDeviceListMap) {
                        val hiCallNumberInfo = HiCallNumberInfo()
                        hiCallNumberInfo.phoneNumber = key
                        hiCallNumberInfo.contactId = -1L
                        hiCallNumberInfo.deviceType = detailViewEntry.deviceType
                        hiCallNumberInfo.deviceList = value
                        val outgoingNumMap = detailViewEntry.outgoingNumMap
                        val outgoingNum = outgoingNumMap?.get(key)
                        hiCallNumberInfo.outgoingNum = outgoingNum
                        hiCallNumberInfoList.add(hiCallNumberInfo)
                    }
                    return hiCallNumberInfoList
                }
            }
            return null
        }

        /**
         * Places a call from a ready-made intent. It runs the same gate and redirect as the
         * DeviceParam overload, strips the caller-number extra when the message feature is
         * unsupported, and pins the intent to the telecom package. The actual start is left to the
         * child-account callback, with request code 4004.
         */
        fun startHiCall(context: Context, intent: Intent, fragmentManager: FragmentManager?) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("HiCallUtils", "startHiCall 2")
            }
            if (!checkHiCallStatus(context, fragmentManager)) {
                HwLog.w("HiCallUtils", "startHiCall 2 checkHiCallStatus failed")
                return
            }
            if (isCallInMeetime(context, fragmentManager, intent)) {
                HwLog.w("HiCallUtils", "startHiCall 2 call in meetime")
                return
            }
            // A missing extra defaults to 2, which isCallInMeetime and the device-name helpers
            // treat as a phone type.
            val deviceType = IntentHelper.getIntExtra(intent, "extra_device_type", 2)
            HwLog.i("HiCallUtils", false, "startHiCall deviceType:$deviceType")
            if (!MeetimeFeatureManager.isSupportMessageFeature(context)) {
                intent.removeExtra("extra_caller_phone_number")
            }
            // The package is set only after isCallInMeetime has run, so a redirected copy made by
            // getNewIntent never carries this restriction.
            intent.setPackage("com.android.server.telecom")
            // query the MeeTime child account before calling
            ChildAccountHelper.getInstance().queryMeeTimeChildAccount(
                context, StartHiCallTelecomCallBack(context, intent), 4004
            )
        }

        /**
         * Returns true when the call has been taken over and the caller must stop. It applies only
         * in cut mode with the app installed, only for phone types 1 or 2 not marked as the user's
         * own device, and only when getNewIntent yields an intent. Example: type 2, not own
         * device, stored flag false shows the confirm dialog. With the flag true, the main screen
         * opens directly.
         */
        private fun isCallInMeetime(
            context: Context,
            fragmentManager: FragmentManager?,
            intent: Intent
        ): Boolean {
            if (!isJumpToMeetime()) {
                return false
            }
            val deviceType = IntentHelper.getIntExtra(intent, "extra_device_type", 2)
            val isOwnDevice = IntentHelper.getBooleanExtra(
                intent, "extra_is_my_own_device",
                false
            )
            val isMobile = deviceType == 1 || deviceType == 2
            if (isMobile && !isOwnDevice) {
                // The stored flag decides between asking and jumping. It is read here and written
                // through saveFirstCallInMeetimeStatus.
                val isInitHintToJump = getFirstCallInMeetimeStatus(context)
                val newIntent = getNewIntent(intent)
                // A null copy (no numbers in the intent) falls through to false, so the caller
                // goes on to place the call itself.
                if (newIntent != null) {
                    if (!isInitHintToJump) {
                        CallWithMeetimeDialogFragment.show(fragmentManager, newIntent)
                        return true
                    } else {
                        CaasManager.getInstance().caasInterface.startMainActivity(context, newIntent)
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Copies the intent so the original stays unchanged, and requires a non-empty
         * extra_phone_numbers list. An empty extra_name falls back to the first number: numbers
         * ["123"] with no name yields extra_name "123". extra_meetime_tab is then set to 0.
         * Returns null for a null intent or missing numbers.
         */
        private fun getNewIntent(intent: Intent?): Intent? {
            if (intent == null) {
                HwLog.e("HiCallUtils", "getNewIntent invalid input.")
                return null
            }
            val newIntent = Intent(intent)
            var name = IntentHelper.getStringExtra(intent, "extra_name")
            val numbers = IntentHelper.getStringArrayListExtra(intent, "extra_phone_numbers")
            if (numbers != null && !numbers.isEmpty()) {
                if (TextUtils.isEmpty(name)) {
                    name = numbers[0]
                }
                newIntent.putExtra("extra_name", name)
                newIntent.putExtra("extra_meetime_tab", 0)
                return newIntent
            } else {
                HwLog.e("HiCallUtils", "getNewIntent invalid numbers.")
                return null
            }
        }

        /**
         * Opens the enable screen through CaasManager unless the context is null or the install or
         * restore check has already launched its own screen. The flag is passed on as
         * is_should_show_user_profile_activity.
         */
        fun enableHiCall(context: Context?, isShowProfileActivity: Boolean) {
            if (context == null) {
                Log.w("HiCallUtils", "enableHiCall: input para error")
                return
            }
            if (HiCallOverSeaHelper.isStartMeetimeInstallActivity(context)) {
                // start Meetime install activity if uninstall meetime.
                return
            }
            if (isMeeTimeRestore(context)) {
                // return if disaster recovery happened
                return
            }
            val intent = Intent()
            intent.putExtra("is_should_show_user_profile_activity", isShowProfileActivity)
            CaasManager.getInstance().caasInterface.startCaasEnableActivity(context, intent)
        }

        /**
         * Choices: an unsupported feature does nothing, and an installed app opens the main screen
         * on tab 1. Otherwise the market detail page opens when isEmuiVersionEleven is true, and
         * enableHiCall is the fallback in all other cases.
         */
        fun toMeeTime(context: Context?, isShowProfileActivity: Boolean) {
            if (context == null) {
                Log.w("HiCallUtils", "enableHiCall: input para error")
                return
            }
            if (!MeetimeFeatureManager.isSupportMeetime()) {
                return
            }
            if (isMeeTimeAppInstalled()) {
                startMeetimeMainActivity(context)
            } else {
                if (EmuiFeatureManager.isEmuiVersionEleven()) {
                    jumpAppGalleryMeeTimePage(context)
                } else {
                    enableHiCall(context, isShowProfileActivity)
                }
            }
        }

        /**
         * True only for the two exact account-type strings. The comparison is case-sensitive and a
         * null-free String is required.
         */
        fun isAccountMeetime(accountType: String): Boolean {
            return ("com.huawei.meetime.account" == accountType) ||
                    ("com.huawei.hwvoipservice.account" == accountType)
        }

        /**
         * return an intent provider for hicall
         *
         * @param contactId the id of contact dialed to
         * @param devParam start parameters
         * @return an intent provider
         */
        fun getHiCallIntentProvider(contactId: Long, devParam: DeviceParam): IntentProvider {
            // The call intent dials the first number (tel: data) and carries the numbers, devices
            // and call kind as extras, for telecom (HwVoipService) and MeeTime alike.
            return HiCallIntentProvider(devParam, contactId)
        }

        /**
         * return an intent provider for hicall
         *
         * @param devParam start parameters
         * @param callsTypeFeatures call type
         * @return an intent provider
         */
        fun getMeetimeEmergencyCallIntent(devParam: DeviceParam, callsTypeFeatures: Long): IntentProvider {
            // The intent is built lazily, on each getIntent call, from the ordinary provider with
            // contact id -1. The features value is added as a Long extra, so a reader has to read
            // it as Long.
            return object : IntentProvider() {
                override fun getIntent(context: Context): Intent {
                    val intent = getHiCallIntentProvider(-1L, devParam).getIntent(context)
                    intent.putExtra("extra_calls_type_features", callsTypeFeatures)
                    return intent
                }
            }
        }

        /**
         * Provider form of the second startThirdCallNotify overload. Both build the same intent,
         * so a change to its extras or flags belongs in both.
         */
        fun getThirdCallDisabledIntentProvider(isCallee: Boolean): IntentProvider {
            return object : IntentProvider() {
                override fun getIntent(context: Context): Intent {
                    val intent = Intent(context, ThirdCallBackDisabledActivity::class.java)
                    intent.putExtra("isCallee", isCallee)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    return intent
                }
            }
        }

        /**
         * Starts an intent built earlier, for example one from getThirdCallDisabledIntentProvider.
         * A null intent is only logged.
         */
        fun startThirdCallNotify(context: Context?, intent: Intent?) {
            if (intent == null) {
                HwLog.w("HiCallUtils", "current intent is null")
                return
            }
            ActivityStartHelper.startActivity(context, intent, "startThirdCallNotify failed")
        }

        /**
         * Builds and starts the screen in one step. FLAG_ACTIVITY_NEW_TASK lets a non-activity
         * context start it.
         */
        fun startThirdCallNotify(context: Context?, isCallee: Boolean) {
            val intent = Intent(context, ThirdCallBackDisabledActivity::class.java)
            intent.putExtra("isCallee", isCallee)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            ActivityStartHelper.startActivity(
                context,
                intent, "startThirdCallNotify failed"
            )
        }

        /**
         * Parses description as JSON and stores a ThirdCallInfo on details only when
         * third_party_call_type is 0. A null or empty description leaves any existing info
         * untouched. A missing type, any other type or a parse failure clears the info to null.
         */
        fun resetThirdInfo(details: PhoneCallDetails?, description: String?) {
            if (null == details) {
                return
            }
            if (description == null || TextUtils.isEmpty(description)) {
                return
            }
            try {
                val meetimeInfo = JSONObject(description)
                if (!meetimeInfo.has("third_party_call_type")) {
                    details.setThirdCallInfo(null)
                    return
                }
                if (meetimeInfo.getInt("third_party_call_type") == 0) {
                    val thirdCallInfo = ThirdCallInfo()
                    thirdCallInfo.mDescription = description
                    // The presence of callee_display_info marks the call as callee. Otherwise
                    // caller_display_info1 is required: getString throws when it is absent, and
                    // the catch clears the info. Example:
                    // {"third_party_call_type":0,"caller_app_name":"X"} ends with null info.
                    if (meetimeInfo.has("callee_display_info")) {
                        thirdCallInfo.mIsCallee = true
                        thirdCallInfo.mCalleeDisplayInfo = (
                            meetimeInfo.getString("callee_display_info")
                        )
                    } else {
                        thirdCallInfo.mIsCallee = false
                        thirdCallInfo.mCallerDisplayInfo1 = (
                            meetimeInfo.getString("caller_display_info1")
                        )
                    }
                    // The remaining keys are optional and keep their ThirdCallInfo defaults when
                    // missing.
                    if (meetimeInfo.has("caller_display_info2")) {
                        thirdCallInfo.mCallerDisplayInfo2 = (
                            meetimeInfo.getString("caller_display_info2")
                        )
                    }
                    if (meetimeInfo.has("caller_app_name")) {
                        thirdCallInfo.mCallerAppName = (
                            meetimeInfo.getString("caller_app_name")
                        )
                    }
                    if (meetimeInfo.has("call_index")) {
                        thirdCallInfo.mCallIndex = (
                            meetimeInfo.getString("call_index")
                        )
                    }
                    details.setThirdCallInfo(thirdCallInfo)
                } else {
                    details.setThirdCallInfo(null)
                }
            } catch (ex: JSONException) {
                details.setThirdCallInfo(null)
                HwLog.e("HiCallUtils", "json parse failed ")
            }
        }

        /**
         * Overwrites details.name with the display text chosen by mIsCallee, so resetThirdInfo has
         * to run first. With no third-party info, the name is kept.
         */
        fun resetNameByThirdInfo(details: PhoneCallDetails?) {
            if (null == details) {
                return
            }
            if (details.getThirdCallInfo() == null) {
                return
            }
            if (details.getThirdCallInfo().mIsCallee) {
                details.name = details.getThirdCallInfo().mCalleeDisplayInfo
            } else {
                details.name = details.getThirdCallInfo().mCallerDisplayInfo1
            }
        }

        /**
         * Returns caller_app_name only for third_party_call_type 0 with that key present. Null,
         * empty or unparsable input, any other type and a missing key all give "", so the result
         * is never null despite the nullable type.
         */
        fun getThirdAppName(meetimeExtraInfo: String?): String? {
            if (meetimeExtraInfo == null || meetimeExtraInfo.isEmpty()) {
                return ""
            }
            try {
                val meetimeInfo = JSONObject(meetimeExtraInfo)
                if (!meetimeInfo.has("third_party_call_type")) {
                    return ""
                }
                if (meetimeInfo.getInt("third_party_call_type") == 0) {
                    if (meetimeInfo.has("caller_app_name")) {
                        return meetimeInfo.getString("caller_app_name")
                    }
                } else {
                    return ""
                }
            } catch (ex: JSONException) {
                HwLog.e("HiCallUtils", "json parse failed ")
            }
            return ""
        }

        /**
         * Replaces four characters with asterisks for strings of 11 or more characters, shifted
         * past a leading +86. Examples: "13812345678" becomes "138****5678", and "+8613812345678"
         * becomes "+86138****5678". Shorter strings, null and empty are returned unchanged.
         */
        fun maskPhoneNumber(string: String?): String? {
            if (string == null || TextUtils.isEmpty(string)) {
                return string
            }
            if ((string.length >= 11)) {
                val phoneNumber = StringBuffer(string)
                var flagIndex = 0
                if (string.startsWith("+86")) {
                    val chinaIddLength = "+86".length
                    flagIndex = chinaIddLength
                }
                phoneNumber.replace(3 + flagIndex, 7 + flagIndex, "****")
                return phoneNumber.toString()
            } else {
                return string
            }
        }

        /**
         * Maps type codes, mostly in pairs, to string resources: 1–2 device_name_phone, 3–4
         * device_name_voicebox, 5–6 device_name_child_watch, 7–8 hicall_smart_screen, 9
         * device_name_pad, 12 device_name_watch. Any other code gets device_name_unknown. A null
         * context returns an empty string.
         */
        fun getDeviceName(context: Context?, deviceType: Int): String {
            var subText = ""
            if (context != null) {
                subText = when (deviceType) {
                    1, 2 -> context.getString(R.string.device_name_phone)
                    12 -> context.getString(R.string.device_name_watch)
                    3, 4 -> context.getString(R.string.device_name_voicebox)
                    5, 6 -> context.getString(R.string.device_name_child_watch)
                    7, 8 -> context.getString(R.string.hicall_smart_screen)
                    9 -> context.getString(R.string.device_name_pad)
                    else -> context.getString(R.string.device_name_unknown)
                }
            }
            return subText
        }

        /**
         * Uses the same pairing of type codes as getDeviceName but formats the contact name into a
         * per-type template. Type 12 has no case here and gets the other-device template. Any null
         * argument returns an empty string.
         */
        fun getContactsDeviceName(context: Context?, contactsName: String?, deviceType: Int?): String {
            var deviceName = ""
            if (context != null && contactsName != null && deviceType != null) {
                deviceName = when {
                    deviceType == 1 || deviceType == 2 ->
                        String.format(context.getString(R.string.hicall_device_type_phone), contactsName)

                    deviceType == 3 || deviceType == 4 ->
                        String.format(context.getString(R.string.hicall_device_type_speaker), contactsName)

                    deviceType == 8 || deviceType == 7 ->
                        String.format(context.getString(R.string.hicall_device_type_tv), contactsName)

                    deviceType == 6 || deviceType == 5 ->
                        String.format(context.getString(R.string.hicall_device_type_child_watch), contactsName)

                    deviceType == 9 ->
                        String.format(context.getString(R.string.hicall_device_type_pad), contactsName)

                    else ->
                        String.format(context.getString(R.string.hicall_device_type_other_device), contactsName)
                }
            }
            return deviceName
        }

        /**
         * Like getContactsDeviceName but without a name to format, and with its own case for type
         * 12. Any null argument returns an empty string.
         */
        fun getMyDeviceName(context: Context?, deviceType: Int?): String {
            var deviceName = ""
            if (context != null && deviceType != null) {
                deviceName = when {
                    deviceType == 1 || deviceType == 2 ->
                        context.getString(R.string.hicall_device_my_phone)

                    deviceType == 3 || deviceType == 4 ->
                        context.getString(R.string.hicall_device_my_speaker)

                    deviceType == 8 || deviceType == 7 ->
                        context.getString(R.string.hicall_device_my_tv)

                    deviceType == 6 || deviceType == 5 ->
                        context.getString(R.string.hicall_device_my_child_watch)

                    deviceType == 9 ->
                        context.getString(R.string.hicall_device_my_pad)

                    deviceType == 12 ->
                        context.getString(R.string.hicall_device_my_watch)

                    else -> context.getString(R.string.hicall_device_my_other_device)
                }
            }
            return deviceName
        }

        /**
         * Types 1, 2, 9 and 12 count as private. Every other code, including unknown ones, does
         * not.
         */
        fun isDevicePrivate(deviceType: Int): Boolean {
            return when (deviceType) {
                1, 2, 9, 12 -> true
                else -> false
            }
        }

        /**
         * start a runnable to query hicall status in background.
         * be careful! when using LoginStatus instance that be sent as
         * a parameter, must be sure that it won't be used by other modules.
         *
         * @param context application context
         * @param hiCallStatus instance to collect HiCall status
         * @param onCompleteMessage handler message to be sent back
         * when query finished or occurs error cases
         */
        fun queryHiCallStatusInBackground(
            context: Context,
            hiCallStatus: LoginStatus,
            onCompleteMessage: Message?
        ) {
            // The query runs on the pool thread, and the message is sent afterwards in every case,
            // including when getHiCallStatus returned early or swallowed an exception. The handler
            // therefore cannot assume the fields were refreshed. A null message means no callback.
            ContactsThreadPool.getInstance().execute(
                Runnable {
                    getHiCallStatus(context, hiCallStatus)
                    onCompleteMessage?.sendToTarget()
                }
            )
        }

        /**
         * set button text for different HiCall version
         *
         * @param context application context
         * @return string resource ID
         */
        fun getGuidanceButtonResId(context: Context?): Int {
            // Only EMUI_SDK_INT decides the label: 25 or above gives the activate text, anything
            // lower gives the enable text.
            return if (BuildF.Version.EMUI_SDK_INT >= 25) {
                R.string.enable_hicall_activate
            } else {
                R.string.btn_dialog_hicall_enable
            }
        }

        /**
         * check meetime usage
         *
         * @param context application context
         * @return true if meetime can be used normally
         */
        fun isMeetimeCanBeUsed(context: Context?): Boolean {
            // Where login status is unsupported, or the context is null, enable alone counts.
            // Otherwise the singleton has to be both enabled and logged in. Both branches read the
            // cached LoginStatus, so the result is only as fresh as the last status query.
            return if (context == null || !EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                // EMUI version that not support meetime login status
                val status = LoginStatus.getInstance()
                status.isHiCallEnable
            } else {
                val status = LoginStatus.getInstance()
                status.isHiCallEnable && status.isMeetimeLogin
            }
        }

        /**
         * get the scanned install path that contains HwMeetimeHm
         *
         * @return the path, or empty if there is none
         */
        private fun getOhosMeeTimeFilePath(): String {
            // Calls PackageManagerEx.getScanInstallList by reflection, with the class loaded by
            // name at runtime. Each reflection failure is logged and leaves the list null, which
            // gives an empty result.
            var filePaths: List<String>? = null
            try {
                val clazz = Class.forName("com.huawei.android.app.PackageManagerEx")
                val instance = clazz.newInstance()
                val method: Method = clazz.getMethod("getScanInstallList")
                val pathsObject: Any = method.invoke(instance)
                // A result that is not a List is ignored. Elements are taken as strings without
                // checking each one.
                if (pathsObject is List<*>) {
                    @Suppress("UNCHECKED_CAST")
                    filePaths = pathsObject as List<String>
                }
            } catch (e: ClassNotFoundException) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS update status after uninstall error")
            } catch (e: IllegalAccessException) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS update status after uninstall error")
            } catch (e: InstantiationException) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS update status after uninstall error")
            } catch (e: SecurityException) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS update status after uninstall error")
            } catch (e: IllegalArgumentException) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS update status after uninstall error")
            } catch (e: InvocationTargetException) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS update status after uninstall error")
            } catch (e: NoSuchMethodException) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS update status after uninstall error")
            }
            if (filePaths == null) {
                HwLog.w("HiCallUtils", "UNINSTALL_APPS filePaths is null , return ")
                return ""
            }
            // Returns the first non-empty path containing HwMeetimeHm, in list order. No match
            // yields an empty string.
            for (filePath in filePaths) {
                if (!TextUtils.isEmpty(filePath)) {
                    HwLog.i("HiCallUtils", "isAppUninstall: filePath=$filePath")
                    if (filePath.contains("HwMeetimeHm")) {
                        HwLog.i("HiCallUtils", "isAppUninstall: filePath=$filePath")
                        return filePath
                    }
                }
            }
            return ""
        }

        /**
         * get login status
         *
         * @param hiCallStatus value object to save login status
         */
        @Synchronized
        fun getHiCallStatus(context: Context?, hiCallStatus: LoginStatus?) {
            // Synchronized on the companion object, so it cannot overlap getHiCallRegisteredStatus
            // or getMeetimeIcon. When either install flag is false, the status object is left
            // exactly as it was, not cleared; cleanHiCallStatus does the clearing.
            if (context == null || hiCallStatus == null) {
                return
            }
            if (!isHiCallAppInstalled() || !isMeeTimeAppInstalled()) {
                HwLog.i("HiCallUtils", "getHiCallPrivacyStatus return due to meetime removed")
                return
            }
            HwLog.i("HiCallUtils", "getHiCallStatus begin")
            val resolver = context.contentResolver
            var cursor: Cursor? = null
            // The account flag is refreshed before the query, so it updates even when the provider
            // query fails.
            hiCallStatus.isHwAccountLogin = isHwAccountLogin(context)
            val uri = CaasManager.getInstance().caasInterface.getCaasHiCallStatusUri()
            // Column positions come from this list: 0 enable, 1 registered, 2 nick name, 3
            // registered number, 4 background registering. Optional columns are appended after
            // index 4 in the order they are added.
            val hiCallProjection = getHiCallProjection(context)
            try {
                cursor = resolver?.query(
                    uri, hiCallProjection.toTypedArray(),
                    null, null, null
                )
                // Only the first row is read. A null or empty cursor leaves every queried field
                // unchanged.
                if (cursor != null && cursor.moveToFirst()) {
                    hiCallStatus.isHiCallEnable = cursor.getIntSafely(0, 0) == 1
                    hiCallStatus.isHiCallRegistered = (
                        cursor.getIntSafely(1, 0) == 1
                    )
                    val isBackgroundRegistering =
                        cursor.getIntSafely(4, 0)
                    hiCallStatus.isBackgroundRegistering = isBackgroundRegistering == 1
                    // Read with plain getString, so a null column value becomes a null
                    // registerNumber. TextUtils.isEmpty in checkHiCallStatus treats that the same
                    // as empty.
                    val registerNumber = cursor.getString(3)
                    hiCallStatus.registerNumber = registerNumber
                    // Runs after the base fields and reads the optional columns from the same
                    // cursor row.
                    getExtraHiCallStatus(cursor, context, hiCallStatus)
                    HwLog.i(
                        "HiCallUtils",
                        "getHiCallStatus isHiCallEnable=" + hiCallStatus.isHiCallEnable +
                                " isMeetimeLogin=" + hiCallStatus.isMeetimeLogin +
                                " isHiCallRegistered=" + hiCallStatus.isHiCallRegistered
                    )
                }
            } catch (e: java.lang.SecurityException) {
                HwLog.e("HiCallUtils", false, "getHiCallStatus SecurityException")
            } catch (e: java.lang.IllegalArgumentException) {
                HwLog.e("HiCallUtils", false, "getHiCallStatus IllegalArgumentException")
            } catch (e: SQLException) {
                HwLog.e(
                    "HiCallUtils", false,
                    "getHiCallStatus " + ExceptionMapping.getMappedException("SQLiteException")
                )
            } catch (e: IllegalStateException) {
                HwLog.e("HiCallUtils", false, "getHiCallStatus IllegalStateException")
            } catch (e: java.lang.Exception) {
                // This catch-all follows the specific cases. A field assigned before the throw
                // keeps its new value, so a failure can leave the status partly updated.
                HwLog.e("HiCallUtils", false, "getHiCallStatus catch exception.")
            } finally {
                // Closing in finally releases the cursor on both the normal path and the exception
                // paths.
                if (cursor != null) {
                    cursor.close()
                }
                HwLog.i(
                    "HiCallUtils",
                    "getHiCallStatus begin, auto = " + hiCallStatus.isBackgroundRegistering
                )
            }
        }

        /**
         * get hicall status info
         *
         * @param hiCallStatus value object to save login status
         */
        @Synchronized
        fun getHiCallRegisteredStatus(context: Context?, hiCallStatus: LoginStatus?) {
            // Lighter twin of getHiCallStatus that queries only enable, registered and the
            // optional manual and login columns. The number, nick name, message, country and
            // background fields are not touched.
            if (context == null || hiCallStatus == null) {
                return
            }
            if (!isHiCallAppInstalled() || !isMeeTimeAppInstalled()) {
                return
            }
            HwLog.i("HiCallUtils", "getHiCallRegisteredStatus begin")
            val resolver: ContentResolver? = context.contentResolver
            var cursor: Cursor? = null
            hiCallStatus.isHwAccountLogin = isHwAccountLogin(context)
            val uri = CaasManager.getInstance().caasInterface.getCaasHiCallStatusUri()
            val hiCallRegisteredProjection = getHiCallRegisteredProjection(context)
            try {
                cursor = resolver?.query(
                    uri, hiCallRegisteredProjection.toTypedArray(),
                    null, null, null
                )
                if (cursor == null || !cursor.moveToFirst()) {
                    HwLog.w("HiCallUtils", "getHiCallRegisteredStatus cursor is null or empty")
                } else {
                    hiCallStatus.isHiCallEnable = cursor.getIntSafely(0, 0) == 1
                    hiCallStatus.isHiCallRegistered = (
                        cursor.getIntSafely(1, 0) == 1
                    )

                    // record meetime login status
                    if (EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                        // Looked up by name rather than by position because the column is
                        // optional. A missing column leaves isMeetimeLogin as it was. A stored 0
                        // means logged in, and any other value or the -1 default means not.
                        val columnIndex = cursor.getColumnIndex("hicall_login_status")
                        if (columnIndex != -1) {
                            val meetimeLoginStatus = cursor.getIntSafely(columnIndex, -1)
                            hiCallStatus.isMeetimeLogin = meetimeLoginStatus == 0
                        }
                    }
                    if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                        // Here the index comes from getColumnIndex, which returns -1 when the
                        // column is absent. That index is passed to getIntSafely with default 0.
                        val isHiCallEnableManually =
                            cursor.getIntSafely(cursor.getColumnIndex("hicall_enable_manually"), 0)
                        hiCallStatus.isHiCallEnableManually = isHiCallEnableManually == 1
                    }
                    HwLog.i(
                        "HiCallUtils",
                        "getHiCallRegisteredStatus isHiCallEnable=" + hiCallStatus.isHiCallEnable +
                                " isMeetimeLogin=" + hiCallStatus.isMeetimeLogin +
                                " isHiCallRegistered=" + hiCallStatus.isHiCallRegistered
                    )
                }
            } catch (e: java.lang.SecurityException) {
                HwLog.e("HiCallUtils", false, "getHiCallRegisteredStatus SecurityException")
            } catch (e: java.lang.IllegalArgumentException) {
                HwLog.e("HiCallUtils", false, "getHiCallRegisteredStatus IllegalArgumentException")
            } catch (e: SQLException) {
                HwLog.e(
                    "HiCallUtils", false,
                    "getHiCallRegisteredStatus " + ExceptionMapping.getMappedException("SQLiteException")
                )
            } catch (e: IllegalStateException) {
                HwLog.e("HiCallUtils", false, "getHiCallRegisteredStatus IllegalStateException")
            } catch (e: java.lang.Exception) {
                HwLog.e("HiCallUtils", false, "getHiCallRegisteredStatus catch exception.")
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
                // Logs the background flag from the passed object, which this method never sets,
                // so it shows whatever an earlier call left there.
                HwLog.i(
                    "HiCallUtils",
                    "getHiCallRegisteredStatus begin, auto = " + hiCallStatus.isBackgroundRegistering
                )
            }
        }

        /**
         * get Projection of LoginStatus info
         *
         * @param context application context
         * @return list of projection
         */
        private fun getHiCallProjection(context: Context): List<String> {
            // The order is the contract with the readers: getHiCallStatus reads 0–4 by position
            // and getExtraHiCallStatus reads the appended columns. Example with all four features
            // on: index 5 is manual, 6 message, 7 country and 8 login.
            var list = mutableListOf(
                "hiCall_enable",
                "hiCall_registered",
                "hiCall_nick_name",
                "hiCall_registed_phonenum",
                "hicall_registering_background"
            )
            if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                list.add("hicall_enable_manually")
            }
            if (EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
                list.add("hicall_enable_message")
            }
            if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
                list.add("hicall_phone_number_country_iso")
            }
            if (EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                list.add("hicall_login_status")
            }
            return list
        }

        /**
         * get Projection of LoginStatus info
         *
         * @param context application context
         * @return list of projection
         */
        private fun getHiCallRegisteredProjection(context: Context): List<String> {
            // Indexes 0 and 1 match getHiCallProjection, so getHiCallRegisteredStatus reads them
            // at the same positions.
            var list = mutableListOf(
                "hiCall_enable",
                "hiCall_registered"
            )
            if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                list.add("hicall_enable_manually")
            }
            if (EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                list.add("hicall_login_status")
            }
            return list
        }

        /**
         * get extra login status info
         *
         * @param cursor database cursor
         * @param context application context
         * @param hiCallStatus value object to save login status
         */
        private fun getExtraHiCallStatus(cursor: Cursor, context: Context, hiCallStatus: LoginStatus) {
            // Reads manual, message and country at fixed indexes 5, 6 and 7, the positions they
            // take when every optional feature is on, and finds login by column name. Defaults are
            // 0 for manual (off), 1 for message (on) and empty for country.
            if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                val isHiCallEnableManually = cursor.getIntSafely(5, 0)
                hiCallStatus.isHiCallEnableManually = isHiCallEnableManually == 1
            }
            if (EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
                val isMessageFeatureEnable = cursor.getIntSafely(6, 1)
                hiCallStatus.isMessageFeatureEnable = (isMessageFeatureEnable == 1)
            }

            if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
                // The elvis turns a null from getStringSafely into an empty string, so countryIso
                // is never null after this step.
                val countryIso = cursor.getStringSafely(7, "") ?: ""
                hiCallStatus.countryIso = countryIso
            }

            if (EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                val columnIndex = cursor.getColumnIndex("hicall_login_status")
                if (columnIndex != -1) {
                    val meetimeLoginStatus = cursor.getIntSafely(columnIndex, -1)
                    hiCallStatus.isMeetimeLogin = meetimeLoginStatus == 0
                }
            }
        }

        /**
         * is HwAccount login
         *
         * @param context context
         * @return true if HwAccount had loginned
         */
        fun isHwAccountLogin(context: Context?): Boolean {
            // True when AccountManager returns at least one account of the listed type; a null
            // context gives false. Only accounts visible to this app are counted.
            if (context != null) {
                val accountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
                val accounts = accountManager.getAccountsByType("com.huawei.hwid")
                if (accounts.size > 0) {
                    return true
                }
            }
            return false
        }

        /**
         * remove device by CallManager
         *
         * @param context context
         * @param deviceData device data
         * @param messenger callback
         */
        fun removeDevice(context: Context?, deviceData: SmartDevice?, messenger: Messenger?) {
            // Sends a query-type 6 request with the device id and type to the call manager
            // service, and any reply comes through the optional messenger. Unlike
            // modifySameVibration, exceptions from the service start are not caught here and reach
            // the caller.
            if (context == null || deviceData == null) {
                HwLog.w("HiCallUtils", "removeDevice fail, input parameters error")
                return
            }
            HwLog.i("HiCallUtils", false, "removeDevice")
            var intent = Intent()
            intent.putExtra("device_id", deviceData.deviceId)
            intent.putExtra("device_type", deviceData.deviceType)
            intent.putExtra("extra_query_type", 6)
            if (messenger != null) {
                intent.putExtra("extra_client_messenger", messenger)
            }
            CaasManager.getInstance().caasInterface.startCallManagerService(intent)
        }

        /**
         * same vibration for the same company device.
         *
         * @param context context
         * @param deviceData the device of changing the vibration setting
         * @param messenger callback
         */
        fun modifySameVibration(context: Context?, deviceData: SmartDevice?, messenger: Messenger?) {
            // Query type 8 carries only the device id and the policy's same-vibration flag; the
            // device type is not sent. SecurityException and IllegalStateException from the
            // service start are logged and swallowed, so apart from the messenger the caller gets
            // no failure signal.
            if (context == null || deviceData == null) {
                HwLog.w("HiCallUtils", false, "modifySameVibration fail, input parameters error")
                return
            }
            HwLog.i("HiCallUtils", false, "modifySameVibration")
            var intent = Intent()
            intent.putExtra("device_id", deviceData.deviceId)
            val policy = deviceData.policy
            intent.putExtra("same_vibration", policy.isSameVibration)
            intent.putExtra("extra_query_type", 8)
            if (messenger != null) {
                intent.putExtra("extra_client_messenger", messenger)
            }
            try {
                CaasManager.getInstance().caasInterface.startCallManagerService(intent)
            } catch (e: java.lang.SecurityException) {
                HwLog.e("HiCallUtils", false, "modifySameVibration SecurityException")
            } catch (e: java.lang.IllegalStateException) {
                HwLog.e("HiCallUtils", false, "modifySameVibration IllegalStateException")
            }
        }

        /**
         * save account name
         *
         * @param context caller context
         * @param accName account name
         */
        fun saveAccountName(context: Context?, accName: String?) {
            // commit writes synchronously and its Boolean result is dropped. The !! makes a null
            // preferences object throw NullPointerException instead of skipping the save.
            if (context != null && accName != null) {
                val sp: SharedPreferences? =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                val editor: SharedPreferences.Editor = sp!!.edit()
                editor.putString("key_account_name", accName)
                @Suppress("CommitPrefEdits")
                editor.commit()
            }
        }

        /**
         * save account photo
         *
         * @param context caller context
         * @param photo photo of account
         */
        fun saveAccountPhoto(context: Context?, photo: String?) {
            // Same as saveAccountName but for key_account_photo, which getAccountPhoto reads back.
            // Here sp is not declared nullable, so no !! is needed.
            if (context != null && photo != null) {
                val sp = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                val editor: SharedPreferences.Editor = sp.edit()
                editor.putString("key_account_photo", photo)
                @Suppress("CommitPrefEdits")
                editor.commit()
            }
        }

        /**
         * get account name
         *
         * @param context caller context
         * @return account's name with String
         */
        fun getAccountName(context: Context?): String {
            // Returns an empty string when the context, the preferences or the stored value is
            // missing, never null.
            var name = ""
            if (context != null) {
                val sp = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                if (sp != null) {
                    name = sp.getString("key_account_name", "") ?: ""
                }
            }
            return name
        }

        /**
         * save user capability change notify status
         *
         * @param context caller context
         * @param capability the effect wanted to save
         */
        fun saveGuideMediaEffect(context: Context?, capability: Long?) {
            // Stores the capability as a Long. A null capability skips the write instead of
            // clearing the key, and !! throws if the preferences object is null.
            if (context != null && capability != null) {
                val sp: SharedPreferences? =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                val editor: SharedPreferences.Editor = sp!!.edit()
                editor.putLong("key_guide_media_effect", capability)
                @Suppress("CommitPrefEdits")
                editor.commit()
            }
        }

        /**
         * get user media effect capability
         *
         * @param context caller context
         * @return notify status which is wanted to be changed before
         */
        fun getGuideMediaEffect(context: Context?): Long {
            if (context != null) {
                val sp = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                if (sp != null) {
                    // The -1 default, which is also returned for a null context, is the only way a
                    // reader can tell that no value was stored.
                    return sp.getLong("key_guide_media_effect", -1L)
                }
            }
            return -1L
        }

        /**
         * save hicall item first time click or not
         *
         * @param context caller context
         * @param status the click item hicall status
         */
        fun saveHicallFirstTimeClickStatus(context: Context?, status: Boolean?) {
            // A null status skips the write rather than clearing the key, so the previous value
            // stays.
            if (context != null && status != null) {
                val sp: SharedPreferences? =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                val editor: SharedPreferences.Editor = sp!!.edit()
                editor.putBoolean("key_hicall_first_time_click_status", status)
                @Suppress("CommitPrefEdits")
                editor.commit()
            }
        }

        /**
         * get hicall item first time click or not
         *
         * @param context caller context
         * @return true if item is clicked the first time, otherwise return false
         */
        fun getHicallFirstTimeClickStatus(context: Context?): Boolean {
            // Defaults to false both when the key is unset and when the context or preferences are
            // missing.
            var status = false
            if (context != null) {
                val sp: SharedPreferences? =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                if (sp != null) {
                    status = sp.getBoolean("key_hicall_first_time_click_status", false)
                }
            }
            return status
        }

        /**
         * first time call in meetime or not
         *
         * @param context caller context
         * @param status whether the first call in meetime happened
         */
        fun saveFirstCallInMeetimeStatus(context: Context?, status: Boolean?) {
            // This key drives isCallInMeetime: once it is true, later eligible calls open the main
            // screen directly instead of showing the confirm dialog.
            if (context != null && status != null) {
                val sp: SharedPreferences? =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                val editor: SharedPreferences.Editor = sp!!.edit()
                editor.putBoolean("key_first_call_in_meetime", status)
                @Suppress("CommitPrefEdits")
                editor.commit()
            }
        }

        /**
         * get whether is first time call in meetime or not
         *
         * @param context caller context
         * @return true if is first time call in meetime
         */
        fun getFirstCallInMeetimeStatus(context: Context?): Boolean {
            // False means the confirm dialog is still shown. The default is false for an unset key
            // or a null context.
            var status = false
            if (context != null) {
                val sp: SharedPreferences? =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                if (sp != null) {
                    status = sp.getBoolean("key_first_call_in_meetime", false)
                }
            }
            return status
        }

        /**
         * set callback for call button on click
         *
         * @param context context of StartActivityHelper
         * @param deviceData smartDevice data needs be processed
         */
        fun setCallButtonOnClick(
            context: Context?,
            deviceData: SmartDevice?,
            isVideoCall: Boolean,
            fragmentManager: FragmentManager?
        ) {
            // Builds a one-element call target from the device, or empty lists when the phone
            // number or device id is null. The target is dialed as the user's own device with
            // contact id -1 and an empty outgoing number.
            if (context == null || deviceData == null) {
                HwLog.w("HiCallUtils", "setCallButtonOnClick parameter invalid")
                return
            }
            val phoneNumList = ArrayList<String>()
            val phoneNum = deviceData.phoneNumber
            if (phoneNum != null) {
                phoneNumList.add(phoneNum)
            }
            val devComIdList = ArrayList<String>()
            val devComId = deviceData.deviceComId
            if (devComId != null) {
                devComIdList.add(devComId)
            }
            val devParam = DeviceParam(
                phoneNumList, devComIdList,
                deviceData.deviceType, isVideoCall
            )
            devParam.isMyOwnDevice = true
            devParam.outgoingNum = ""
            startHiCall(context, -1L, devParam, fragmentManager)
        }

        /**
         * set click callback for sms button
         *
         * @param context context of StartActivityHelper
         * @param deviceData smartDevice data needs be processed
         */
        fun setSmsButtonOnClick(context: Context?, deviceData: SmartDevice?) {
            // There are two paths. When the chat action resolves and featureFlag holds, a chat
            // intent goes through the child-account query with code 4005. Otherwise the board
            // message screen opens directly, after usage report 6016 keyed by device type.
            if (context == null || deviceData == null) {
                HwLog.w("HiCallUtils", "setSmsButtonOnClick parameter invalid")
                return
            }
            val meetimeIntent = Intent()
            meetimeIntent.action = "com.huawei.intent.action.MESSAGE_CHAT"
            // featureFlag is false whenever HiCarUtils.isInHiCarScreen reports true, which forces
            // the board-message path even when the chat screen exists.
            val featureFlag = EmuiFeatureManager.isSupportMessageFeature(context.getApplicationContext()) &&
                    !HiCarUtils.isInHiCarScreen(context)
            // activityExist checks the bare action intent, while the intent actually launched
            // names its component explicitly.
            if (ActivityStartHelper.activityExist(context, meetimeIntent) && featureFlag) {
                val intent = Intent()
                val meetimeComponent = ComponentName(
                    "com.huawei.meetime",
                    "com.huawei.meetime.ChatActivity"
                )
                intent.setComponent(meetimeComponent)
                intent.setAction("com.huawei.intent.action.MESSAGE_CHAT")
                intent.putExtra("extra_device_com_id", deviceData.deviceComId)
                intent.putExtra("extra_display_name", deviceData.nickName)
                intent.putExtra("extra_phone_number", deviceData.phoneNumber)
                intent.putExtra("extra_is_from", 1)
                intent.putExtra("device_type", deviceData.deviceType)
                intent.putExtra("thread_type", 50)
                // query the MeeTime child account before opening the chat
                ChildAccountHelper.getInstance().queryMeeTimeChildAccount(
                    context, SmsButtonOnClickCallBack(context, intent), 4005
                )
            } else {
                // The contacts display-order preference travels in the intent as
                // contacts_display_order.
                val prefs = ContactsPreferences(context)
                val displayOrder = prefs.getDisplayOrder()
                val boardMsgIntent = Intent()
                boardMsgIntent.putExtra("extra_deviceComId", deviceData.deviceComId)
                boardMsgIntent.putExtra("extra_display_name", deviceData.nickName)
                boardMsgIntent.putExtra(
                    "extra_device_type",
                    deviceData.deviceType
                )
                boardMsgIntent.putExtra(
                    "extra_phone_numbers",
                    deviceData.phoneNumber
                )
                boardMsgIntent.putExtra(
                    "contacts_display_order",
                    displayOrder
                )
                val deviceType = deviceData.deviceType
                MainUsageReport.sendReport(
                    6016,
                    deviceType
                )
                CaasManager.getInstance().caasInterface.startBoardMessageActivity(context, boardMsgIntent)
            }
        }

        /**
         * check whether HiCall app installed
         *
         * @param context application context
         */
        fun updateHiCallAppInstalled(context: Context?) {
            // Stores the CheckApkSignaturesUtil result for the service package and the three
            // listed strings through setHiCallAppInstalled. A null context is handed to that util
            // unchanged.
            setHiCallAppInstalled(
                CheckApkSignaturesUtil.checkApkSignatures(
                    context, "com.huawei.hwvoipservice",
                    arrayOf(
                        "3517262215D8D3008CBF888750B6418EDC4D562AC33ED6874E0D73ABA667BC3C",
                        "603AC6A57E2023E00C9C93BB539CA653DF3003EBA4E92EA1904BA4AAA5D938F0",
                        "1E3EEE2A88A6DF75FB4AF56ADC8373BB818F3CB90A4935C7821582B8CEBB694C"
                    )
                )
            )
        }

        /**
         * check whether MeeTime app installed
         *
         * @param context application context
         */
        fun updateMeeTimeAppInstalled(context: Context?) {
            // This assigns the flag directly rather than calling setMeeTimeAppInstalled, so it has
            // to repeat the propagation call: the geo-code helper must stay in step.
            mIsMeeTimeAppInstalled = CheckApkSignaturesUtil.checkApkSignatures(
                context, "com.huawei.meetime",
                arrayOf("35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B")
            )
            YellowPageMeetimeGeoCodeHelper.getInstance().setMeetimeApkChanged(mIsMeeTimeAppInstalled)
        }

        /**
         * set HiCall app installed
         *
         * @param value whether HiCall app is installed
         */
        fun setHiCallAppInstalled(value: Boolean) {
            // Only the flag changes here, unlike setMeeTimeAppInstalled, which also notifies the
            // geo-code helper.
            mIsHiCallAppInstalled = value
        }

        /**
         * set MeeTime app installed
         *
         * @param value whether MeeTime app is installed
         */
        fun setMeeTimeAppInstalled(value: Boolean) {
            // The flag is mirrored into the geo-code helper. Setting the field alone would leave
            // it out of step.
            mIsMeeTimeAppInstalled = value
            YellowPageMeetimeGeoCodeHelper.getInstance().setMeetimeApkChanged(mIsMeeTimeAppInstalled)
        }

        /**
         * is MeeTime active
         *
         * @return true if MeeTime active, otherwise return false
         */
        private fun isJumpToMeetime(): Boolean {
            // Both conditions have to hold. While the install flag has not yet been updated this
            // is false, so no call is redirected.
            return MeetimeFeatureManager.isMeetimeCutMode() && isMeeTimeAppInstalled()
        }

        /**
         * is HiCall app installed
         *
         * @return true if HiCall app installed, otherwise return false
         */
        fun isHiCallAppInstalled(): Boolean {
            return mIsHiCallAppInstalled
        }

        /**
         * Returns the cached flag without re-checking, so it can be stale until an update call
         * runs.
         */
        fun isMeeTimeAppInstalled(): Boolean {
            return mIsMeeTimeAppInstalled
        }

        /*
        * If MeeTime or HiCall is missing, shows the reinstall hint and returns true
        * */
        fun isMeeTimeRestore(context: Context?): Boolean {
            // Although it reads like a query, it launches the reinstall hint as a side effect
            // whenever it returns true. Below EMUI_SDK_INT 23 MeeTime is taken as present, so only
            // the service flag matters. Example: at level 25 with the service present and the
            // MeeTime flag false, the hint opens with is_meetime_exist false and true is returned.
            val isHiCallExist = isHiCallAppInstalled()
            val isMeeTimeExist = if (BuildF.Version.EMUI_SDK_INT >= 23) {
                isMeeTimeAppInstalled()
            } else {
                true
            }
            return if (isMeeTimeExist && isHiCallExist) {
                false
            } else {
                launchHintInstallHiCall(context, isMeeTimeExist, isHiCallExist)
                true
            }
        }

        /**
         * Opens the phone app's reinstall dialog activity by explicit class name, passing which of
         * the two packages is present as two Boolean extras. A null context does nothing.
         */
        private fun launchHintInstallHiCall(
            context: Context?,
            isMeeTimeExist: Boolean,
            isHiCallExist: Boolean
        ) {
            if (context == null) {
                return
            }
            var intent = Intent()
            intent.setPackage("com.android.phone")
            intent.setClassName("com.android.phone", "com.android.phone.ui.ReInstallCaasDialogActivity")
            intent.putExtra("is_meetime_exist", isMeeTimeExist)
            intent.putExtra("is_voip_service_exist", isHiCallExist)
            // start reinstall caas activity if uninstall meetime or hicall.
            ActivityStartHelper.startActivity(context, intent)
        }

        /**
         * start meetime install activity
         */
        fun startMeetimeInstallActivity(context: Context?, isInstalling: Boolean) {
            // Targets a class in this app's own package through setClassName(context, ...) and
            // passes isInstalling as is_ota_boot_meetime_installing.
            if (context == null) {
                HwLog.w("HiCallUtils", false, "startMeetimeInstallActivity context is null")
                return
            }
            var intent = Intent()
            intent.setClassName(context, "com.android.contacts.hap.hicall.MeetimeInstallActivity")
            intent.putExtra("is_ota_boot_meetime_installing", isInstalling)
            ActivityStartHelper.startActivity(context, intent)
        }

        /**
         * Jump AppGallery the MeeTime detail page, if MeeTime is not install
         */
        fun jumpAppGalleryMeeTimePage(context: Context?): Boolean {
            // Returns ActivityStartHelper's result, and false for a null context. The package
            // extra names the app whose detail page is requested.
            if (context == null) {
                HwLog.w("HiCallUtils", false, "startMeetimeInstallActivity context is null")
                return false
            }
            // to AppGallery
            val intent = Intent("com.huawei.appmarket.intent.action.AppDetail")
            intent.setPackage("com.huawei.appmarket")
            intent.putExtra("APP_PACKAGENAME", "com.huawei.meetime")
            return ActivityStartHelper.startActivity(context, intent)
        }

        /**
         * start meetime search activity
         *
         * @param context activity that jump from
         * @param searchString search string
         */
        fun startMeetimeSearchActivity(context: Context?, searchString: String?) {
            // Null or empty search text does nothing and sends no usage report. The toast id and
            // duration extras travel with the search string to startMainActivity.
            if (context == null || TextUtils.isEmpty(searchString)) {
                return
            }
            var intent = Intent()
            intent.putExtra("search", searchString)
            intent.putExtra("toast_id", R.string.quickcontact_missing_app_Toast)
            intent.putExtra("toast_duration", Toast.LENGTH_SHORT)
            CaasManager.getInstance().caasInterface.startMainActivity(context, intent)
            MainUsageReport.report(6024)
        }

        /**
         * start meetime contact detail activity
         *
         * @param context activity that jump from
         * @param lookupUri uri of contact that need display
         */
        fun startMeetimeContactDetailActivity(context: Context?, lookupUri: Uri?) {
            // setClassName repeats the package set just before and makes the intent explicit.
            // Assigning flags replaces any previous value, leaving CLEAR_TOP as the only flag.
            if (context == null || lookupUri == null) {
                return
            }
            var intent = Intent(
                Intent.ACTION_VIEW,
                lookupUri
            )
            intent.setPackage("com.huawei.meetime")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.setClassName(
                "com.huawei.meetime",
                "com.huawei.hicontacts.activities.ContactDetailActivity"
            )
            ActivityStartHelper.startActivityWithToast(context, intent)
        }

        /**
         * start meetime main activity
         *
         * @param context activity that jump from
         */
        fun startMeetimeMainActivity(context: Context?) {
            // Tab 1 here, tab 0 in getNewIntent and tab 3 in startMeeTimeSpaceTab; the receiving
            // screen interprets the number.
            if (context == null) {
                return
            }
            var intent = Intent()
            intent.putExtra("extra_meetime_tab", 1)
            intent.putExtra("toast_id", R.string.quickcontact_missing_app_Toast)
            intent.putExtra("toast_duration", Toast.LENGTH_SHORT)
            CaasManager.getInstance().caasInterface.startMainActivity(context, intent)
        }

        /**
         * start meetime main activity to space page
         *
         * @param context activity that jump from
         */
        fun startMeeTimeSpaceTab(context: Context?) {
            // Unlike startMeetimeMainActivity, this sets FLAG_ACTIVITY_NEW_TASK together with
            // CLEAR_TOP, so a non-activity context can start it.
            if (context == null) {
                return
            }
            var intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("extra_meetime_tab", 3)
            intent.putExtra("toast_id", R.string.quickcontact_missing_app_Toast)
            intent.putExtra("toast_duration", Toast.LENGTH_SHORT)
            CaasManager.getInstance().caasInterface.startMainActivity(context, intent)
        }

        /**
         * get meetime app icon
         *
         * @param context activity that jump from
         */
        @Synchronized
        fun getMeetimeIcon(context: Context?): Drawable? {
            // A failed package lookup is swallowed and yields null, as does a null context, so
            // callers need their own fallback icon.
            if (context == null) {
                return null
            }
            var applicationInfo: ApplicationInfo? = null
            var manager: PackageManager? = null
            try {
                applicationInfo = context.packageManager
                    ?.getApplicationInfo("com.huawei.meetime", 0)
                manager = context.packageManager
            } catch (e: PackageManager.NameNotFoundException) {
                // ignore exception
            }
            return if (manager != null && applicationInfo != null) {
                manager.getApplicationIcon(applicationInfo)
            } else {
                null
            }
        }

        /**
         * check the feature HiCall has been used
         *
         * @param context activity that jump from
         * @return true if hicall has been used, otherwise return false
         */
        fun isHicallFeatureUsed(context: Context?): Boolean {
            // Reads the system setting hicall_usage_state, where only 1 counts as used. A missing
            // setting reads as 0.
            if (context == null) {
                return false
            }
            return Settings.System.getInt(
                context.contentResolver,
                "hicall_usage_state", 0
            ) == 1
        }

        /**
         * get account photo
         *
         * @param context caller context
         * @return account's photo with String
         */
        fun getAccountPhoto(context: Context?): String {
            // Returns the string saved by saveAccountPhoto, or an empty string when nothing is
            // stored or the context or preferences are missing.
            var photo = ""
            if (context != null) {
                val pref: SharedPreferences? =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                if (pref != null) {
                    photo = pref.getString("key_account_photo", "") ?: ""
                }
            }
            return photo
        }

        /**
         * reset the given login status and notify the change
         *
         * @param hiCallStatus value object to reset
         */
        fun cleanHiCallStatus(hiCallStatus: LoginStatus?) {
            // Resets enable, registration, number, nick name, photo and privacy, sets the message
            // feature back to its on default, then notifies through AutoRegisterUtils. The login,
            // account, background, manual and country fields keep their values.
            if (hiCallStatus == null) {
                return
            }
            hiCallStatus.isHiCallEnable = false
            hiCallStatus.isHiCallRegistered = false
            hiCallStatus.registerNumber = ""
            hiCallStatus.nickName = ""
            hiCallStatus.photo = null
            hiCallStatus.isPrivacyAgree = false
            hiCallStatus.isMessageFeatureEnable = true
            AutoRegisterUtils.notifyHiCallStatusChange()
            HwLog.w("HiCallUtils", "cleanHiCallStatus")
        }

        /**
         * Types 3 and 4, the pair getDeviceName labels with the voice-box string, count as
         * voice-only.
         */
        fun isOnlyVoiceSupport(deviceType: Int): Boolean {
            return when (deviceType) {
                3, 4 -> true
                else -> false
            }
        }

        /**
         * query the HiCall devices of a phone number, the result is sent to the handler
         *
         * @param context context
         * @param phoneNumber phone number to query
         * @param handler handler receiving the result
         */
        fun queryHiCallDevice(context: Context?, phoneNumber: String?, handler: Handler?) {
            // Wraps the handler in a Messenger so the device service can reply to it, and sends
            // the single number as a one-element list. Any null argument aborts with no reply.
            if (context == null || phoneNumber == null || handler == null) {
                return
            }
            val intent = Intent("com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER")
            val numberArrayList = ArrayList<String>()
            numberArrayList.add(phoneNumber)
            val messenger = Messenger(handler)
            intent.putStringArrayListExtra("extra_phone_number_list", numberArrayList)
            intent.putExtra("extra_client_messenger", messenger)
            CaasManager.getInstance().caasInterface.startDeviceManagerService(intent)
        }

        /**
         * True whenever getOhosMeeTimeFilePath finds a matching path. False when the lookup fails
         * or finds none.
         */
        fun isOhosMeeTimeRemoved(): Boolean {
            return !TextUtils.isEmpty(getOhosMeeTimeFilePath())
        }
    }

    /**
     * DeviceParam class
     *
     * @property numberList list of numbers
     * @property devComIdList list of devComId of device
     * @property deviceType type of device
     * @property isVideoCall is video call or not
     */
    class DeviceParam constructor(
        val numberList: List<String>,
        val devComIdList: List<String>,
        val deviceType: Int,
        val isVideoCall: Boolean
    ) {
        /**
         * These mutable fields are set after construction and are left out of equals, hashCode and
         * toString.
         */
        var countryIso: String = ""
        var outgoingNum: String? = ""
        var isMyOwnDevice: Boolean = false
        var name: String? = null
        var geoCode: String? = null
        /**
         * Two params with the same numbers, device ids, type and video flag are equal even when
         * outgoingNum, name, countryIso or geoCode differ. The lists compare by content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeviceParam) return false
            if (numberList != other.numberList) return false
            if (devComIdList != other.devComIdList) return false
            if (deviceType != other.deviceType) return false
            if (isVideoCall != other.isVideoCall) return false
            return true
        }

        /**
         * Folds the four constructor values with the usual 31 multiplier, so it stays consistent
         * with equals. The last step adds 1 for video and 0 for voice.
         */
        override fun hashCode(): Int {
            var result = numberList.hashCode()
            result = 31 * result + devComIdList.hashCode()
            result = 31 * result + deviceType
            result = 31 * result + if (isVideoCall) 1 else 0
            return result
        }

        override fun toString(): String {
            return "DeviceParam(numberList=$numberList, devComIdList=$devComIdList, " +
                    "deviceType=$deviceType, isVideoCall=$isVideoCall)"
        }
    }

    /**
     * CursorParam
     *
     * @property begin cursor begin from
     * @property end cursor end to ...
     */
    class CursorParam constructor(
        val begin: Int,
        val end: Int
    ) {
        /**
         * Value equality on begin and end only.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CursorParam) return false

            if (begin != other.begin) return false
            if (end != other.end) return false

            return true
        }

        /**
         * Example: begin 2 and end 5 give 31 * 2 + 5 = 67.
         */
        override fun hashCode(): Int {
            var result = begin
            result = 31 * result + end
            return result
        }

        override fun toString(): String {
            return "CursorParam(begin=$begin, end=$end)"
        }
    }

    /**
     * HighLightParam
     *
     * @property target target to high light
     * @property input input data
     */
    class HighLightParam constructor(
        val target: String?,
        val input: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HighLightParam) return false

            if (target != other.target) return false
            if (input != other.input) return false

            return true
        }

        override fun hashCode(): Int {
            // Null fields hash as 0, so a param with both fields null hashes to 0.
            var result = target?.hashCode() ?: 0
            result = 31 * result + (input?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "HighLightParam(target=$target, input=$input)"
        }
    }

    /**
     * SpanEndParam
     *
     * @property tempStart start position
     * @property index index
     * @property keyLength key length
     */
    class SpanEndParam constructor(
        val tempStart: Int,
        val index: Int,
        val keyLength: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SpanEndParam) return false

            if (tempStart != other.tempStart) return false
            if (index != other.index) return false
            if (keyLength != other.keyLength) return false

            return true
        }

        override fun hashCode(): Int {
            // Example: tempStart 1, index 2 and keyLength 3 give (31 * 1 + 2) * 31 + 3 = 1026.
            var result = tempStart
            result = 31 * result + index
            result = 31 * result + keyLength
            return result
        }

        override fun toString(): String {
            return "SpanEndParam(tempStart=$tempStart, index=$index, keyLength=$keyLength)"
        }
    }

    /**
     * RecentCallParam
     *
     * @property name name
     * @property number number
     * @property countryIso country iso
     * @property comId com id
     * @property outgoingNum outgoing num
     */
    class RecentCallParam constructor(
        val name: String?,
        val number: String?,
        val countryIso: String,
        val comId: String?,
        val outgoingNum: String
    ) {
        /**
         * All five fields take part in equality. countryIso and outgoingNum are non-null and
         * hashed directly, while the others fall back to 0 when null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecentCallParam) return false

            if (name != other.name) return false
            if (number != other.number) return false
            if (countryIso != other.countryIso) return false
            if (comId != other.comId) return false
            if (outgoingNum != other.outgoingNum) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (number?.hashCode() ?: 0)
            result = 31 * result + countryIso.hashCode()
            result = 31 * result + (comId?.hashCode() ?: 0)
            result = 31 * result + outgoingNum.hashCode()
            return result
        }

        override fun toString(): String {
            return "RecentCallParam(name=$name, number=$number, countryIso=$countryIso, comId=$comId, outgoingNum=$outgoingNum)"
        }
    }

    /**
     * Listeners of one smart-search row, joined here from the dial pad's copy of this class.
     */
    class SearchItemListenerParam(
        val primaryActionListener: View.OnClickListener?,
        val secondaryActionListener: View.OnClickListener?,
        val hiCallActionListener: View.OnClickListener?,
        val hiCallVoiceActionListener: View.OnClickListener?
    ) {
        /**
         * Listeners compare with ==, which for listener objects without their own equals means
         * identity. Equal params therefore hold the same listener instances.
         */
        override fun equals(other: Any?): Boolean {
            return this === other ||
                    other is SearchItemListenerParam &&
                    primaryActionListener == other.primaryActionListener &&
                    secondaryActionListener == other.secondaryActionListener &&
                    hiCallActionListener == other.hiCallActionListener &&
                    hiCallVoiceActionListener == other.hiCallVoiceActionListener
        }

        /**
         * Consistent with equals: each listener's hashCode, or 0 for null, folded with 31.
         */
        override fun hashCode(): Int {
            var result = primaryActionListener?.hashCode() ?: 0
            result = 31 * result + (secondaryActionListener?.hashCode() ?: 0)
            result = 31 * result + (hiCallActionListener?.hashCode() ?: 0)
            result = 31 * result + (hiCallVoiceActionListener?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SearchItemListenerParam(primaryActionListener=$primaryActionListener," +
                    " secondaryActionListener=$secondaryActionListener," +
                    " hiCallActionListener=$hiCallActionListener," +
                    " hiCallVoiceActionListener=$hiCallVoiceActionListener)"
        }
    }
}
