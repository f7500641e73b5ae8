/*
 * Stand-in for com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout of Huawei's UI kit,
 * which no registry serves: a layout whose first child is a head view hidden above its second child,
 * the content. A refresh (a second mouse-wheel pull at the content's top, or setRefreshing(true))
 * brings the head down to the refresh line and pushes the content down; the refresh begins when the
 * head gets there (a wheel refresh tells the listener, as reaching the content's end does).
 * setRefreshing(false) sends the head back up, fading.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwSwipeRefreshLayout extends FrameLayout {
    private static final long DURATION = 300L;
    private static final int REFRESH_LINE_DP = 64;

    /** Told when the user asks for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Starts a refresh asked for by the mouse wheel. */
    final class WheelRefreshHelper {
        void startRefresh() {
            moveHeadToRefreshLine(true);
        }
    }

    /** Where the content is drawn: minus the distance it is pushed down. */
    int dragOffset;
    /** Wheel pulls at the top counted towards a refresh. */
    int pullCount;
    final Runnable resetPullCountRunnable = new ResetPullCountRunnable(this);
    WheelRefreshHelper wheelRefreshHelper;
    OnRefreshListener refreshListener;

    private final HwGenericEventDetector mEventDetector;
    private final ScrollRefreshListener mScrollRefreshListener = new ScrollRefreshListener(this);
    private final int mRefreshLine;
    private ValueAnimator mHeadAnimator;
    private boolean mIsRefreshing;
    private boolean mIsNotifyOnArrival;

    public HwSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLine = Math.round(REFRESH_LINE_DP * getResources().getDisplayMetrics().density);
        mEventDetector = new HwGenericEventDetector(context);
        mEventDetector.setOnScrollListener(new PullDownScrollListener(this));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        wheelRefreshHelper = listener == null ? null : new WheelRefreshHelper();
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            if (!mIsRefreshing) {
                moveHeadToRefreshLine(false);
            }
            return;
        }
        boolean wasRefreshing = mIsRefreshing;
        mIsRefreshing = false;
        cancelHeadAnimator();
        if (dragOffset == 0) {
            return;
        }
        mHeadAnimator = ValueAnimator.ofInt(-dragOffset, 0);
        mHeadAnimator.addUpdateListener(wasRefreshing
                ? new BackLineAnimatorUpdateListener(this) : new NoRefreshBackLineUpdateListener(this));
        mHeadAnimator.setDuration(DURATION).start();
    }

    private void moveHeadToRefreshLine(boolean isNotify) {
        cancelHeadAnimator();
        mIsNotifyOnArrival = isNotify;
        mHeadAnimator = ValueAnimator.ofInt(-dragOffset, mRefreshLine);
        mHeadAnimator.addUpdateListener(new AnimatorUpdateHandler(this));
        mHeadAnimator.setDuration(DURATION).start();
    }

    private void cancelHeadAnimator() {
        if (mHeadAnimator != null) {
            mHeadAnimator.cancel();
            mHeadAnimator = null;
        }
    }

    /** A frame of the head's way down to the refresh line; at the line the refresh begins. */
    static void handleAnimationUpdate(HwSwipeRefreshLayout layout, ValueAnimator animation) {
        int offset = 0 - (Integer) animation.getAnimatedValue();
        layout.dragOffset = offset;
        layout.setNoRefreshBackLine(offset);
        layout.updateHeadViewPosition(offset);
        layout.invalidateHeadView();
        if (animation.getAnimatedFraction() >= 1f && !layout.mIsRefreshing) {
            layout.mIsRefreshing = true;
            if (layout.mIsNotifyOnArrival && layout.refreshListener != null) {
                layout.refreshListener.onRefresh();
            }
        }
    }

    /** Whether the content can still scroll that way (negative: up). */
    static boolean canScroll(HwSwipeRefreshLayout layout, int direction) {
        View content = layout.getChildCount() > 1 ? layout.getChildAt(1) : null;
        return content != null && content.canScrollVertically(direction);
    }

    /** The head shows how far down it is: fully at the refresh line, fading out above it. */
    void setNoRefreshBackLine(float line) {
        View head = getChildAt(0);
        if (head != null) {
            head.setAlpha(Math.min(1f, Math.abs(line) / mRefreshLine));
        }
    }

    /** Pushes the content down by minus the offset, the head just above it. */
    void updateHeadViewPosition(int offset) {
        View head = getChildAt(0);
        if (head != null) {
            head.setTranslationY(-offset - head.getHeight());
        }
        if (getChildCount() > 1) {
            getChildAt(1).setTranslationY(-offset);
        }
    }

    void invalidateHeadView() {
        View head = getChildAt(0);
        if (head != null) {
            head.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHeadViewPosition(dragOffset);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mEventDetector.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollRefreshListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollRefreshListener);
        removeCallbacks(resetPullCountRunnable);
        cancelHeadAnimator();
        super.onDetachedFromWindow();
    }
}
