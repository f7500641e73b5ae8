/*
 * Supplies do-nothing hooks for the checkbox of a group selection row: the constructor ignores its
 * context and each method returns at once, so callers may invoke them without checks.
 */
package com.android.contacts.hap.editor;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

public class HwCustGroupSelectListAdapter {
    protected static final String TAG = "GroupSelectListAdapter";

    public HwCustGroupSelectListAdapter(Context context) {
    }

    public void addRadioButton(CheckBox checkbox) {
    }

    public void setRadioChecked(CheckBox checkbox, View view, boolean mIsOn) {
    }

    public void bindView(View itemLayout, CheckBox checkbox, boolean isChecked) {
    }
}
