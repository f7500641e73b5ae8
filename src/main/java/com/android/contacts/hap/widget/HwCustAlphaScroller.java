/*
 * Default hooks for a custom alphabetic indexer: they report that none is in use and return each
 * given index array unchanged, and the constructor ignores its context.
 */
package com.android.contacts.hap.widget;

import android.content.Context;

import androidx.annotation.NonNull;

public class HwCustAlphaScroller {
    public HwCustAlphaScroller(@NonNull Context context) {
    }

    public boolean isCustAlphabeticIndexer() {
        return false;
    }

    public String[] getCustAlphabeticIndexer(String[] allIndexerArray) {
        return allIndexerArray;
    }

    public String[] getCustFullAlphabeticIndexer(String[] allIndexerArray) {
        return allIndexerArray;
    }
}
