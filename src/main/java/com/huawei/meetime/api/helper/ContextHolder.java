/*
 * Holds one Context in a single, eagerly created instance shared by the whole process. init stores
 * the given context; a null argument is logged and leaves any earlier value in place.
 */
package com.huawei.meetime.api.helper;

import android.content.Context;
import android.util.Log;

/**
 * Holder of context.
 */
public final class ContextHolder {
    private static final String TAG = ContextHolder.class.getSimpleName();
    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context mContext;

    private ContextHolder() {}

    /**
     * get ContextHolder instance.
     *
     * @return ContextHolder
     */
    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * set Context.
     *
     * @param context context
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "you init context with null!");
        } else {
            mContext = context;
        }
    }
}
