/*
 * Stand-in for the Huawei support widget com.huawei.support.widget.HwScrollbarView, which no registry
 * serves: a scroll bar beside a list, scroll view or recycler view. Its thumb follows the view's
 * scrolling, shows while the view is touched or scrolls, and (when touch is on) drags the view.
 */
package com.huawei.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

public class HwScrollbarView extends View {
    private static final float MIN_THUMB = 0.1f;
    private static final long FADE_DELAY = 1500L;

    private final Paint mThumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mFade = () -> animate().alpha(0f).start();
    private View mScrollable;
    private boolean mTouchEnable;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumb.setColor(Color.argb(0x66, 0, 0, 0));
        setAlpha(0f);
    }

    public void setScrollableView(View view, boolean touchEnable) {
        mScrollable = view;
        mTouchEnable = touchEnable;
        invalidate();
    }

    public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        show();
    }

    public void onScrollableViewTouchEvent(View view, MotionEvent event) {
        show();
    }

    private void show() {
        if (mScrollable == null || extent() >= 1f) {
            return;
        }
        removeCallbacks(mFade);
        animate().cancel();
        setAlpha(1f);
        invalidate();
        postDelayed(mFade, FADE_DELAY);
    }

    /** The visible share of the content, 0 to 1. */
    private float extent() {
        if (mScrollable instanceof AbsListView) {
            AbsListView list = (AbsListView) mScrollable;
            return list.getCount() == 0 ? 1f : list.getChildCount() / (float) list.getCount();
        }
        if (mScrollable instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) mScrollable;
            int range = recycler.computeVerticalScrollRange();
            return range == 0 ? 1f : recycler.computeVerticalScrollExtent() / (float) range;
        }
        View content = mScrollable instanceof ViewGroup && ((ViewGroup) mScrollable).getChildCount() > 0
                ? ((ViewGroup) mScrollable).getChildAt(0) : null;
        return content == null || content.getHeight() == 0 ? 1f : mScrollable.getHeight() / (float) content.getHeight();
    }

    /** How far the view is scrolled, 0 (top) to 1 (bottom). */
    private float position() {
        if (mScrollable instanceof AbsListView) {
            AbsListView list = (AbsListView) mScrollable;
            int hidden = list.getCount() - list.getChildCount();
            return hidden <= 0 ? 0f : list.getFirstVisiblePosition() / (float) hidden;
        }
        if (mScrollable instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) mScrollable;
            int hidden = recycler.computeVerticalScrollRange() - recycler.computeVerticalScrollExtent();
            return hidden <= 0 ? 0f : recycler.computeVerticalScrollOffset() / (float) hidden;
        }
        int hidden = ((ViewGroup) mScrollable).getChildAt(0).getHeight() - mScrollable.getHeight();
        return hidden <= 0 ? 0f : mScrollable.getScrollY() / (float) hidden;
    }

    private void scrollTo(float position) {
        if (mScrollable instanceof AbsListView) {
            AbsListView list = (AbsListView) mScrollable;
            list.setSelection(Math.round(position * (list.getCount() - list.getChildCount())));
        } else if (mScrollable instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) mScrollable;
            int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
            recycler.scrollToPosition(Math.round(position * Math.max(0, count - 1)));
        } else {
            int hidden = ((ViewGroup) mScrollable).getChildAt(0).getHeight() - mScrollable.getHeight();
            mScrollable.scrollTo(0, Math.round(position * Math.max(0, hidden)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScrollable == null || extent() >= 1f) {
            return;
        }
        float thumb = Math.max(MIN_THUMB, extent()) * getHeight();
        float top = position() * (getHeight() - thumb);
        float radius = getWidth() / 2f;
        canvas.drawRoundRect(0, top, getWidth(), top + thumb, radius, radius, mThumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnable || mScrollable == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        scrollTo(Math.max(0f, Math.min(1f, event.getY() / getHeight())));
        show();
        return true;
    }
}
