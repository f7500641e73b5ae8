/*
 * Default call-detail display hooks: the constructor ignores its context, each boolean check
 * returns false, and each void method leaves views and icons untouched, so callers keep their
 * standard display.
 */
package com.android.contacts;

import android.content.Context;
import android.widget.ImageView;

public class HwCustPhoneCallDetailsHelper {
    public HwCustPhoneCallDetailsHelper(Context c) {
    }

    public boolean isCustHideGeoInfo() {
        return false;
    }

    public void updateCustSetting() {
    }

    public boolean isCustHideGeoInfo41() {
        return false;
    }

    public void checkCallTypeFeaturesVisibility(PhoneCallDetailsViews views, PhoneCallDetails details) {
    }

    public void customizeVideoCallTypeIcon(PhoneCallDetailsHelper phoneCallHelper, int callType, ImageView imageView) {
    }

    public void setATTCallProtectNumber(PhoneCallDetailsViews views, CharSequence nameOrNumber) {
    }

    /**
     * Returns false whatever isNoneLine is.
     */
    public boolean isShowVMNumInCalllog(boolean isNoneLine) {
        return false;
    }
}
