/*
 * Default hook for the contact multiselection fragment: it stores the context it is given and
 * reports that read-only support is off.
 */
package com.android.contacts.hap.list;

import android.content.Context;

public class HwCustContactMultiselectionFragment {
    protected static final String TAG = HwCustContactMultiselectionFragment.class
            .getSimpleName();
    Context mContext;

    public HwCustContactMultiselectionFragment(Context context) {
        this.mContext = context;
    }

    /**
     * Returns a fixed false here; the subclass can override it.
     */
    public boolean supportReadOnly() {
        return false;
    }

}
