package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;

import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;

public class DialpadDimenUtil {
    /**
     * get the pixels size according the dpi
     *
     * @param dpResId resId
     * @return int
     */
    public static int getDimenPixelSize(Context context, int dpResId) {
        // Scaled by ContactDpiAdapter for density, unlike getRealDimenPixelSize.
        return ContactDpiAdapter.getNewPxDpi(dpResId, context);
    }


    /**
     * get the real pixels size without adapting the dpi
     *
     * @param pxResId resId
     * @return int
     */
    public static int getRealDimenPixelSize(Context context,int pxResId) {
        // A null context yields 0 and no resource lookup.
        if (context != null) {
            return context.getResources().getDimensionPixelSize(pxResId);
        }
        return 0;
    }
}
