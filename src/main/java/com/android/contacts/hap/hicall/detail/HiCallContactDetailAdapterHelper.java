package com.android.contacts.hap.hicall.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.detail.ContactDetailEntryCache.DetailViewCache;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.util.HwLog;

/**
 * helper class of HiCallContactDetailAdapter
 */
public class HiCallContactDetailAdapterHelper {
    /**
     * get Device Note text
     * @param context      context of activity
     * @param entry entry who need to check
     * @return string text of DetailView Entry note
     */
    public static String getDeviceNote(Context context, DetailViewEntry entry) {
        // Returns an empty string rather than null, so callers can set it as text directly.
        if (entry == null || context == null) {
            return "";
        }

        String res = entry.getDeviceNote();
        // An empty or null note falls back to the name derived from the device type.
        if (TextUtils.isEmpty(res)) {
            res = HiCallUtils.Companion.getDeviceName(context, entry.getDeviceType());
        }
        return res;
    }

    /**
     * set children view in header for Hicall (contact detail & contact card)
     * @param activity current activity
     * @param viewCache view cache
     * @param entry data of device
     */
    public static void setCustomPhoneActionListenerForHiCallSharedDevice(Activity activity,
            DetailViewCache viewCache, DetailViewEntry entry) {
        if (activity == null || viewCache == null || entry == null) {
            HwLog.e("HiCallContactDetailAdapterHelper", false, "param is invalid");
            return;
        }

        // The SMS action is always hidden for shared devices. Only the call actions depend on the
        // profile.
        viewCache.hiCallSendSmsActionButton.setVisibility(View.GONE);
        // bit 2 of the profile: video call supported
        boolean hasVideoProfile = (entry.getHiCallProfile() & 2) != 0;
        // Example: profile 3 shows both video and voice, 2 shows video only, and 0 hides both.
        viewCache.videoAction.setVisibility(hasVideoProfile ? View.VISIBLE : View.GONE);
        // bit 1 of the profile: voice call supported
        boolean hasVoiceProfile = (entry.getHiCallProfile() & 1) != 0;
        viewCache.primaryActionButton.setVisibility(hasVoiceProfile ? View.VISIBLE : View.GONE);
    }
}
