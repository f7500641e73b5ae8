// Stand-in for the Huawei UI kit's com.huawei.support.graphic.effect.engine.GradientRoundBlurDrawable, which no registry serves: a round shadow, a little below the centre, fading from the first colour to the second over its last shadowSize pixels.
package com.huawei.support.graphic.effect.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class GradientRoundBlurDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mStartColor;
    private final int mEndColor;
    private final int mOffsetY;
    private final int mShadowSize;
    private float mRadius;

    public GradientRoundBlurDrawable(Context context, int[] colors, int offsetY, int shadowSize) {
        mStartColor = colors[0];
        mEndColor = colors[1];
        mOffsetY = offsetY;
        mShadowSize = shadowSize;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mRadius = Math.min(bounds.width(), bounds.height()) / 2f - mOffsetY;
        if (mRadius <= 0) {
            mPaint.setShader(null);
            return;
        }
        float inner = Math.max(mRadius - mShadowSize, 0f) / mRadius;
        mPaint.setShader(new RadialGradient(bounds.exactCenterX(), bounds.exactCenterY() + mOffsetY, mRadius,
                new int[] {mStartColor, mStartColor, mEndColor}, new float[] {0f, inner, 1f}, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRadius > 0) {
            Rect bounds = getBounds();
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY() + mOffsetY, mRadius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
