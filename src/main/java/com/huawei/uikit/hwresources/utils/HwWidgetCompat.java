package com.huawei.uikit.hwresources.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * HUAWEI widget compat.
 */
public class HwWidgetCompat {

    /**
     * Wrap Context to ContextThemeWrapper with specified theme.
     *
     * @param context input context
     * @param defStyleAttr style attribute for specified theme
     * @param defStyleResourceId default theme resource
     * @return context needed
     */
    public static Context wrapContext(@NonNull Context context, @AttrRes int defStyleAttr,
                                      @StyleRes int defStyleResourceId) {
        // Resolve the attribute. If it exists, we don't need to wrap context, otherwise we'll wrap context and use
        // default Theme attributes.
        TypedValue tempTypedValue = new TypedValue();
        // With resolveRefs false, an attribute that is set to a reference still counts as
        // resolved.
        boolean resolved = context.getTheme().resolveAttribute(defStyleAttr, tempTypedValue, false);
        if (!resolved) {
            // Else we'll wrap context and use default Theme attributes.
            final Context themeWrapper = new ContextThemeWrapper(context, defStyleResourceId);
            return themeWrapper;
        }
        // The theme already defines defStyleAttr, so the caller's context is returned unchanged.
        return context;
    }
}
