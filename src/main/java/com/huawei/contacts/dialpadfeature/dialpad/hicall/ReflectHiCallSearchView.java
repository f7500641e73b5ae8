/*
 * Wraps an optional search view class that is loaded by name at run time, so this code works
 * whether or not that class is present. The constructor decides once, from whether the host app is
 * Contacts, if the view should exist at all, and then tries to build it. Each later public call
 * forwards to the method of the same name on that one instance. If the app is Contacts, or the
 * class or its constructor cannot be resolved, the instance stays null and every forwarding method
 * returns without doing anything. Failures are logged as warnings and never rethrown to the
 * caller.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall;

import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.SmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHiCallSearchView {
    /**
     * Resolved by name in the constructor and reused by each forwarding method to look up its
     * target method.
     */
    private Class mHiCallSearchViewClazz = null;
    /**
     * Null when the app is Contacts or when construction failed; every forwarding method checks
     * this before reflecting.
     */
    private Object mHiCallSearchViewObj = null;
    private boolean mIsHiCallDialSearchCapable;

    /**
     * Instantiates HiCallSearchView via reflection when the current app is not Contacts.
     */
    public ReflectHiCallSearchView(View activeView, FragmentActivity activity,
            SmartSearchPresenter.SmartSearchPresenterCallBack smartSearchPresenterCallBack) {
        // True only when the host app is not Contacts; the value is fixed for the life of this
        // object.
        mIsHiCallDialSearchCapable = ! FeatureHubServiceKt.isCurrentAppContacts(activity);
        HwLog.i("ReflectHiCallSearchView", false, "capable of hi call dial search: %{public}b ",
                Boolean.valueOf(mIsHiCallDialSearchCapable));

        if (mIsHiCallDialSearchCapable) {
            try {
                // When the class is absent, ClassNotFoundException lands in the catch below and
                // the instance stays null.
                mHiCallSearchViewClazz = Class.forName(
                        "com.huawei.hicontacts.dialpad.HiCallSearchView");
                // getConstructor finds only a public constructor declaring exactly these three
                // parameter types in this order.
                Constructor ctor = mHiCallSearchViewClazz.getConstructor(
                        View.class, FragmentActivity.class,
                        SmartSearchPresenter.SmartSearchPresenterCallBack.class);
                // Any exception thrown inside the target constructor arrives wrapped in
                // InvocationTargetException and is caught below.
                mHiCallSearchViewObj = ctor.newInstance(
                        activeView, activity, smartSearchPresenterCallBack);
            } catch (ClassNotFoundException | InstantiationException | InvocationTargetException |
                    NoSuchMethodException | IllegalAccessException e) {
                // Only the exception class is logged, not its message or stack trace.
                HwLog.w("ReflectHiCallSearchView", false,
                        "Failed to instantiate HiCallSearchView due to " + e.getClass());
            }
        }
    }

    /**
     * Invokes HiCallSearchView#hideAllView via reflection.
     */
    public void hideAllView() {
        if (mIsHiCallDialSearchCapable) {
            // Covers the case where the capability check passed but construction failed.
            if (mHiCallSearchViewObj == null) {
                return;
            }

            try {
                // The method is looked up again on every call rather than cached;
                // getDeclaredMethod matches only methods declared on that class itself, not
                // inherited ones.
                Method hideAllView
                        = mHiCallSearchViewClazz.getDeclaredMethod("hideAllView");
                hideAllView.invoke(mHiCallSearchViewObj);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                HwLog.w("ReflectHiCallSearchView", false,
                        "Failed to invoke HiCallSearchView#hideAllView due to " + e.getClass());
            }
        }
    }

    /**
     * Invokes HiCallSearchView#setHiCallGuideVisibility via reflection.
     */
    public void setHiCallGuideVisibility(boolean visible, String query) {
        if (mIsHiCallDialSearchCapable) {
            if (mHiCallSearchViewObj == null) {
                return;
            }

            try {
                Method setHiCallGuideVisibility = mHiCallSearchViewClazz
                        .getDeclaredMethod("setHiCallGuideVisibility", boolean.class, String.class);
                // The boolean is boxed for invoke and unboxed again to match the boolean.class
                // parameter.
                setHiCallGuideVisibility.invoke(mHiCallSearchViewObj, visible, query);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                HwLog.w("ReflectHiCallSearchView", false,
                        "Failed to invoke HiCallSearchView#setHiCallGuideVisibility due to "
                                + e.getClass());
            }
        }
    }

    /**
     * Invokes HiCallSearchView#setSearchResultListener via reflection.
     */
    public void setSearchResultListener(View.OnTouchListener onTouchListener) {
        if (mIsHiCallDialSearchCapable) {
            if (mHiCallSearchViewObj == null) {
                return;
            }

            try {
                // The lookup matches only if the target declares its parameter as exactly
                // View.OnTouchListener.
                Method setSearchResultListnerMethod = mHiCallSearchViewClazz
                        .getDeclaredMethod("setSearchResultListener", View.OnTouchListener.class);
                setSearchResultListnerMethod.invoke(mHiCallSearchViewObj, onTouchListener);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                HwLog.w("ReflectHiCallSearchView", false,
                        "Failed to invoke HiCallSearchView#setSearchResultListener due to "
                                + e.getClass());
            }
        }
    }

    /**
     * Invokes HiCallSearchView#onConfigurationChanged via reflection.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mIsHiCallDialSearchCapable) {
            if (mHiCallSearchViewObj == null) {
                return;
            }

            try {
                Method onConfigurationChanged
                        = mHiCallSearchViewClazz.getDeclaredMethod("onConfigurationChanged",
                        Configuration.class);
                // Passes the configuration through unchanged to the wrapped view.
                onConfigurationChanged.invoke(mHiCallSearchViewObj, newConfig);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                HwLog.w("ReflectHiCallSearchView", false,
                        "Failed to invoke HiCallSearchView#onConfigurationChanged due to "
                                + e.getClass());
            }
        }
    }
}
