/*
 * Stand-in for the Huawei UI kit class com.huawei.uikit.hwoverscrolllayout.utils.HwSpringBackHelper,
 * which no registry serves: the spring of an over-scrolled layout. startScroll springs one axis
 * (1 horizontal, 2 vertical) from a position to a rest position over time; overFling first throws the
 * content past the edge by the fling's speed; the drag damping grows with the over-scroll.
 */
package com.huawei.uikit.hwoverscrolllayout.utils;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class HwSpringBackHelper {
    private static final int AXIS_X = 1;
    private static final long DURATION = 300L;
    private static final float FLING_SHARE = 0.05f;

    private final Interpolator mInterpolator = new DecelerateInterpolator(2f);
    private int mAxis;
    private int mStart;
    private int mEnd;
    private int mCurrent;
    private long mStartTime;
    private boolean mFinished = true;

    public void startScroll(int start, int end, int axis) {
        mAxis = axis;
        mStart = start;
        mEnd = end;
        mCurrent = start;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mFinished = false;
    }

    public boolean computeScrollOffset() {
        if (mFinished) {
            return false;
        }
        float done = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - mStartTime) / (float) DURATION);
        mCurrent = mStart + Math.round(mInterpolator.getInterpolation(done) * (mEnd - mStart));
        mFinished = done >= 1f;
        return true;
    }

    public int getCurrX() {
        return mAxis == AXIS_X ? mCurrent : 0;
    }

    public int getCurrY() {
        return mAxis == AXIS_X ? 0 : mCurrent;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void abortAnimation() {
        mCurrent = mEnd;
        mFinished = true;
    }

    public void overFlingX(View view, int end, float velocity, long time) {
        startScroll(-Math.round(velocity * FLING_SHARE * time / 1000f), end, AXIS_X);
        view.invalidate();
    }

    public void overFlingY(View view, int end, float velocity, long time) {
        startScroll(-Math.round(velocity * FLING_SHARE * time / 1000f), end, AXIS_X + 1);
        view.invalidate();
    }

    /** The scroll a finger movement gives when the content is already offset by offset, of size. */
    public float getDynamicCurvedRateDelta(int size, float delta, float offset) {
        if (size <= 0) {
            return delta;
        }
        float rest = Math.max(0f, 1f - Math.abs(offset) / size);
        return delta * rest * rest;
    }
}
