/*
 * Reports HiCall support from the shared library check or from the running app being MeeTime.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util

import android.content.Context

import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppMeeTime
import com.huawei.contacts.standardlib.MeetimeFeatureManager as MSMeetimeFeatureManager

/**
 * Checks MeeTime related features.
 */
class MeetimeFeatureManager {
    companion object {
        fun isSupportHiCall(context: Context?): Boolean {
            // A null context skips the app check, leaving only the library result.
            return MSMeetimeFeatureManager.isSupportHiCall() ||
                    context != null && isCurrentAppMeeTime(context)
        }
    }
}
