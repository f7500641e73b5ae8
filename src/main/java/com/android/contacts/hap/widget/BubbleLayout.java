/*
 * Draws a rounded-rectangle speech bubble with a triangular pointer behind its children. init
 * sizes the pointer, corner radius and padding from resources and builds the pointer triangle
 * once. setBubbleParams picks the edge the pointer sits on and how far along it. onDraw builds one
 * path from the padded rectangle plus the pointer, placed by setBubbleTipMatrix, and paints it
 * twice: first at full size, then scaled slightly inward with the fill colour.
 */
package com.android.contacts.hap.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.android.contacts.activities.BaseWindow;
import com.huawei.contacts.R;

public class BubbleLayout extends RelativeLayout {

    public enum BubbleTipOrientation {
        TOP, START, END, BOTTOM
    }

    /**
     * Serves as the stroke width and as the total pixels the second draw pass shrinks by in each
     * dimension.
     */
    private float mStrokeBase = 2;
    /**
     * Pixel distance of the pointer along its edge, from the left or top. It is clamped at draw
     * time, so this default only applies until setBubbleParams runs.
     */
    private float mBubbleTipOffset = 0.75f;
    private int mPaddingHorizontal;
    private int mPaddingVertical;
    private int mRectRadius;
    private float mTipsPointerHeight;
    private float mTipsPointerWidth;
    private final Path mDrawPath = new Path();
    private final Path mBubbleTipPrototype = new Path();
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG);
    private Paint mFillPaint = null;
    private BubbleTipOrientation mOrientation = BubbleTipOrientation.START;

    public BubbleLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mTipsPointerHeight =
                context.getResources().getDimensionPixelSize(R.dimen.guide_tips_pointer_height);
        mTipsPointerWidth =
                context.getResources().getDimensionPixelSize(R.dimen.guide_tips_pointer_width);
        mRectRadius =
                context.getResources().getDimensionPixelSize(R.dimen.guide_tips_round_rect_radius);
        // The padding equals the pointer height, so the pointer drawn in that band stays inside
        // the view's bounds. Horizontally, BaseWindow's safe padding is added on top.
        mPaddingVertical = Math.round(mTipsPointerHeight);
        mPaddingHorizontal =
                Math.round(mTipsPointerHeight) + BaseWindow.Companion.getHorizontalSafePadding(getContext());
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(mStrokeBase);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        mFillPaint = new Paint(mPaint);
        int color = context.getColor(R.color.guide_tips_background_color);
        mFillPaint.setColor(color);
        // Both gradient stops use the same colour, so the shader paints a flat fill.
        mFillPaint.setShader(
                new LinearGradient(100, 0, 100, 200, color, color, Shader.TileMode.CLAMP));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mFillPaint);
        setTipProperties();
        setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setTipProperties() {
        // The apex is at the origin and the base lies one pointer height along positive x, so the
        // unrotated triangle points toward negative x, the start edge.
        mBubbleTipPrototype.moveTo(0f, 0f);
        mBubbleTipPrototype.lineTo(mTipsPointerHeight, -(mTipsPointerWidth / 2));
        mBubbleTipPrototype.lineTo(mTipsPointerHeight, mTipsPointerWidth / 2);
        mBubbleTipPrototype.close();
    }

    public void setBubbleParams(BubbleTipOrientation bubbleOrientation, float bubbleOffset) {
        mBubbleTipOffset = bubbleOffset;
        mOrientation = bubbleOrientation;
    }

    /**
     * Rotates the prototype so its apex faces out of the chosen edge: 90° for TOP, 180° pointing
     * right for END, 270° pointing down for BOTTOM. It then translates the apex onto that edge at
     * the clamped offset.
     */
    private Matrix setBubbleTipMatrix(float width, float height) {
        // Keeps the pointer's base clear of both the padding and the rounded corner.
        final float minTipDistanceHorizontal =
                mPaddingHorizontal + (mTipsPointerWidth / 2) + mRectRadius;
        final float minTipDistanceVertical =
                mPaddingVertical + (mTipsPointerWidth / 2) + mRectRadius;
        float dstX = 0;
        float dstY = 0;
        final Matrix matrix = new Matrix();
        switch (mOrientation) {
        case TOP:
            dstX = getPointerPositionByOffset(minTipDistanceHorizontal, width);
            dstY = 0;
            matrix.postRotate(90);
            break;
        case START:
            dstX = 0;
            dstY = getPointerPositionByOffset(minTipDistanceVertical, height);
            matrix.postRotate(0);
            break;
        case END:
            dstX = width;
            dstY = getPointerPositionByOffset(minTipDistanceVertical, height);
            matrix.postRotate(180);
            break;
        case BOTTOM:
            dstX = getPointerPositionByOffset(minTipDistanceHorizontal, width);
            dstY = height;
            matrix.postRotate(270);
            break;
        default:
            break;
        }

        matrix.postTranslate(dstX, dstY);
        return matrix;
    }

    /**
     * Clamps the offset to [minDistance, length - minDistance]. With minDistance 40 and length
     * 300, an offset of 10 gives 40, 280 gives 260, and 150 stays 150.
     */
    private float getPointerPositionByOffset(float minDistance, float length) {
        if (mBubbleTipOffset < minDistance) {
            return minDistance;
        }
        if (mBubbleTipOffset > length - minDistance) {
            return length - minDistance;
        }
        return mBubbleTipOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        // Skipping an empty canvas also avoids a division by zero in the scale below.
        if (width != 0 && height != 0) {
            mDrawPath.rewind();
            mDrawPath.addRoundRect(
                    new RectF(mPaddingHorizontal, mPaddingVertical, width - mPaddingHorizontal,
                            height - mPaddingVertical), mRectRadius, mRectRadius, Path.Direction.CW);
            mDrawPath.addPath(mBubbleTipPrototype, setBubbleTipMatrix(width, height));
            // mPaint keeps Paint's default colour, so this pass leaves a rim around the smaller
            // fill drawn next.
            canvas.drawPath(mDrawPath, mPaint);
            // Shrinks about the centre by mStrokeBase pixels per dimension. With the default of 2,
            // the fill sits one pixel inside the first pass on every side.
            canvas.scale((width - mStrokeBase) / width, (height - mStrokeBase) / height,
                    width / 2,
                    height / 2);
            canvas.drawPath(mDrawPath, mFillPaint);
        }
    }
}
