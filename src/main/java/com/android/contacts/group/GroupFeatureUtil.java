package com.android.contacts.group;

import android.content.Context;

import com.android.contacts.activities.GroupSelectActivity;
import com.android.contacts.hap.activities.HwCustGroupSelectActivity;

/**
 * The group screens' shared answers.
 */
public final class GroupFeatureUtil {
    private GroupFeatureUtil() {
    }

    /**
     * The customisation hook of the group picker the context is, or null for another context.
     */
    public static HwCustGroupSelectActivity getHwCustGroupSelectActivity(Context context) {
        return context instanceof GroupSelectActivity ? ((GroupSelectActivity) context).getCust() : null;
    }

    /**
     * Whether the product has contact groups: lite products leave them out.
     */
    public static final boolean IS_PROP_FEATURE_GROUP = !com.android.contacts.hap.CommonUtilMethods.getIsLiteFeatureProducts();
}
