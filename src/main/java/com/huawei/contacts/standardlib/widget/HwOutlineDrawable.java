package com.huawei.contacts.standardlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws an optional drawable and, while {@link #isDrawOutline()} says so, a rounded outline along
 * the edge of the view it is drawn in, e.g. to mark the focused control on a car screen.
 */
public abstract class HwOutlineDrawable extends Drawable {
    private static final float OUTLINE_WIDTH_DP = 2f;

    private final Drawable mDrawable;
    private final View mDrawView;
    private final boolean mIsOuterLine;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mOutlineWidth;
    private int mOutlineRadius;

    /**
     * With isOuterLine the outline runs on the very edge of the view, otherwise one line width
     * inside it.
     */
    public HwOutlineDrawable(@NonNull Context context, @Nullable Drawable drawable, @NonNull View drawView,
            boolean isOuterLine) {
        mDrawable = drawable;
        mDrawView = drawView;
        mIsOuterLine = isOuterLine;
        mOutlineWidth = OUTLINE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mOutlineWidth);
    }

    /**
     * Whether the outline shows now.
     */
    protected abstract boolean isDrawOutline();

    public void setOutlineRadius(int radius) {
        mOutlineRadius = radius;
        invalidateSelf();
    }

    public void setOutlineColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
        if (!isDrawOutline()) {
            return;
        }
        Rect bounds = getBounds().isEmpty() ? new Rect(0, 0, mDrawView.getWidth(), mDrawView.getHeight())
                : getBounds();
        float inset = mIsOuterLine ? mOutlineWidth / 2 : mOutlineWidth * 1.5f;
        RectF line = new RectF(bounds);
        line.inset(inset, inset);
        canvas.drawRoundRect(line, mOutlineRadius, mOutlineRadius, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
    }

    /**
     * Stateful, so the view hands it every focus change and it redraws.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (mDrawable != null) {
            mDrawable.setState(state);
        }
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
