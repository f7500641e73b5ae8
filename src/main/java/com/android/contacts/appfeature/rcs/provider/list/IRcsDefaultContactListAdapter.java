package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.huawei.featurelayer.IFeature;

/**
 * Default contact Adapter interface.
 */

public interface IRcsDefaultContactListAdapter extends IFeature {
    /**
     * Bind rcs view info to listitem view.
     * @param rcsFeatureIcons rcs icon view.
     * @param cursorCount parse cursor to view.
     */
    void bindCustomizationsInfo(ImageView rcsFeatureIcons, Cursor cursorCount);

    /**
     * init.
     * @param context ctx.
     */
    void init(Context context);
}
