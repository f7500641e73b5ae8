/*
 * The base for feature entries: subclasses are built with a host Context and map a description
 * string to a feature, which they can later release.
 */
package com.huawei.featurelayer;

import android.content.Context;

public abstract class IFeatureEntry {
    protected final Context mHostContext;

    public IFeatureEntry(Context context) {
        mHostContext = context;
    }

    public abstract IFeature loadFeature(String desc);

    public abstract int releaseFeature(IFeature obj);
}
