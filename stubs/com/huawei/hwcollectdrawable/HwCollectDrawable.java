/*
 * Stand-in for com.huawei.hwcollectdrawable.HwCollectDrawable of Huawei's UI kit, which no registry
 * serves: a star icon, outlined or filled. The collect animation pulses the star, turns it to the new
 * state (filled when a contact becomes a favourite) and then runs the caller's callback.
 */
package com.huawei.hwcollectdrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;

public class HwCollectDrawable extends android.graphics.drawable.Drawable {
    private static final long DURATION = 300L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFilled;
    private float mScale = 1f;

    /** Animates from the current state (isStarred) to the other one, then runs onFinish. */
    public void startCollectAnim(boolean isStarred, Runnable onFinish) {
        ValueAnimator pulse = ValueAnimator.ofFloat(1f, 0.8f, 1f);
        pulse.setDuration(DURATION);
        pulse.addUpdateListener(animation -> {
            mScale = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        pulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFilled = !isStarred;
                invalidateSelf();
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        pulse.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f * mScale;
        Path star = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = bounds.exactCenterX() + (float) (r * Math.cos(angle));
            float y = bounds.exactCenterY() + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        mPaint.setColor(mFilled ? Color.rgb(0xFF, 0xB3, 0x00) : Color.DKGRAY);
        mPaint.setStyle(mFilled ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 8);
        canvas.drawPath(star, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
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
