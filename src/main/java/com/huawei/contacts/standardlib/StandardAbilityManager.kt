/*
 * Answers, once per process, whether the device can place calls, send SMS, use custom number
 * features and show split screen, and whether a given package is installed and enabled. Each
 * answer is read from system properties, TelephonyManager, Settings.System or a device-size check
 * and cached in a companion field. The is/get methods load their flag lazily on first use, and the
 * init methods force a reload. Setters override cached values without touching Settings.
 */
package com.huawei.contacts.standardlib

import android.content.Context
import android.content.pm.PackageManager
import android.os.UserManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.huawei.contacts.standardlib.hwsdk.BuildF
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF
import com.huawei.contacts.standardlib.hwsdk.UserManagerF

class StandardAbilityManager {
    companion object {

        /**
         * Each IS_ flag has three states: -1 means not loaded yet, 1 means true and 2 means false,
         * so one comparison with -1 decides whether to load.
         */
        private var IS_VOICE_CAPABLE = -1
        private var IS_SMS_CAPABLE = -1

        private var IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED = -1
        /**
         * Holds the raw Settings.System string last read for hw_CustomNumberRelevance; it can be
         * null when the key is absent, which counts as disabled.
         */
        private var sCustomNumberRelevanceFeatureFlag: String? = ""

        private var IS_CUSTOM_NUMBER_SEARCHE_ENABLE = -1
        private var sCustomNumberPrefix: String? = ""

        private var IS_CUSTOM_NUMBER_RELEVANCE_PREFIX_ENABLED = -1
        private var sCustomNumberLength: String? = ""

        private var IS_CUSTOM_NUMBER_RELEVANCE_LENGTH = -1

        private var IS_NEED_SPLIT_SCREEN = -1

        /**
         * Evaluated once when the companion is first touched; the comparison ignores case, so "cn"
         * or "Cn" also give true, and an unset property gives false.
         */
        val isChinaArea = "CN".equals(
                SystemPropertiesF.get("ro.product.locale.region", ""), ignoreCase = true)
        private val isSupportMultiUsers = UserManager.supportsMultipleUsers()
        /**
         * True on devices without multi-user support; otherwise the answer depends on
         * UserManagerF.isOwnerUser().
         */
        val isCurrentUserOwner = !isSupportMultiUsers || UserManagerF.isOwnerUser()
        private val isProductCustFeatureEnabled = SystemPropertiesF.getBoolean("contact.config.prod_cust.enable", true)
        private val isSupportMultSub = SystemPropertiesF.getBoolean("persist.test.sub.huaweidesign", false)
        private val isEmuiVersionEqualOrGreaterThan9_1 =
                BuildF.VERSION.EMUI_SDK_INT >= 19
        /**
         * True when EMUI_SDK_INT is at least 21, and also true whenever the
         * persist.test.sub.huaweidesign property is false, whatever the SDK level.
         */
        val isEmuiVersionEqualOrGreaterThanQ =
                (BuildF.VERSION.EMUI_SDK_INT >=
                        21) || !isSupportMultSub

        var baseContext: Context? = null

        /**
         * A null context still stores a result: isVoiceCapable returns false, so the flag becomes
         * 2 and stays so until initSystemVoiceCapableFlag is called again.
         */
        fun isSystemVoiceCapable(context: Context?): Boolean {
            if (IS_VOICE_CAPABLE == -1) {
                initSystemVoiceCapableFlag(context)
            }
            return IS_VOICE_CAPABLE == 1
        }

        fun initSystemVoiceCapableFlag(context: Context?) {
            IS_VOICE_CAPABLE = if (isVoiceCapable(context)) {
                1
            } else {
                2
            }
        }

        private fun isVoiceCapable(context: Context?): Boolean {
            // The safe cast yields null when the context is null or the service is not a
            // TelephonyManager, and the elvis operator turns that into false.
            val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            return telephonyManager?.isVoiceCapable ?: false
        }

        fun initSystemSMSCapableFlag(context: Context?) {
            IS_SMS_CAPABLE = if (isSmsCapable(context)) {
                1
            } else {
                2
            }
        }

        fun isSystemSMSCapable(context: Context?): Boolean {
            if (IS_SMS_CAPABLE == -1) {
                initSystemSMSCapableFlag(context)
            }
            return IS_SMS_CAPABLE == 1
        }

        private fun isSmsCapable(context: Context?): Boolean {
            val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            return telephonyManager?.isSmsCapable ?: false
        }

        /**
         * With a null context nothing changes, so the flag keeps its previous value; a null or
         * empty setting gives 2.
         */
        fun loadCustomNumberRelevanceFeatureFlag(context: Context?) {
            if (context != null) {
                sCustomNumberRelevanceFeatureFlag = Settings.System.getString(
                        context.contentResolver, "hw_CustomNumberRelevance")
                IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED = if (TextUtils.isEmpty(
                                sCustomNumberRelevanceFeatureFlag)) {
                    2
                } else {
                    1
                }
            }
        }

        /**
         * Unlike the voice and SMS checks, a null context returns false without caching anything,
         * so a later call with a context still loads the setting.
         */
        fun isSupportCustomNumberRelevance(context: Context?): Boolean {
            if (context != null) {
                if (IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED == -1) {
                    loadCustomNumberRelevanceFeatureFlag(context)
                }
                return IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED == 1
            }
            return false
        }

        val customNumberRelevanceFeatureFlag: String?
            get() = sCustomNumberRelevanceFeatureFlag

        fun initCustomNumberSearchEnabled(context: Context?) {
            if (context != null) {
                IS_CUSTOM_NUMBER_SEARCHE_ENABLE = if ("true" == Settings.System.getString(
                                context.contentResolver, "enable_CustomNumberRelevance")) {
                    1
                } else {
                    2
                }
            }
        }

        /**
         * Writes the flag directly, so later isCustomNumberSearchEnabled calls skip reading
         * enable_CustomNumberRelevance.
         */
        fun setCustomNumberSearchEnabled(value: Boolean) {
            IS_CUSTOM_NUMBER_SEARCHE_ENABLE = if (value) {
                1
            } else {
                2
            }
        }

        fun isCustomNumberSearchEnabled(context: Context?): Boolean {
            if (context != null) {
                if (IS_CUSTOM_NUMBER_SEARCHE_ENABLE == -1) {
                    initCustomNumberSearchEnabled(context)
                }
                return IS_CUSTOM_NUMBER_SEARCHE_ENABLE == 1
            }
            return false
        }

        fun setCustomNumberPrefix(value: String?) {
            sCustomNumberPrefix = value
        }

        /**
         * With a null context the flag stays -1 and the current sCustomNumberPrefix is returned. A
         * value stored by setCustomNumberPrefix lasts only until the first call with a context
         * while the flag is -1, because the load overwrites it with the Settings value.
         */
        fun getCustomNumberPrefix(context: Context?): String? {
            if (IS_CUSTOM_NUMBER_RELEVANCE_PREFIX_ENABLED == -1) {
                initCustomNumberPrefix(context)
            }
            return sCustomNumberPrefix
        }

        fun initCustomNumberPrefix(context: Context?) {
            if (context != null) {
                sCustomNumberPrefix = Settings.System.getString(context.contentResolver,
                        "enable_CustomNumberPrefixList")
                IS_CUSTOM_NUMBER_RELEVANCE_PREFIX_ENABLED = if (
                        TextUtils.isEmpty(sCustomNumberPrefix)) {
                    2
                } else {
                    1
                }
            }
        }

        fun setCustomNumberLength(value: String?) {
            sCustomNumberLength = value
        }

        /**
         * Follows the same load-once rule as getCustomNumberPrefix, using
         * enable_CustomNumberLength and its own flag.
         */
        fun getCustomNumberLength(context: Context?): String? {
            if (IS_CUSTOM_NUMBER_RELEVANCE_LENGTH == -1) {
                initCustomNumberLength(context)
            }
            return sCustomNumberLength
        }

        fun initCustomNumberLength(context: Context?) {
            if (context != null) {
                sCustomNumberLength = Settings.System.getString(context.contentResolver,
                        "enable_CustomNumberLength")
                IS_CUSTOM_NUMBER_RELEVANCE_LENGTH = if (TextUtils.isEmpty(sCustomNumberLength)) {
                    2
                } else {
                    1
                }
            }
        }

        /**
         * The property wins first; otherwise the size threshold decides, for example a size of 8.0
         * gives 1 and 7.9 gives 2.
         */
        fun initNeedSplitScreenFlag(context: Context?) {
            val isConfigEnableSplitScreen = SystemPropertiesF
                    .getBoolean("ro.config.enable_split", false)
            IS_NEED_SPLIT_SCREEN = if (isConfigEnableSplitScreen) {
                1
            } else if (ContactSplitUtils.calculateDeviceSize(context) >= 8.0) {
                1
            } else {
                2
            }
        }

        fun isNeedSplitScreen(context: Context?): Boolean {
            if (IS_NEED_SPLIT_SCREEN == -1) {
                initNeedSplitScreenFlag(context)
            }
            return IS_NEED_SPLIT_SCREEN == 1
        }

        /**
         * 此函数用于判断该apk在系统中是否装了
         * @param context
         * @param packageName
         * @return true--表示apk在系统中已经装了，false--表示apk在系统中没有安装
         */
        fun checkApkExist(context: Context?, packageName: String?): Boolean {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false
            }
            try {
                val packageManager = context.packageManager
                // getApplicationInfo throws NameNotFoundException for a missing package, which is
                // caught below as false. An installed package counts only in the default or
                // enabled state, so any disabled state also gives false.
                packageManager.getApplicationInfo(packageName!!, 0)
                val settingState = packageManager.getApplicationEnabledSetting(packageName!!)
                return (settingState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || settingState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
        }

        fun init(context: Context) {
            this.baseContext = context
        }
    }
}
