/*
 * Gathers the helpers for placing HiCall calls and for labelling contact devices. Each startHiCall
 * overload first passes checkHiCallStatus, which can open an install, reinstall, bind-number or
 * error-dialog screen instead. If the check passes, the call intent is either built by
 * getHiCallIntentProvider from a DeviceParam or taken as given. It is then routed to
 * PlaceCallActivity when running inside the meetime app, or to CaasManager placeCall otherwise.
 * The two companion install flags default to false and are read by these checks, so they must be
 * set before any call is started.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall

import android.content.Context
import android.content.Intent
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.text.TextUtils
import android.view.View

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

import com.huawei.contacts.dialpadfeature.R
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppContacts
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppMeeTime
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.BuildF
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper
import com.huawei.contacts.dialpadfeature.dialpad.util.CallUtil
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentHelper
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.contacts.standardlib.hicall.model.LoginStatus
import com.huawei.meetime.api.CaasManager

import java.util.Locale

/**
 * Has no state of its own; it only holds two nested value types and a companion object whose
 * helpers are called without an instance.
 */
class HiCallUtils {

    /**
     * Bundles four optional click listeners. Two instances are equal only when every slot holds
     * equal listeners or both are null.
     */
    class SearchItemListenerParam(
        val primaryActionListener: View.OnClickListener?,
        val secondaryActionListener: View.OnClickListener?,
        val hiCallActionListener: View.OnClickListener?,
        val hiCallVoiceActionListener: View.OnClickListener?
    ) {
        override fun equals(other: Any?): Boolean {
            return this === other ||
                    other is SearchItemListenerParam &&
                    primaryActionListener == other.primaryActionListener &&
                    secondaryActionListener == other.secondaryActionListener &&
                    hiCallActionListener == other.hiCallActionListener &&
                    hiCallVoiceActionListener == other.hiCallVoiceActionListener
        }

        /**
         * Combines the slot hashes with the usual multiplier of 31, with null counting as 0, so an
         * instance with all four slots null hashes to 0.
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

    /**
     * The first entry of numberList is the number dialled, and both lists are also attached as
     * extras. equals and hashCode use only the four constructor values, so instances that differ
     * only in isMyOwnDevice, geoCode or outgoingNum are equal and hash alike.
     */
    class DeviceParam(
        val numberList: List<String>,
        val devComIdList: List<String>,
        val deviceType: Int,
        val isVideoCall: Boolean) {

        /**
         * When true, the intent provider adds extra_is_my_own_device.
         */
        var isMyOwnDevice = false

        /**
         * Copied into the video_alarm_geocode extra only when non-null.
         */
        var geoCode: String? = null

        /**
         * Starts empty and is sent as extra_caller_phone_number only when it is non-empty and the
         * message feature is supported.
         */
        var outgoingNum: String? = ""

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeviceParam) {
                return false
            }

            return numberList == other.numberList &&
                    devComIdList == other.devComIdList &&
                    deviceType == other.deviceType &&
                    isVideoCall == other.isVideoCall
        }

        override fun hashCode(): Int {
            var result = numberList.hashCode()
            result = 31 * result + devComIdList.hashCode()
            result = 31 * result + deviceType
            // The Boolean adds 1 for true and 0 for false.
            result = 31 * result + if (isVideoCall) 1 else 0
            return result
        }

