/*
 * Stand-in for com.huawei.hwfabengine.FloatingActionButtonAnimatorItem of Huawei's floating action
 * button engine, which no registry serves: how a button's icon animates when pressed and released
 * (the drawables by key, the keys of the press and release drawables, curve, duration, and the scale
 * of the pressed button).
 */
package com.huawei.hwfabengine;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import java.util.HashMap;
import java.util.Map;

public class FloatingActionButtonAnimatorItem {
    Map<String, Drawable> mDrawables = new HashMap<>();
    Interpolator mInterpolator;
    String mUpKey;
    String mDownKey;
    long mDuration;
    float mPressedScale = 1f;
    float mScale = 1f;

    public void setResourceDrawableMap(Map<String, Drawable> drawables) {
        mDrawables = drawables;
    }

    public void setPathInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setUpAnimationKey(String key) {
        mUpKey = key;
    }

    public void setDownAnimationKey(String key) {
        mDownKey = key;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setBackgroundToValue(float scale) {
        mPressedScale = scale;
    }

    public void setBackgroundCurrentValue(float scale) {
        mScale = scale;
    }
}
