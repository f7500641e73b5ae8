/*
 * Subclass of the multiselection fragment hook that replaces the parent's fixed false answer with
 * a feature check, passing its context up unchanged.
 */
package com.android.contacts.hap.list;

import android.content.Context;

import com.android.contacts.util.HwCustContactFeatureUtils;

public class HwCustContactMultiselectionFragmentImpl extends HwCustContactMultiselectionFragment {
    protected static final String TAG = "HwContactMultiselectionFragmentImpl";

    public HwCustContactMultiselectionFragmentImpl(Context context) {
        super(context);
    }

    @Override
    public boolean supportReadOnly() {
        // The result depends only on the predefined read-only feature check, not on the stored
        // context.
        return HwCustContactFeatureUtils.isSupportPredefinedReadOnlyFeature();
    }
}
