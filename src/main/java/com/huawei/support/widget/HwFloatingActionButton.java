/*
 * Draws a blurred gradient shadow behind a floating action button, but only when both shadow
 * colors are set in its style attributes. The constructor reads those colors and builds a
 * GradientRoundBlurDrawable sized to the button plus 19 pixels on each side. On each draw, onDraw
 * renders that drawable to a bitmap and paints it before the button itself. Attaching to a window
 * turns off clipping in the parent so the shadow can spill past the button's bounds. setEnabled
 * rebuilds the drawable with the enabled or disabled color pair.
 */
package com.huawei.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.huawei.support.graphic.effect.engine.GradientRoundBlurDrawable;
import com.huawei.support.widget.hwfloatingactionbutton.R;

public class HwFloatingActionButton extends FloatingActionButton {
    private String mFabTitle;

    private GradientRoundBlurDrawable mGradientRoundBlurDrawable;

    /**
     * Set only when both the start and end shadow colors are non-zero; it gates both drawing and
     * rebuilding the shadow.
     */
    private boolean mIsCustomShadow = false;

    private int[] mShadowColors = {0, 0};

    /**
     * Read only when the custom shadow is on; stays {0, 0} if the disabled-color attributes are
     * absent.
     */
    private int[] mDisabledShadowColors = {0, 0};

    private float mRotation = 0.0f;

    public HwFloatingActionButton(Context context) {
        this(context, null);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwFloatingActionButtonStyle);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs, R.styleable.HwFloatingActionButton, defStyleAttr, 0);
        mFabTitle = attributeArray.getString(R.styleable.HwFloatingActionButton_fab_title);
        resetShadowColor(attributeArray);
        attributeArray.recycle();
    }

    private void resetShadowColor(TypedArray attributeArray) {
        mShadowColors[0] = attributeArray.getColor(
                R.styleable.HwFloatingActionButton_hwfab_shadow_start, 0);
        mShadowColors[1] = attributeArray.getColor(
                R.styleable.HwFloatingActionButton_hwfab_shadow_end, 0);
        // A color of 0 is treated as "not set"; if either end is 0, no drawable is built and
        // mGradientRoundBlurDrawable stays null.
        if (mShadowColors[0] != 0 && mShadowColors[1] != 0) {
            mIsCustomShadow = true;
            initView(mShadowColors);
            mDisabledShadowColors[0] = attributeArray.getColor(
                    R.styleable.HwFloatingActionButton_hwfab_disabled_shadow_start, 0);
            mDisabledShadowColors[1] = attributeArray.getColor(
                    R.styleable.HwFloatingActionButton_hwfab_disabled_shadow_end, 0);
        }
    }

    private void initView(int[] shadowColors) {
        Context context = getContext();
        mGradientRoundBlurDrawable
                = new GradientRoundBlurDrawable(context, shadowColors, 4, 19);
        // The 19 given to the drawable is added on both sides; for example, a custom size of 56
        // gives 94x94 bounds (56 + 38).
        int realSize = getCustomSize() + 2 * 19;
        mGradientRoundBlurDrawable.setBounds(new Rect(0, 0, realSize, realSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow goes first so the button paints over it.
        drawCustomShadow(canvas);
        super.onDraw(canvas);
    }

    private void drawCustomShadow(Canvas canvas) {
        if (mIsCustomShadow) {
            int realSize = getCustomSize() + 2 * 19;
            // A new bitmap is rendered from the drawable on every draw call, always using the
            // current custom size.
            Bitmap shadowBitmap = drawableToBitmap(mGradientRoundBlurDrawable, realSize, realSize);
            int rotationWidth = 0;
            int rotationHeight = 0;
            int centerX = getWidth() >> 1;
            int centerY = getHeight() >> 1;
            if (mRotation != 0.0f) {
                canvas.translate(centerX, centerY);
                canvas.rotate(-mRotation);
                rotationWidth = centerX;
                rotationHeight = centerY;
            }
            // Without rotation the bitmap lands at (-19, 0): centered horizontally on the button,
            // starting at its top and reaching 38 pixels below it.
            canvas.drawBitmap(shadowBitmap, -19 - rotationWidth, 0 - rotationHeight, null);
            if (mRotation != 0.0f) {
                canvas.rotate(mRotation);
                canvas.translate(-centerX, -centerY);
            }
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shadow bitmap is painted outside this view's bounds (left of x = 0 and below the
        // bottom), so the parent must not clip children or padding.
        disableViewClipChildren(getParent());
    }

    private void disableViewClipChildren(ViewParent view) {
        // A parent that is not a ViewGroup is left untouched.
        if (view == null || !(view instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) view).setClipChildren(false);
        ((ViewGroup) view).setClipToPadding(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        resetShadowState(enabled);
    }

    /**
     * Does nothing without a custom shadow; otherwise it replaces the drawable, and a missing
     * disabled pair passes {0, 0} to initView.
     */
    private void resetShadowState(boolean enabled) {
        if (mIsCustomShadow) {
            if (enabled) {
                initView(mShadowColors);
            } else {
                initView(mDisabledShadowColors);
            }
        }
    }
}
