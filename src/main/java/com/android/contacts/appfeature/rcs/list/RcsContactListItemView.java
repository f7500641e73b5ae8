package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactListItemView;

/**
 * The RCS icon of a contact list row: made from the feature's layout, laid out at the row's end,
 * before the row's checkbox when that is shown.
 */
public class RcsContactListItemView implements IRcsContactListItemView {
    private Context mContext;
    private ImageView mRcsView;
    private CheckBox mCheckBox;

    public RcsContactListItemView() {
    }

    /**
     * Lays the icon out in a row oldW by oldH, centred in height below paddingTop, and gives its
     * bounds {left, top, right, bottom} (all 0 while the icon is gone). mRightCheckbox is the width
     * the shown checkbox takes at the row's end.
     */
    @Override
    public int[] layoutRCSFeatureIcon(int oldW, int oldH, int photoW, int photoH,
            int paddingRight, boolean isDefaultLayoutRightToLeft, boolean isContact,
            int paddingTop, int rcsMarginEnd, boolean isNumberTypePresent,
            ImageView mRCSFeatureIcon, int rcsMarginStart, int mRightCheckbox, final int mRin) {
        if (mRCSFeatureIcon == null || mRCSFeatureIcon.getVisibility() == View.GONE) {
            return new int[4];
        }
        int iconWidth = mRCSFeatureIcon.getMeasuredWidth();
        int iconHeight = mRCSFeatureIcon.getMeasuredHeight();
        boolean isCheckBoxShown = mCheckBox != null && mCheckBox.getVisibility() == View.VISIBLE;
        // Distance from the row's end edge to the icon's end edge.
        int endOffset = paddingRight + (isCheckBoxShown ? mRightCheckbox : 0) + rcsMarginEnd;
        int left = isDefaultLayoutRightToLeft ? endOffset : oldW - endOffset - iconWidth;
        int top = paddingTop + (oldH - paddingTop - iconHeight) / 2;
        mRCSFeatureIcon.layout(left, top, left + iconWidth, top + iconHeight);
        return new int[] {left, top, left + iconWidth, top + iconHeight};
    }

    @Override
    public int getRcsViewWidth() {
        return mRcsView == null ? 0 : mRcsView.getMeasuredWidth();
    }

    /**
     * Inflates the icon, added to viewRcs when one is given.
     */
    @Override
    public ImageView getRCSView(ViewGroup viewRcs) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.rcs_viewstub_core_notif_on_icon,
                viewRcs, viewRcs != null);
        mRcsView = root.findViewById(R.id.rcs_icon);
        return mRcsView;
    }

    @Override
    public ImageView getRCSView() {
        return getRCSView(null);
    }

    @Override
    public void init(Context aContext) {
        mContext = aContext;
    }

    @Override
    public void setCheckBox(CheckBox checkBox) {
        mCheckBox = checkBox;
    }
}
