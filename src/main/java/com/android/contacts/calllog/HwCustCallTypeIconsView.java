/*
 * Default call type icon hooks: the given video call drawable comes back as is whatever the call
 * types, and the context setter does nothing.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class HwCustCallTypeIconsView {
    public Drawable getCustomizeVideoCallTypeIcon(Drawable videoCallIcon, long aDetailCallTypes,
            int aCallType) {
        return videoCallIcon;
    }

    public void setCustomizeVideoCallTypeIcon( final @NonNull Context context){

    }
}
