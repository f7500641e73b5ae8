package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.huawei.featurelayer.IFeature;

/**
 * Config default contact listItemView interface.
 */

public interface IRcsContactListItemView extends IFeature {
    /**
     * Handle customizations when onLayoutRCSFeatureIcon is called.
     * @param oldW The old w
     * @param oldH The old H
     * @param photoW photo width
     * @param photoH photo height
     * @param paddingRight padding of right
     * @param isDefaultLayoutRightToLeft isDefaultLayoutRightToLeft
     * @param isContact isContact
     * @param paddingTop paddingTop
     * @param rcsMarginEnd rcsMarginEnd
     * @param isNumberTypePresent isNumberTypePresent
     * @param mRCSFeatureIcon mRCSFeatureIcon
     * @param rcsMarginStart rcsMarginStart
     * @param mRightCheckbox mRightCheckbox
     * @param mRin mRin
     * @return int[] array storing rcs icon information
     */
    public int[] layoutRCSFeatureIcon(int oldW, int oldH, int photoW, int photoH,
            int paddingRight, boolean isDefaultLayoutRightToLeft, boolean isContact,
            int paddingTop, int rcsMarginEnd, boolean isNumberTypePresent,
            ImageView mRCSFeatureIcon, int rcsMarginStart, int mRightCheckbox, final int mRin);

    /**
     * Get for rcs icon, use to get rcs icon width.
     * @return int rcs view width
     */
    public int getRcsViewWidth();
    /**
     * Get the rcs icon view.
     */
    public ImageView getRCSView(ViewGroup viewRcs);
    /**
     * Get the rcs icon view without passing a parent ViewGroup, unlike getRCSView(ViewGroup).
     */
    public ImageView getRCSView();

    /**
     * Initialize custom variables.
     * @param aContext context
     */
    public void init(Context aContext);

    /**
     * Give the feature the checkbox of this list item view. The int returned by
     * layoutRCSFeatureIcon can depend on it, so set it before layout.
     */
    void setCheckBox(CheckBox checkBox);
}
