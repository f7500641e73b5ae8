/*
 * Stand-in for com.huawei.uikit.animations.drawable.HwSeekableGravitationalLoadingDrawable of Huawei's
 * UI kit, which no registry serves: a loading sign drawn as an arc from its tail to its head; in each
 * lap the head turns once round, then the tail catches up with it.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class HwSeekableGravitationalLoadingDrawable extends Drawable implements Animatable {
    private static final long DURATION = 800L;

    /** Draws the arc from the tail (secondary value) to the head (primary value), in degrees. */
    static final class Painter {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float mPrimaryValue;
        private float mSecondaryValue;

        Painter() {
            mPaint.setColor(Color.GRAY);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        void updatePrimaryValue(float value) {
            mPrimaryValue = value;
        }

        void updateSecondaryValue(float value) {
            mSecondaryValue = value;
        }

        void draw(Canvas canvas, Rect bounds) {
            float stroke = Math.min(bounds.width(), bounds.height()) / 8f;
            mPaint.setStrokeWidth(stroke);
            RectF oval = new RectF(bounds);
            oval.inset(stroke, stroke);
            canvas.drawArc(oval, mSecondaryValue - 90, mPrimaryValue - mSecondaryValue, false, mPaint);
        }
    }

    final Painter painter = new Painter();
    /** The tail's animator, started when the head's turn ends. */
    final ValueAnimator nextAnimator = new ValueAnimator();

    private final ValueAnimator mHeadAnimator = ValueAnimator.ofFloat(0f, 360f);
    private boolean mIsRunning;

    public HwSeekableGravitationalLoadingDrawable() {
        mHeadAnimator.setDuration(DURATION);
        mHeadAnimator.addUpdateListener(new SeekableProgressListener(this));
        mHeadAnimator.addListener(new SeekableEndListener(this));
        nextAnimator.setDuration(DURATION);
        nextAnimator.setFloatValues(0f, 0f);
        nextAnimator.addUpdateListener(new SeekableValueListener(this));
        nextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsRunning) {
                    calculateDifference(true);
                    mHeadAnimator.start();
                }
            }
        });
    }

    /**
     * At a new lap head and tail start together at the top; otherwise the tail's animator is set to
     * cover the arc between the tail and the head.
     */
    void calculateDifference(boolean isNewLap) {
        if (isNewLap) {
            painter.updatePrimaryValue(0f);
            painter.updateSecondaryValue(0f);
        } else {
            nextAnimator.setFloatValues(painter.mSecondaryValue, painter.mPrimaryValue);
        }
    }

    @Override
    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            calculateDifference(true);
            mHeadAnimator.start();
        }
    }

    @Override
    public void stop() {
        mIsRunning = false;
        // A cancelled head still ends and starts the tail, which is cancelled after it.
        mHeadAnimator.cancel();
        nextAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        painter.draw(canvas, getBounds());
    }

    @Override
    public void setAlpha(int alpha) {
        painter.mPaint.setAlpha(alpha);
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
