package com.android.contacts.hap.rcs.detail;

import android.content.Context;

/**
 * Removes the RCS enriched-call content (the picture and the location map sent with a call) of
 * deleted calls.
 */
public final class RcsCallLogDetailHelper {
    private RcsCallLogDetailHelper() {
    }

    /**
     * For the calls whose ids are listed (comma separated). The content is kept by the RCS
     * feature's store, which is not in the build, so there is nothing to remove here.
     */
    public static void deleteRcsMapAndPicture(Context context, CharSequence callIds) {
    }

    public static void deleteRcsMapAndPicture(Context context, long callId) {
        deleteRcsMapAndPicture(context, String.valueOf(callId));
    }
}
