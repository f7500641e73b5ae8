/*
 * Gives the feature the host's helpers, each through its own getter; the contact lookup is bound
 * to a context and a country code.
 */
package com.huawei.contacts.appfeature.linkedin;

import android.content.Context;

/**
 * The host's helpers that the feature uses.
 */
public interface IContactCommonUtil {
    IContactInfoHelper getContactInfoHelper(Context context, String currentCountryIso);

    IGeoUtil getGeoUtil();

    IContactPhotoUtils getContactPhotoUtils();

    ICommonUtilMethods getCommonUtilMethods();

    IEmuiFeatureManager getEmuiFeatureManager();
}
