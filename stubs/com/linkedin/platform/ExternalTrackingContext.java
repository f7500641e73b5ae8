/*
 * Stand-in for ExternalTrackingContext of the LinkedIn mobile SDK, which no registry serves: the
 * tracking parameters a sign-in request carries, as a Bundle of strings.
 */
package com.linkedin.platform;

import android.os.Bundle;

public final class ExternalTrackingContext {
    private final Bundle mParams = new Bundle();

    public Bundle toBundle() {
        return new Bundle(mParams);
    }
}
