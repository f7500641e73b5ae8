/*
 * Default call-log view hooks: no encrypted-call icon is kept and call-protection flags are
 * neither stored nor shown.
 */
package com.android.contacts;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class HwCustPhoneCallDetailsViews {
    public void initEncryptCallView(View callLogView) {
    }

    public ImageView getEncryptCallView() {
        // Callers get null here, since initEncryptCallView keeps no view.
        return null;
    }

    public void setATTCallProtectionFlagView(PhoneCallDetailsViews views, Uri photoUri) {
    }

    public void setIsATTCallProtect(boolean isATTCallProtect) {
    }

    public boolean isAttCallProtect() {
        return false;
    }
}
