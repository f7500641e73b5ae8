package com.huawei.contacts.appfeature.linkedin;

import android.content.Context;

/**
 * Whether the host merges LinkedIn contacts.
 */
public interface IEmuiFeatureManager {
    boolean isSupportMergeLinkedIn(Context context);
}
