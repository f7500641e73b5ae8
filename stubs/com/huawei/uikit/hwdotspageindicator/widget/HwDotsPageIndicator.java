/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator,
 * which no registry serves: a row of dots, one per page of a ViewPager, the current one filled; it
 * passes the pager's page changes on, and in auto play turns to the next page every few seconds.
 */
package com.huawei.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HwDotsPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final long AUTO_PLAY_INTERVAL = 3000L;

    private final Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final Runnable mNextPage = this::turnPage;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mAutoPlay;

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        removeCallbacks(mNextPage);
        postDelayed(mNextPage, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        removeCallbacks(mNextPage);
    }

    private int pageCount() {
        return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    private void turnPage() {
        if (mAutoPlay && pageCount() > 1) {
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % pageCount());
            postDelayed(mNextPage, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        float gap = 4 * mRadius;
        float x = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            mDot.setColor(i == mPager.getCurrentItem() ? Color.rgb(0x25, 0x6F, 0xFF) : Color.LTGRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, mRadius, mDot);
        }
    }
}
