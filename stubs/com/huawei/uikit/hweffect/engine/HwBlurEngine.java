/*
 * Stand-in for the Huawei UI kit class com.huawei.uikit.hweffect.engine.HwBlurEngine, which no
 * registry serves: blurs what lies behind a target view. The host has no blur engine: the targets and
 * their settings are kept, and none is drawn blurred.
 */
package com.huawei.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class HwBlurEngine {
    /** The kinds of blur, by their type values. */
    public enum BlurType {
        Blur, LightBlur, DarkBlur
    }

    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    private final Map<View, BlurType> mTargets = new WeakHashMap<>();

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    public BlurType fromTypeValue(int value) {
        BlurType[] types = BlurType.values();
        return value >= 0 && value < types.length ? types[value] : BlurType.Blur;
    }

    public void addBlurTargetView(View view, BlurType type) {
        mTargets.put(view, type);
    }

    public void removeBlurTargetView(View view) {
        mTargets.remove(view);
    }

    public void setTargetViewBlurEnable(View view, boolean enable) {
    }

    public void setTargetViewOverlayColor(View view, int color) {
    }

    public boolean isShowHwBlur(View view) {
        return false;
    }

    public void draw(Canvas canvas, View view) {
    }
}
