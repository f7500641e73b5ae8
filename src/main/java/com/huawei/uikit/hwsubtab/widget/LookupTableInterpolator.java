package com.huawei.uikit.hwsubtab.widget;

import android.view.animation.Interpolator;

/**
 * HwInterpolator using a lookup table to interpolate a curve.
 *
 */
abstract class LookupTableInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    /**
     * Constructor for LookupTableInterpolator
     *
     * @param values The curve values sampled at evenly spaced inputs.
     */
    LookupTableInterpolator(float[] values) {
        this.values = values;
        // At least two samples are needed. With 5 values, step is 0.25.
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        float interpolation;
        // Inputs outside (0, 1) clamp to the end values without reading the table.
        if (input >= 1.0f) {
            interpolation = 1.0f;
        } else if (input <= 0f) {
            interpolation = 0f;
        } else {
            // The cap at length - 2 keeps pos + 1 in range. With 5 values and input 0.6, pos = 2,
            // the fraction is 0.4, and the result is values[2] + 0.4 * (values[3] - values[2]).
            int pos = Math.min((int) (input * (values.length - 1)), values.length - 2);
            float quantized = pos * step;
            float diff = input - quantized;
            interpolation = values[pos] + (diff / step) * (values[pos + 1] - values[pos]);
        }
        return interpolation;
    }
}
