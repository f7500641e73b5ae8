/*
 * Declares shared RCS helper operations that a feature module supplies to the contacts app through
 * the IFeature layer, including capability checks, picture viewing and RCS cache deletion.
 */
package com.android.contacts.appfeature.rcs.provider;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.huawei.featurelayer.IFeature;

public interface ICommonUtilsProvider extends IFeature{
    boolean isFetchUceCabalityRequired(Context context);

    void startPictureView(Context context, String str);

    void deleteRcsCache(Context context, String[] strArr);

    void deleteRcsCache(Context context, String str);

    String getValueFormService(String str);

    boolean getLoginState();

    /**
     * Receives the host's ICommonUtilsCallBack instance; the IConfigCallBack is handed over
     * separately through transferConfigCallBackInstance.
     */
    void transferCommonUtilsInstance(ICommonUtilsCallBack iCommonUtilsCallBack);

    void transferConfigCallBackInstance(IConfigCallBack iConfigCallBack);

}
