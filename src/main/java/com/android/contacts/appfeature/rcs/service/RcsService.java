/*
 * Wraps the static setup and teardown of RcsCapabilityService; endCapabilityService is meant to
 * follow an earlier initCapabilityService.
 */
package com.android.contacts.appfeature.rcs.service;

import android.content.Context;

import com.android.contacts.appfeature.rcs.external.RcsCapabilityService;

/**
 * RcsService.
 * this class is used to initialize rcs capability service
 */
public class RcsService {
    public void initCapabilityService(Context context) {
        RcsCapabilityService.init(context);
    }

    public void endCapabilityService() {
        RcsCapabilityService capabilityService =
                RcsCapabilityService.getInstance();
        // The fetched instance is ended first, and only then does the static deinit run.
        capabilityService.end();
        RcsCapabilityService.deinit();
    }
}
