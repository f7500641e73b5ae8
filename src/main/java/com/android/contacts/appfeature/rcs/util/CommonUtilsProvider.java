/*
 * Implements ICommonUtilsProvider as a lazily created singleton that mostly delegates. Login state
 * and config values come from the RcsMsgUtils instance for the application, and cache deletion and
 * picture viewing go to static helpers. The two transfer methods store callbacks in
 * CommonUtilsCallBack and ConfigCallBack, so those callbacks must be passed in before anything
 * relies on formatting or config checks.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

public class CommonUtilsProvider implements ICommonUtilsProvider {
    private static final String TAG = "CommonUtilsProvider";
    private static CommonUtilsProvider sCommonUtilsProvider = null;

    @Override
    public boolean getLoginState() {
        // Returns false when no RcsMsgUtils instance is available, otherwise its login state.
        boolean rRet = false;
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils
                .getInstance(RcsApplication.getApplication());
        if (rcsMsgUtils != null) {
            return rcsMsgUtils.getLoginState();
        }
        return rRet;
    }

    @Override
    public String getValueFormService(String key) {
        // Null means no RcsMsgUtils instance was available to read the named value from.
        String rRet = null;
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils
                .getInstance(RcsApplication.getApplication());
        if (rcsMsgUtils != null) {
            return rcsMsgUtils.getValueByNameFromXml(key);
        }
        return rRet;
    }

    @Override
    public boolean isFetchUceCabalityRequired(Context context) {
        return RcsUceUtils.isFetchUceCabalityRequired(context);
    }

    @Override
    public void deleteRcsCache(Context context, String name) {
        RcsUtilMethods.deleteRcsCache(context, name);
    }

    @Override
    public void deleteRcsCache(Context context, String[] name) {
        RcsUtilMethods.deleteRcsCache(context, name);
    }

    @Override
    public void startPictureView(Context context, String mediaLocalPicturePath) {
        CommonUtilMethods.startPictureView(context, mediaLocalPicturePath);
    }


    /**
     * Must run before CommonUtilsCallBack.formatNumber or initSimAndAccount is used, or those
     * calls only log errors.
     */
    @Override
    public void transferCommonUtilsInstance(ICommonUtilsCallBack commonUtilsCallBack) {
        CommonUtilsCallBack.setInstance(commonUtilsCallBack);
    }

    @Override
    public void transferConfigCallBackInstance(IConfigCallBack iConfigCallBack) {
        ConfigCallBack.setInstance(iConfigCallBack);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CommonUtilsProvider getInstance() {
        if (sCommonUtilsProvider == null) {
            sCommonUtilsProvider = new CommonUtilsProvider();
        }
        return  sCommonUtilsProvider;
    }

}
