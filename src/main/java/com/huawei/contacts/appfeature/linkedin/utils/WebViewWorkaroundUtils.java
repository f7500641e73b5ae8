package com.huawei.contacts.appfeature.linkedin.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A window drawn under the status bar doesn't shrink for the soft keyboard, so a web page's input
 * field could sit under it: the content follows the visible part of the window instead.
 */
public final class WebViewWorkaroundUtils {
    private WebViewWorkaroundUtils() {
    }

    public static void resizeContentLayoutParams(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content == null ? null : content.getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int height = visible.bottom;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int fullHeight = child.getRootView().getHeight();
            int wanted = fullHeight - height > fullHeight / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            if (params.height != wanted) {
                params.height = wanted;
                child.requestLayout();
            }
        });
    }
}
