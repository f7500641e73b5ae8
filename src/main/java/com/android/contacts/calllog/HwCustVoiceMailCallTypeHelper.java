/*
 * Default voicemail checks that always return false, so call-log voicemail filtering and visual
 * voicemail stay off.
 */
package com.android.contacts.calllog;

import android.content.Context;

public class HwCustVoiceMailCallTypeHelper {
    public boolean voiceMailSupportInCallLogFilter() {
        return false;
    }

    public boolean isVVMEnabled(Context context) {
        return false;
    }
}
