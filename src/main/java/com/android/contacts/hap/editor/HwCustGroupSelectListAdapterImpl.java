/*
 * Replaces a group row's checkbox with a radio button when email group adding is supported and the
 * activity obtained from the context reports the group was added by email. addRadioButton hides
 * the checkbox and appends a new radio button to its parent. setRadioChecked and bindView later
 * find that button by the shared id 16908289 and set its checked state. So addRadioButton must run
 * on a row first; otherwise their lookup returns null and nothing changes.
 */
package com.android.contacts.hap.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.android.contacts.group.GroupFeatureUtil;
import com.android.contacts.hap.activities.HwCustGroupSelectActivity;
import com.android.contacts.util.HwCustContactFeatureUtils;

public class HwCustGroupSelectListAdapterImpl extends HwCustGroupSelectListAdapter {
    private static final String TAG = "HwCustGroupSelectListAd";
    /**
     * Each method checks this for null and does nothing when it is null.
     */
    private HwCustGroupSelectActivity mHwCustGroupSelectActivity = null;

    public HwCustGroupSelectListAdapterImpl(Context context) {
        super(context);
        this.mHwCustGroupSelectActivity = GroupFeatureUtil.getHwCustGroupSelectActivity(context);
    }

    public void addRadioButton(CheckBox checkbox) {
        if (HwCustContactFeatureUtils.isEmailAddGroupSupport() && checkbox != null
                && this.mHwCustGroupSelectActivity != null
                && this.mHwCustGroupSelectActivity.isGroupAddedByEmail()) {
            checkbox.setVisibility(View.GONE);
            RadioButton radioButton = getRadioButton(checkbox);
            // If the checkbox has no parent, the radio button is built but never attached.
            ViewGroup itemLayout = (ViewGroup) checkbox.getParent();
            if (itemLayout != null) {
                // Passing getChildCount as the index appends the button after all existing
                // children.
                itemLayout.addView(radioButton, itemLayout.getChildCount());
            }
        }
    }

    public void setRadioChecked(CheckBox checkbox, View view, boolean mIsOn) {
        if (HwCustContactFeatureUtils.isEmailAddGroupSupport() && checkbox != null && view != null
                && this.mHwCustGroupSelectActivity != null
                && this.mHwCustGroupSelectActivity.isGroupAddedByEmail()) {
            // Unlike bindView, this also hides the checkbox again.
            checkbox.setVisibility(View.GONE);
            RadioButton radioButton = view.findViewById(16908289);
            if (radioButton != null) {
                radioButton.setChecked(mIsOn);
            }
        }
    }

    public void bindView(View itemLayout, CheckBox checkbox, boolean isChecked) {
        if (HwCustContactFeatureUtils.isEmailAddGroupSupport() && checkbox != null && itemLayout != null
                && this.mHwCustGroupSelectActivity != null
                && this.mHwCustGroupSelectActivity.isGroupAddedByEmail()) {
            RadioButton radioButton = itemLayout.findViewById(16908289);
            if (radioButton != null) {
                radioButton.setChecked(isChecked);
            }
        }
    }

    private RadioButton getRadioButton(CheckBox checkbox) {
        RadioButton radioButton = new RadioButton(checkbox.getContext());
        // Sharing the checkbox's layout params makes the radio button take the same size and
        // placement rules.
        radioButton.setLayoutParams(checkbox.getLayoutParams());
        radioButton.setId(16908289);
        radioButton.setClickable(false);
        // The button cannot be clicked itself; it takes its pressed and focused look from the row.
        radioButton.setDuplicateParentStateEnabled(true);
        radioButton.setFocusable(false);
        radioButton.setContentDescription(null);
        radioButton.setFocusableInTouchMode(false);
        return radioButton;
    }
}
