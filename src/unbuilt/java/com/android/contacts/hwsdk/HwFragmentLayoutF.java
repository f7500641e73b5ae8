/*
 * Holds an optional HwFragmentLayout taken from a generic View and forwards callback registration
 * to it when one is present.
 */
package com.android.contacts.hwsdk;

import android.view.View;

import com.huawei.contacts.widget.HwFragmentLayout;

/**
 * Wrapper for HwFragmentLayout.
 */

public class HwFragmentLayoutF {
    private HwFragmentLayout mHwFragmentLayout;

    public HwFragmentLayoutF(View view){
        // Any other view type leaves the field null, so the callback setter becomes a no-op and
        // the getter returns null.
        if (view == null || view instanceof HwFragmentLayout) {
            mHwFragmentLayout = (HwFragmentLayout) view;
        }
    }

    public HwFragmentLayout getHwFragmentLayout(){
        return mHwFragmentLayout;
    }

    public void setFragmentLayoutCallback(HwFragmentLayoutCallbackF forFragmentLayoutCallback){
        if (mHwFragmentLayout != null) {
            mHwFragmentLayout.setFragmentLayoutCallback(forFragmentLayoutCallback);
        }
    }

    public interface HwFragmentLayoutCallbackF extends HwFragmentLayout.HwFragmentLayoutCallback {

    }
}
