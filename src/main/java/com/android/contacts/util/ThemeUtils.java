/*
 * Each public getter goes through resolve, which gives null when the theme is null or does not
 * define the attribute, and turns that null into 0. The colour getter reads either a referenced
 * resource or an inline colour. The three dimension getters accept only a value of dimension type
 * and differ in how they convert it to pixels.
 */
package com.android.contacts.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Values of theme attributes; an attribute the theme does not define gives 0.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * The resource id the theme gives {@code attr}, or 0.
     */
    public static int getAttribute(Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        return value == null ? 0 : value.resourceId;
    }

    public static int getColor(Resources res, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value == null) {
            return 0;
        }
        if (value.resourceId != 0) {
            // A value that names a resource is loaded from that resource with the theme, so a
            // colour defined in a resource still comes out as its final value.
            return res.getColor(value.resourceId, theme);
        }
        // Otherwise only an inline colour (any of the colour int types) returns its ARGB data. Any
        // other type, such as a string, gives 0.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : 0;
    }

    public static float getDimension(Resources res, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        return value == null || value.type != TypedValue.TYPE_DIMENSION ? 0f
                : value.getDimension(res.getDisplayMetrics());
    }

    public static int getDimensionPixelSize(Resources res, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        // complexToDimensionPixelSize rounds, and a nonzero size gives at least one pixel, while
        // the offset form below truncates. For 0.3px, this gives 1 and the offset gives 0.
        return value == null || value.type != TypedValue.TYPE_DIMENSION ? 0
                : TypedValue.complexToDimensionPixelSize(value.data, res.getDisplayMetrics());
    }

    public static int getDimensionPixelOffset(Resources res, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        return value == null || value.type != TypedValue.TYPE_DIMENSION ? 0
                : TypedValue.complexToDimensionPixelOffset(value.data, res.getDisplayMetrics());
    }

    private static TypedValue resolve(Resources.Theme theme, int attr) {
        if (theme == null) {
            return null;
        }
        TypedValue value = new TypedValue();
        // Passing true follows references, so an attribute that points at another resource yields
        // the final value.
        return theme.resolveAttribute(attr, value, true) ? value : null;
    }
}
