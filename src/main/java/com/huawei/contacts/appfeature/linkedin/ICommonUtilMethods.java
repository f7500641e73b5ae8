package com.huawei.contacts.appfeature.linkedin;

import android.content.Context;
import android.content.Intent;

/**
 * Host helpers: its large-font theme and its local broadcasts.
 */
public interface ICommonUtilMethods {
    boolean isLargeThemeAppliedForHost(Context context);

    boolean sendLocalBroadcastForHost(Context context, Intent intent);
}
