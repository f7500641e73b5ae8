/*
 * Fills and clears a capability map of candidate-to-boolean entries and updates a UCE icon from it
 * for a number.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.widget.ImageView;

import com.huawei.featurelayer.IFeature;

public interface IUceContactDetailAdapter extends IFeature{
    void updateUceIconFromCapMap(ImageView uceCapIcon, String strNumber);

    void clearCapMap();

    void addCapInfoToMap(String candidate, boolean value);
}
