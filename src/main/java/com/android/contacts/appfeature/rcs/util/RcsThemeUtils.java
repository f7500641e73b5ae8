/*
 * Resolves theme attributes to resource ids and colors, returning 0 when the theme, resources or
 * attribute are missing.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class RcsThemeUtils {
    private static final int DEFAULT_VAULE = 0;

    /**
     * TypedValue starts with resourceId 0, so a null theme or an attribute that resolves to no
     * resource gives 0.
     */
    public static int getAttribute(Resources.Theme theme, int resid) {
        TypedValue typedValue = new TypedValue();
        if (theme != null) {
            theme.resolveAttribute(resid, typedValue, true);
        }
        return typedValue.resourceId;
    }

    public static int getColor(Resources resource, Resources.Theme theme, int rid) {
        if (resource == null || theme == null) {
            return 0;
        }
        int colorId = getAttribute(theme, rid);
        if (colorId == 0) {
            return 0;
        }
        return resource.getColor(colorId, theme);
    }
}
