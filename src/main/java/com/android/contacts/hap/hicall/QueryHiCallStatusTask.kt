/*
 * Loads HiCall login status off the caller's thread, using static flags on LoginStatus shared by
 * every task so each query runs only until its flag is set. The full status and privacy query runs
 * when HiCall or the Meetime detail page is enabled and initStatus is still false; otherwise only
 * the registered status may be loaded, once. Every path then signals the optional completion
 * message and binds the geocode service.
 */
package com.android.contacts.hap.hicall

import android.content.Context
import android.os.Message
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.util.HwLog
import com.huawei.Caas.CaasUtils
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeGeoCodeHelper
import com.huawei.contacts.standardlib.hicall.model.LoginStatus

/**
 * hicall status init task
 */
internal class QueryHiCallStatusTask(
    private val context: Context,
    private val hiCallStatus: LoginStatus,
    private val onCompleteMessage: Message?,
) : Runnable {

    override fun run() {
        if ((!EmuiFeatureManager.isSupportHiCall() && !CaasUtils.DETAIL_PAGE_SHOW_MEETIME) || LoginStatus.initStatus) {
            // Even with initStatus already true, an unsupported device still loads its registered
            // status once if that was never done.
            if (!EmuiFeatureManager.isSupportHiCall() && !LoginStatus.initRegisteredStatus) {
                HiCallUtils.getHiCallRegisteredStatus(context, hiCallStatus)
                LoginStatus.initRegisteredStatus = true
            } else {
                HwLog.i("HiCallUtils", "LoginStatus initialized.")
            }
        } else {
            HiCallUtils.getHiCallStatus(context, hiCallStatus)
            AutoRegisterUtils.getHiCallPrivacyStatus(context)
            // Set only after both queries, so later tasks skip them.
            LoginStatus.initStatus = true
        }
        // message done all login status
        onCompleteMessage?.sendToTarget()
        // preload geocode
        YellowPageMeetimeGeoCodeHelper.getInstance().bindService()
    }

}
