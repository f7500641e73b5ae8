/*
 * Contact list row for child entries that reserves a margin equal to contact_right_margin plus the
 * window's horizontal safe padding, on the left when mirrored and on the right otherwise, and
 * keeps its checkbox in step with the checked state through toggle.
 */
package com.android.contacts.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.android.contacts.activities.BaseWindow;
import com.huawei.contacts.R;

public class ChildListItemView extends ContactListItemView {
    public ChildListItemView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.contact_right_margin) +
                BaseWindow.Companion.getHorizontalSafePadding(context);
        if (mIsMirror) {
            mContentPaddingLeft = margin;
        } else {
            mContentPaddingRight = margin;
        }
    }

    /**
     * Toggles only when the requested state differs, so repeating the same value does nothing.
     */
    public void setCheckedState(boolean cardHasChecked) {
        if (mIsChecked == cardHasChecked) {
            return;
        }
        toggle();
    }

    /**
     * Calls to setChecked have no effect; setCheckedState and toggle change the state instead.
     */
    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public void toggle() {
        super.toggle();
        mCheckBox.setChecked(mIsChecked);
    }

}
