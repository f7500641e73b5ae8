/*
 * Decides whether a context can still be used: null is invalid, and so is an Activity that is
 * destroyed or finishing, whether passed directly or as the base context of a ContextWrapper;
 * every other context passes.
 */
package com.huawei.story.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity生命周期状态检查
 */
public class ActivityHelper {
    /**
     * 对于调用方传入的非空Context，若其为Activity，检查其生命周期是否destroyed、finishing；若其为ContextWrapper，
     * 获取到其BaseContext做上述同样检查。
     *
     * @param context 调用方的Activity
     * @return 若返回true则说明可继续进行，否则可视为该Context无效
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        } else {
            Context realContext = context;
            // Only one level of wrapping is undone: an Activity nested two wrappers deep is not
            // checked and returns true.
            if (context instanceof ContextWrapper) {
                realContext = ((ContextWrapper) context).getBaseContext();
            }
            // A wrapper with no base context counts as invalid.
            if (realContext == null) {
                return false;
            } else {
                if (realContext instanceof Activity) {
                    Activity activity = (Activity) realContext;
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
