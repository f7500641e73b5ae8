package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.widget.ViewSwitcher;

/**
 * The dial button that switches between the two SIM cards' buttons.
 */
public class DialpadViewSwitcher extends ViewSwitcher {
    public DialpadViewSwitcher(Context context) {
        super(context);
    }
}
