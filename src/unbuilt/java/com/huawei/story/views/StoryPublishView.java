/*
 * Draws a stroked arc starting at the top of the view, with its sweep driven by a single
 * ValueAnimator. During publishing the sweep decelerates toward 300 degrees over mRotateDuration,
 * and finishAnimation then accelerates it from its current value to 360 degrees. Hiding the view
 * saves the sweep in mTempVal and ends the animator; showing it resumes from that value. The
 * publishing flag follows these calls and can also be set through setPublishing and reset.
 */
package com.huawei.story.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.android.contacts.R;
import com.huawei.story.utils.DensityUtils;

public class StoryPublishView extends View {
    private static final int DEFAULT_STROKE_COLOR = Color.parseColor("#FFF7785C");
    private int mCircleColor;
    private float mIndeterminateSweepAngle = 0f;
    /**
     * Saved sweep angle used to resume after a visibility change or to start the finishing run.
     */
    private float mTempVal = 0f;
    private long mRotateDuration;
    private float mStartingAngle;
    private float mStrokeWidth;
    private Paint mStrokePaint;
    private ValueAnimator mRotateAnimator;
    private boolean publishing = false;


    public StoryPublishView(Context context) {
        super(context);
        init(context, null);
    }

    public StoryPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StoryPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            parseAttrs(context, attrs);
        } else {
            setDefaultValues();
        }
        // The arc begins at 10 degrees from the top (-90) until the animator's first update
        // overwrites it.
        mIndeterminateSweepAngle = 10;
        mStartingAngle = -90;
        onCreateAnimators();
        initPaint();
    }

    private void setDefaultValues() {
        mCircleColor = DEFAULT_STROKE_COLOR;
        // Defaults used when no attributes are given: 30000 ms for the 0 to 300 run and a 2 dp
        // stroke.
        mRotateDuration = 30000;
        mStrokeWidth = DensityUtils.dp2px(getContext(), 2);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StoryPublishView);
        try {
            mCircleColor = ta.getColor(1, DEFAULT_STROKE_COLOR);
            mRotateDuration = ta.getInt(0, 30000);
            mStrokeWidth = ta.getDimension(2,
                    DensityUtils.dp2px(getContext(), 2));
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            ta.recycle();
        }
    }

    private void initPaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mCircleColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void onCreateAnimators() {
        mRotateAnimator = ValueAnimator.ofFloat(0f, 300f);
        mRotateAnimator.setDuration(mRotateDuration);
        mRotateAnimator.setInterpolator(new DecelerateInterpolator());
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mIndeterminateSweepAngle = value;
                invalidate();
            }
        });
        // The animator starts at construction only if the view is already visible then.
        if (getVisibility() == View.VISIBLE) {
            mRotateAnimator.start();
            publishing = true;
        }
    }

    public void finishAnimation(long duration) {
        // end() jumps the animator to its end value and fires the update listener, so the current
        // sweep must be saved first or the finishing run would start from the old end value.
        mTempVal = mIndeterminateSweepAngle;
        mRotateAnimator.end();
        mRotateAnimator.setFloatValues(mTempVal, 360f);
        mRotateAnimator.setDuration(duration);
        mRotateAnimator.setInterpolator(new AccelerateInterpolator());
        // Old listeners are removed before adding the new one, so each frame updates the sweep
        // only once.
        mRotateAnimator.removeAllUpdateListeners();
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mIndeterminateSweepAngle = value;
                invalidate();
            }
        });
        if (getVisibility() == View.VISIBLE) {
            mRotateAnimator.start();
        }
        publishing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc path, so insetting the oval by half its width keeps it
        // inside the bounds; a 6 px stroke gives a 3 px inset.
        float circlePadding = mStrokeWidth / 2;
        canvas.drawArc(circlePadding, circlePadding, getWidth() - circlePadding,
                getHeight() - circlePadding, mStartingAngle, mIndeterminateSweepAngle, false, mStrokePaint);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            mIndeterminateSweepAngle = mTempVal;
            // A finished run (300 or 360) restarts from 0, while a paused one resumes: hidden at
            // 120 degrees, it animates 120 to 300 on reappearing.
            if (mTempVal == 300f || mTempVal == 360f) {
                mTempVal = 0f;
            }
            mRotateAnimator.setFloatValues(mTempVal, 300f);
            mRotateAnimator.setDuration(mRotateDuration);
            mRotateAnimator.setInterpolator(new DecelerateInterpolator());
            mRotateAnimator.start();
            publishing = true;
        } else {
            // Saved before end(), which would otherwise push the sweep to the end value through
            // the listener.
            mTempVal = mIndeterminateSweepAngle;
            mRotateAnimator.end();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Clears the saved and drawn sweep but does not stop the animator or redraw.
     */
    public void reset() {
        mTempVal = 0f;
        mIndeterminateSweepAngle = 0f;
        publishing = false;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    public boolean isPublishing() {
        return publishing;
    }
}
