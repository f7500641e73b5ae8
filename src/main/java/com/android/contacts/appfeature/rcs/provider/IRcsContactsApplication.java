/*
 * Pairs a Context-taking RCS service init hook with a no-argument de-init counterpart.
 */
package com.android.contacts.appfeature.rcs.provider;

import android.content.Context;

import com.huawei.featurelayer.IFeature;

public interface IRcsContactsApplication extends IFeature {
    void initRcsService(Context context);

    void deInitRcsService();
}
