/*
 * Stand-in for com.huawei.uikit.animations.drawable.HwGravitationalLoadingDrawable of Huawei's UI kit,
 * which no registry serves: a loading sign of dots circling the centre; one animator turns, fades and
 * scales them, another opens and closes the gap between them.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class HwGravitationalLoadingDrawable extends Drawable implements Animatable {
    private static final long DURATION = 1200L;

    /** The drawable's measures. */
    static final class Params {
        /** The widest gap between two dots, in degrees. */
        float spacing = 20f;
    }

    /** Draws the dots of one frame. */
    static final class Painter {
        private static final int DOT_COUNT = 4;

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float mDegree;
        private int mAlpha = 255;
        private float mScale = 1f;

        Painter() {
            mPaint.setColor(Color.GRAY);
        }

        void updateFrame(float degree, int alpha, float scale) {
            mDegree = degree;
            mAlpha = alpha;
            mScale = scale;
        }

        void draw(Canvas canvas, Rect bounds, float offset, int drawableAlpha) {
            float size = Math.min(bounds.width(), bounds.height()) / 2f;
            float dotRadius = size / 8 * mScale;
            float orbit = size - size / 8;
            mPaint.setAlpha(mAlpha * drawableAlpha / 255);
            for (int i = 0; i < DOT_COUNT; i++) {
                double angle = Math.toRadians(mDegree - i * offset - 90);
                canvas.drawCircle(bounds.exactCenterX() + (float) (orbit * Math.cos(angle)),
                        bounds.exactCenterY() + (float) (orbit * Math.sin(angle)), dotRadius, mPaint);
            }
        }
    }

    final Painter painter = new Painter();
    final Params params = new Params();
    float currentOffset;

    private int mAlpha = 255;

    private final ValueAnimator mFrameAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("degrees", 0f, 360f),
            PropertyValuesHolder.ofInt("alpha", 255, 128, 255),
            PropertyValuesHolder.ofFloat("scale", 1f, 0.8f, 1f));
    private final ValueAnimator mOffsetAnimator =
            ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("offset", 0f, 1f, 0f));

    public HwGravitationalLoadingDrawable() {
        for (ValueAnimator animator : new ValueAnimator[] {mFrameAnimator, mOffsetAnimator}) {
            animator.setDuration(DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mFrameAnimator.addUpdateListener(new GravitationalFrameListener(this));
        mOffsetAnimator.addUpdateListener(new GravitationalOffsetListener(this));
    }

    @Override
    public void start() {
        if (!isRunning()) {
            mFrameAnimator.start();
            mOffsetAnimator.start();
        }
    }

    @Override
    public void stop() {
        mFrameAnimator.cancel();
        mOffsetAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mFrameAnimator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        painter.draw(canvas, getBounds(), currentOffset, mAlpha);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        painter.mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
