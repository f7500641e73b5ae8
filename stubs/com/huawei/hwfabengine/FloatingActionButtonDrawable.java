/*
 * Stand-in for com.huawei.hwfabengine.FloatingActionButtonDrawable of Huawei's floating action button
 * engine, which no registry serves: a button's icon that, pressed, shows (and starts) the press
 * drawable and shrinks to the pressed scale, and released shows the release drawable at full scale.
 */
package com.huawei.hwfabengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class FloatingActionButtonDrawable extends Drawable {
    private final Drawable mIcon;
    private FloatingActionButtonAnimatorItem mItem = new FloatingActionButtonAnimatorItem();
    private Drawable mCurrent;
    private boolean mPressed;

    public FloatingActionButtonDrawable(Context context, Drawable icon) {
        mIcon = icon;
        mCurrent = icon;
    }

    public void setFloatingActionButtonAnimatorItem(FloatingActionButtonAnimatorItem item) {
        mItem = item;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int value : state) {
            pressed |= value == android.R.attr.state_pressed;
        }
        if (pressed == mPressed) {
            return false;
        }
        mPressed = pressed;
        Drawable next = mItem.mDrawables.get(pressed ? mItem.mDownKey : mItem.mUpKey);
        mCurrent = next == null ? mIcon : next;
        mCurrent.setBounds(getBounds());
        if (mCurrent instanceof Animatable) {
            ((Animatable) mCurrent).start();
        }
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mCurrent.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mIcon == null ? -1 : mIcon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mIcon == null ? -1 : mIcon.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCurrent == null) {
            return;
        }
        float scale = mPressed ? mItem.mPressedScale : mItem.mScale;
        int saved = canvas.save();
        canvas.scale(scale, scale, getBounds().exactCenterX(), getBounds().exactCenterY());
        mCurrent.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public void setAlpha(int alpha) {
        mCurrent.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mCurrent.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
