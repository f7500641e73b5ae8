/*
 * Stand-in for com.huawei.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl of Huawei's UI
 * kit, which no registry serves: the progress bar's loading sign, an arc turning round once per turn
 * of its animator (progress 0 to 1).
 */
package com.huawei.uikit.hwprogressbar.graphics.drawable;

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
import android.view.animation.LinearInterpolator;

public class HwLoadingDrawableImpl extends Drawable implements Animatable {
    private static final long DURATION = 1000L;
    private static final float SWEEP = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mProgress;

    public HwLoadingDrawableImpl() {
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ProgressUpdateListener(this));
    }

    void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = Math.min(bounds.width(), bounds.height()) / 10f;
        mPaint.setStrokeWidth(stroke);
        RectF oval = new RectF(bounds);
        oval.inset(stroke, stroke);
        canvas.drawArc(oval, mProgress * 360f - 90f, SWEEP, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
