/*
 * Default no-op hooks for adding extras to a call log intent from either a cursor row or a call
 * type array.
 */
package com.android.contacts.calllog;

import android.content.Intent;
import android.database.Cursor;

public class HwCustIntentProviderUtil {
    public void addCustomizedIntentExtras(Intent aIntent, Cursor aCursor) {
    }

    public void addCustomizedIntentExtras(Intent aIntent, int[] aCallTypes) {
    }
}
