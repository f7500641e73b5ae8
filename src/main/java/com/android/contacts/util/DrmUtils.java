package com.android.contacts.util;

import android.content.Context;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Whether a ringtone file is protected by DRM and may be played, asked of the DRM framework when
 * the device has one.
 */
public final class DrmUtils {
    public static final boolean DRM_ENABLED = SystemPropertiesF.getBoolean("drm.service.enabled", false);

    private static DrmManagerClient sClient;

    private DrmUtils() {
    }

    public static synchronized void initialize(Context context) {
        if (sClient == null && context != null) {
            sClient = new DrmManagerClient(context.getApplicationContext());
        }
    }

    public static synchronized boolean isDrmFile(String path) {
        return sClient != null && path != null && sClient.canHandle(path, null);
    }

    /**
     * Whether the rights of the file allow the action (1 play).
     */
    public static synchronized boolean haveRightsForAction(String path, int action) {
        return sClient != null && path != null
                && sClient.checkRightsStatus(path, action) == DrmStore.RightsStatus.RIGHTS_VALID;
    }
}
