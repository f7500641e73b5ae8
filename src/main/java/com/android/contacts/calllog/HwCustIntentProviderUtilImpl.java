/*
 * Adds two extras to a call log intent when HwCustContactFeatureUtils.isSupportNameId passes. One
 * is a call type, read from the cursor's "type" column or from the first array entry. The other is
 * a true flag under EXTRA_IS_ECID_NUMBER. A null intent or source leaves the intent untouched.
 */
package com.android.contacts.calllog;

import android.content.Intent;
import android.database.Cursor;

import com.android.contacts.util.HwCustContactFeatureUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;

public class HwCustIntentProviderUtilImpl extends HwCustIntentProviderUtil {
    @Override
    public void addCustomizedIntentExtras(Intent aIntent, Cursor aCursor) {
        if (aIntent != null && aCursor != null && HwCustContactFeatureUtils.isSupportNameId()) {
            int columnIndex = aCursor.getColumnIndex("type");
            if (columnIndex != -1) {
                // A missing column (index -1) adds nothing; otherwise the value is read with 1 as
                // the fallback handed to getIntSafely.
                int callType = CursorHelperKt.getIntSafely(aCursor, columnIndex, 1);
                aIntent.putExtra("EXTRA_CALL_LOG_TYPE", callType);
                aIntent.putExtra("EXTRA_IS_ECID_NUMBER", true);
            }
        }
    }

    @Override
    public void addCustomizedIntentExtras(Intent aIntent, int[] aCallTypes) {
        int callType = -1;
        if (HwCustContactFeatureUtils.isSupportNameId() && aIntent != null && aCallTypes != null) {
            // An empty array still adds both extras, with the call type left at -1.
            if (aCallTypes.length > 0) {
                callType = aCallTypes[0];
            }
            aIntent.putExtra("EXTRA_CALL_LOG_TYPE", callType);
            aIntent.putExtra("EXTRA_IS_ECID_NUMBER", true);
        }
    }
}
