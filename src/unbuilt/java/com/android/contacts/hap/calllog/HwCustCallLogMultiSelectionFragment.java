/*
 * Hotline-number hook that leaves the given adapter unchanged and ignores the context.
 */
package com.android.contacts.hap.calllog;

import android.content.Context;

public class HwCustCallLogMultiSelectionFragment {
    public void updateAdapterForHotlineNumbers(Context aContext, CallLogMultiSelectionAdapter aAdapter) {
    }
}
