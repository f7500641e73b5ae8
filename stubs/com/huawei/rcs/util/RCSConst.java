/*
 * Stand-in for the RCS client SDK's constants (com.huawei.rcs.util, not served by any registry).
 */
package com.huawei.rcs.util;

import android.net.Uri;

public final class RCSConst {
    /** The messaging app's RCS conversations; its address isn't known here and nothing reads it. */
    public static final Uri RCS_URI_CONVERSATIONS = null;

    private RCSConst() {
    }
}