        override fun toString(): String {
            return "DeviceParam(numberList=$numberList," +
                    " devComIdList=$devComIdList, deviceType=$deviceType, isVideoCall=$isVideoCall)"
        }
    }

    companion object {

        /**
         * Fixed tag under which the error dialog is added to the fragment manager.
         */
        private const val HICALL_CHECK_DIALOG_TAG = "HiCallCheckDialog"

        private const val TAG = "HiCallUtils"

        /**
         * Read by checkHiCallStatus, isMeeTimeRestore and isJumpToMeetime. While it is false, the
         * app is treated as absent.
         */
        var isMeeTimeAppInstalled = false

        /**
         * Read only by isMeeTimeRestore. While it is false, every call to that method launches the
         * reinstall hint and returns true.
         */
        var isHiCallAppInstalled = false


        /**
         * 检查设备和HiCall状态，如果正常返回true
         *
         * @param context Context
         * @param fragmentManager FragmentManager
         * @return Boolean
         */
        fun checkHiCallStatus(context: Context,
                fragmentManager: FragmentManager?): Boolean {
            // if meetime is enabled and meetime apk is not installed, start meetime install activity.
            if (isCurrentAppContacts(context)
                && MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()
                && !isMeeTimeAppInstalled) {
                // Installing takes precedence over every other check, and no dialog is shown in
                // this case.
                startMeetimeInstallActivity(context)
                return false
            }

            // isMeeTimeRestore launches the reinstall hint as a side effect, so it only runs
            // inside contacts and only after the install check has passed.
            if (isCurrentAppContacts(context) && isMeeTimeRestore(context)) {
                return false
            }

            // Each branch that falls through to the dialog assigns this value; the usable branch
            // returns before it is needed.
            var errorCause: String
            // Connectivity is tested first, so an offline user sees NetWorkDisable even when also
            // logged out.
            if (!CommonUtilMethods.checkConnectivityStatus(context)) {
                errorCause = "NetWorkDisable"
            } else if (isCurrentAppContacts(context)
                    && !LoginStatus.getInstance().isHwAccountLogin()) {
                errorCause = "HwAccountUnLogin"
            } else if (isMeetimeCanBeUsed(context)) {
                // hicall switch is open and account is logined, continue to check register status

                // when hicall is registered but no number is obtained, jump to bind phone number page
                if (LoginStatus.getInstance().isHiCallRegistered()
                        && TextUtils.isEmpty(LoginStatus.getInstance().registerNumber)) {
                    // A registered account with an empty register number goes to the bind-number
                    // page instead of showing a dialog.
                    AutoRegisterUtils.startBindPhoneNumberActivity(context)
                    return false
                }
                return true
            } else {
                errorCause = "HiCallDisable"
            }

            // With a null fragment manager, a failure only returns false and shows nothing.
            fragmentManager?.let {
                val showDialog = HiCallCheckDialog.newInstance(errorCause)
                // The dialog gets the result of isJumpToMeetime through setIsJumpToMeetime.
                showDialog.setIsJumpToMeetime(isJumpToMeetime(context))
                showDialog.show(it, HICALL_CHECK_DIALOG_TAG)
            }
            return false
        }

        /**
         * 判断当前是否可以使用meetime外呼(要根据当前是在contacts还是meetime内)
         *
         * @param context Context
         * @return Boolean
         */
        fun isMeetimeCanBeUsed(context: Context?): Boolean {
            // Inside contacts, on a device with login-status support, HiCall must be both enabled
            // and logged in. A null context, or any other case, needs only the enabled state. For
            // example, enabled but not logged in gives false in the first case and true in the
            // second.
            if (context != null && isCurrentAppContacts(context) && EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                return LoginStatus.getInstance().isHiCallEnable()
                        && LoginStatus.getInstance().isMeetimeLogin()
            } else {
                return LoginStatus.getInstance().isHiCallEnable()
            }
        }

        /**
         * 当HiCall或MeeTime应用缺失时提示重新安装，需要提示时返回true
         *
         * @param context Context
         * @return Boolean
         */
        fun isMeeTimeRestore(context: Context?): Boolean {
            // Meetime starts as present and is only replaced by the install flag on SDK level 23
            // or higher when meetime is preset. Below level 23, only the HiCall flag decides.
            val isHiCallExist = isHiCallAppInstalled
            var isMeeTimeExist = true
            if (BuildF.VERSION.EMUI_SDK_INT >= 23) {
                val needRestoreMeetime = EmuiFeatureManager.isPreSetMeetime(context)
                if (needRestoreMeetime) {
                    isMeeTimeExist = isMeeTimeAppInstalled
                }
            }
            // Missing either app triggers the hint, and both flags are passed so the hint knows
            // which app is absent.
            if (!isMeeTimeExist || !isHiCallExist) {
                launchHintInstallHiCall(context, isMeeTimeExist, isHiCallExist)
                return true
            }
            return false
        }

        /**
         * 启动电话应用中的重新安装提示界面
         */
        private fun launchHintInstallHiCall(context: Context?, isMeeTimeExist: Boolean, isHiCallExist: Boolean) {
            // With a null context nothing is launched, yet isMeeTimeRestore still returns true.
            if (context != null) {
                val intent = Intent().apply {
                    setPackage("com.android.phone")
                    // Targets the reinstall dialog activity of the com.android.phone package by
                    // explicit component.
                    setClassName("com.android.phone", "com.android.phone.ui.ReInstallCaasDialogActivity")
                    putExtra("is_meetime_exist", isMeeTimeExist)
                    putExtra("is_voip_service_exist", isHiCallExist)
                }
                ActivityStartHelper.startActivity(context, intent)
            }
        }

        /**
         * checkHiCallStatus状态为不打开hicall应用时，而此时hicall应用未安装，针对分版本是否跳转到meetime，
         * 此方法用于checkHiCallStatus不打开hicall时，针对分版本是否跳转的判断
         *
         * @param context Context
         * @return Boolean
         */
        private fun isJumpToMeetime(context: Context): Boolean {
            // True only in cut mode with the app installed.
            val isMeeTimeCutMode = MeetimeFeatureManager.isMeetimeCutMode()
            return isMeeTimeCutMode && isMeeTimeAppInstalled
        }

        /**
         * 发起HiCall外呼（号码和设备在通讯录中存储）
         *
         * @param context Context
         * @param contactId contact Id
         * @param devParam DeviceParam设备参数
         * @param fragmentManager FragmentManager
         */
        fun startHiCall(context: Context, contactId: Long,
                devParam: DeviceParam, fragmentManager: FragmentManager?) {
            // This entry log is written only when the flow flag is on.
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "startHiCall 1")
            }
            // The check may already have opened another screen or a dialog; returning here means
            // no call is placed.
            if (!checkHiCallStatus(context, fragmentManager)) {
                HwLog.w(TAG, "startHiCall 1 checkHiCallStatus failed")
                return
            }
            HwLog.i(TAG, false, "startHiCall deviceType:${devParam.deviceType}")
            // The provider reads devParam only when getIntent runs, so it needs the context passed
            // here.
            val intentProvider = getHiCallIntentProvider(contactId, devParam)
            val callIntent = intentProvider.getIntent(context)
            // Inside the meetime app, the call goes through its PlaceCallActivity; otherwise it is
            // handed to CaasManager.
            if (isCurrentAppMeeTime(context)) {
                startHiCallViaMeeTime(context, callIntent)
            } else {
                val caasManager = CaasManager.getInstance()
                caasManager.caasInterface.placeCall(context, callIntent)
            }
        }

        /**
         * 通过intent发起HiCall外呼（号码和设备ID在intent中存储）
         *
         * @param context Context
         * @param callIntent the intent of mechanic call
         * @param fragmentManager FragmentManager
         */
        fun startHiCall(context: Context, callIntent: Intent, fragmentManager: FragmentManager?) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "startHiCall 2")
            }
            if (!checkHiCallStatus(context, fragmentManager)) {
                HwLog.w(TAG, "startHiCall 2 checkHiCallStatus failed")
                return
            }
            // Defaults to 2 when the extra is absent; here the value is used only for logging.
            val deviceType = IntentHelper.getIntExtra(callIntent, "extra_device_type", 2)
            HwLog.i(TAG, false, "startHiCall deviceType:$deviceType")
            // Changes the caller's intent in place, removing the caller number when the message
            // feature is unsupported, which matches the provider adding it only when supported.
            if (!MeetimeFeatureManager.isSupportMessageFeature(context)) {
                callIntent.removeExtra("extra_caller_phone_number")
            }
            if (isCurrentAppMeeTime(context)) {
                startHiCallViaMeeTime(context, callIntent)
            } else {
                val caasManager = CaasManager.getInstance()
                caasManager.caasInterface.placeCall(context, callIntent)
            }

        }

        /**
         * Wraps the original intent as the call_intent extra of an explicit PLACE_CALL intent.
         */
        private fun startHiCallViaMeeTime(context: Context, callIntent: Intent) {
            HwLog.i(TAG, "startHiCallViaMeeTime")
            val intent = Intent("com.huawei.meetime.PLACE_CALL").apply {
                putExtra("call_intent", callIntent)
                setClassName("com.huawei.meetime",
                        "com.huawei.meetime.telecom.PlaceCallActivity")
            }
            val isSuccess = ActivityStartHelper.startActivity(context, intent)
            // If the activity start reports failure, the unwrapped intent is placed through
            // CallUtil.makeCall instead.
            if (!isSuccess) {
                HwLog.w(TAG, "startHiCallViaMeeTime, failed to use meetime call api")
                CallUtil.makeCall(context, callIntent)
            }
        }

        /**
         * 获取HiCall IntentProvider
         *
         * @param contactId 联系人Id：外呼需要的联系人Id，可为-1（当外呼号码不存储在通讯录中）
         * @param devParam  DeviceParam
         * @return IntentProvider
         */
        fun getHiCallIntentProvider(contactId: Long, devParam: DeviceParam): IntentProvider {
            // The anonymous provider captures contactId and devParam, so changes to the mutable
            // DeviceParam fields made before getIntent is called still take effect.
            return object : IntentProvider() {
                override fun getIntent(context: Context): Intent {
                    val resIntent = Intent()

                    // An empty number list yields a bare Intent with no action or extras.
                    if (devParam.numberList.size <= 0) {
                        return resIntent
                    }

                    // Only the first number is dialled.
                    val callIntent: Intent = CallUtil.getCallIntent(context, devParam.numberList[0], null)

                    // -1 marks a number that is not stored in contacts; any other id is sent as a
                    // string.
                    if (contactId != -1L) {
                        callIntent.putExtra("contact_id_extra", contactId.toString())
                    }
                    if (devParam.isMyOwnDevice) {
                        callIntent.putExtra("extra_is_my_own_device", true)
                    }
                    callIntent.putExtra("extra_is_hicall", true)
                    if (devParam.isVideoCall) {
                        // Video calls request a bidirectional video state.
                        callIntent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                                VideoProfile.STATE_BIDIRECTIONAL)
                    }
                    if (devParam.isMyOwnDevice) {
                        callIntent.putExtra("extra_is_my_own_device", true)
                    }
                    // 紧急报警视频
                    if (devParam.geoCode != null) {
                        callIntent.putExtra("video_alarm_geocode", devParam.geoCode)
                    }
                    // The device type travels with the intent, and startHiCall reads it back with
                    // a default of 2.
                    callIntent.putExtra("extra_device_type", devParam.deviceType)
                    // The lists are copied into ArrayLists because putStringArrayListExtra
                    // requires that type.
                    callIntent.putStringArrayListExtra("extra_phone_numbers", ArrayList(devParam.numberList))
                    callIntent.putStringArrayListExtra("extra_deviceComId", ArrayList(devParam.devComIdList))
                    // NEW_TASK lets the intent be started from a non-activity context.
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (MeetimeFeatureManager.isSupportMessageFeature(context)
                            && !TextUtils.isEmpty(devParam.outgoingNum)) {
                        callIntent.putExtra("extra_caller_phone_number", devParam.outgoingNum)
                    }
                    return callIntent
                }
            }
        }

        /**
         * 获取联系人设备名称(设备类型转换成对应字符串之后，和联系人名称是一起拼接显示的)
         *
         * @param context Context
         * @param contactsName 联系人名称
         * @param deviceType  设备类型
         * @return String
         */
        fun getContactsDeviceName(context: Context?, contactsName: String?, deviceType: Int?): String {
            // A null value for any argument gives an empty string.
            if (context == null || contactsName == null || deviceType == null) {
                return ""
            }

            val format: String
            // Pairs of types share one label. For example, type 7 or 8 selects the tv string, type
            // 9 the pad string, and 0 or 12 the other-device string.
            when (deviceType) {
                1, 2 -> format = context.getString(R.string.hicall_device_type_phone)
                3, 4 -> format = context.getString(
                        R.string.hicall_device_type_speaker)
                8, 7 -> format = context.getString(R.string.hicall_device_type_tv)
                6, 5 -> format = context.getString(
                        R.string.hicall_device_type_child_watch)
                9 -> format = context.getString(R.string.hicall_device_type_pad)
                else -> format = context.getString(R.string.hicall_device_type_other_device)
            }

            // Substitutes contactsName into the chosen resource with Locale.ROOT, so the result
            // does not depend on the device locale.
            return String.format(Locale.ROOT, format, contactsName)
        }

        /**
         * 判断设备类型是否隐私设备
         */
        fun isDevicePrivate(deviceType: Int): Boolean {
            // Type 12 counts as private here even though getContactsDeviceName labels it as other
            // device.
            return when (deviceType) {
                1, 2, 9, 12 -> true
                else -> false
            }
        }

        /**
         * 根据版本获取引导页的开通按钮
         */
        @StringRes
        fun getGuidanceButtonResId(context: Context?): Int {
            // SDK level 25 or higher uses the activate label; older levels use the enable label.
            return if (BuildF.VERSION.EMUI_SDK_INT >= 25) {
                R.string.enable_hicall_activate
            } else R.string.btn_dialog_hicall_enable
        }

        fun startMeetimeInstallActivity(context: Context?) {
            if (context == null) {
                HwLog.w(TAG, false, "startMeetimeInstallActivity context is null")
                return
            }
            val intent = Intent()
            // The class name is resolved in the calling context's own package, so that activity
            // must exist there.
            intent.setClassName(context, "com.android.contacts.hap.hicall.MeetimeInstallActivity")
            ActivityStartHelper.startActivity(context, intent)
        }
    }

}
