/*
 * Call log multi-selection hooks whose constructor keeps no state and whose check does nothing.
 */
package com.android.contacts.hap.calllog;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.calllog.CallLogListItemViews;

public class HwCustCallLogMultiSelectionAdapter {
    public HwCustCallLogMultiSelectionAdapter(Context mContext) {
    }

    /**
     * Leaves the views unchanged and never reads the cursor.
     */
    public void checkCallTypeFeaturesVisibility(CallLogListItemViews views, Cursor mCursor) {
    }
}
