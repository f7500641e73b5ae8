/*
 * Offers a single feature: a LinkedInFeatureImpl, returned when the description equals the
 * canonical name of ILinkedInFeature. Any other description gives null. Releasing resets the auth
 * and session managers and returns 0.
 */
package com.huawei.featurelayer.feature.linkedin;

import android.content.Context;

import com.huawei.contacts.appfeature.linkedin.ILinkedInFeature;
import com.huawei.contacts.appfeature.linkedin.LinkedInFeatureImpl;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInAuthManager;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.featurelayer.IFeature;
import com.huawei.featurelayer.IFeatureEntry;

public final class FeatureEntry extends IFeatureEntry {
    /**
     * Shadows the inherited mHostContext; the constructor sets both fields to the same context.
     */
    private Context mHostContext = null;

    public FeatureEntry(Context context) {
        super(context);
        mHostContext = context;
    }

    @Override
    public IFeature loadFeature(String desc) {
        IFeature feature = null;
        // Calling equals on the constant name means a null desc returns null instead of throwing.
        if (ILinkedInFeature.class.getCanonicalName().equals(desc)) {
            HwLog.d("FeatureEntry", "loadFeature, mHostContext=" + mHostContext);
            feature = new LinkedInFeatureImpl(mHostContext);
        }
        return feature;
    }

    @Override
    public int releaseFeature(IFeature iFeature) {
        // Both managers are reset whatever feature is passed, null included.
        LinkedInAuthManager.reset();
        LinkedInSessionManager.reset();
        return 0;
    }
}
