package com.android.contacts.appfeature.rcs.provider.list;

import android.net.Uri;

import com.huawei.featurelayer.IFeature;

import java.util.List;

/**
 * MultiSelect interface.
 */

public interface IRcsContactDataMultiselectAdapter extends IFeature {

    /**
     * Add selection url for query if need.
     * @param url initial prifix url
     * @param mime type of mimetype
     * @param selection selection string
     * @param filterType filter type
     * @return uri new uri
     */
    public Uri configRCSSearchUri(String url, String mime, String selection,
            int filterType);
    /**
     * Both selection and selectionArgs are changed in place. Every placeholder appended for
     * filterType needs exactly one argument added, in the same order, or the query binds the wrong
     * values.
     */
    public void setSelectionAndSelectionArgsForCustomizations(int filterType, StringBuilder selection,
            List<String> selectionArgs);

    /**
     * Add exists call log mime type to builder.
     * @param mime mime type
     * @param builder builder
     */
    public void configRCSBuilder(String mime, Uri.Builder builder);

    /**
     * Init with activity.
     * @param iRcsAssociateAccountActivity Multi Selection Activity.
     */
    public void init(IRcsContactMultiSelectionActivity iRcsAssociateAccountActivity);
}
