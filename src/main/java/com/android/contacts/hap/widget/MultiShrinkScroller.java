/*
 * Turns vertical drags into a shrink amount between zero and the header's full height minus its
 * minimum height. applyShrink applies that amount by resizing the header, fading in the top-bar
 * title and telling the listener the new height. Touches are taken from the children only once
 * they pass the touch slop in a direction that can still shrink or grow the header. After a drag,
 * and for flings passed in from outside, an OverScroller animates the shrink, and computeScroll
 * feeds each step through applyShrink. initView must run after inflation so that the views are
 * found and the heights set.
 */
package com.android.contacts.hap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.R;
import com.huawei.contacts.widget.PagingScrollView;

/**
 * The root of a detail screen whose header (photo and name) shrinks while the lists below it are
 * pulled up, and grows back when they are pulled down at their top. While the header is shrunk the
 * name shows in the top bar.
 */
public class MultiShrinkScroller extends RelativeLayout {
    /**
     * Told of the height the header has now.
     */
    public interface DetailPositionListener {
        void onDetailPositionChanged(int detailHeaderHeight);
    }

    /**
     * Animates mShrink both when settling after a drag and during flings; every new touch stops it
     * so the animation does not fight the finger.
     */
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private Fragment mFragment;
    private View mHeader;
    private PagingScrollView mContent;
    private TextView mTitle;
    private ListView mDetailList;
    private ListView mCallLogList;
    private DetailPositionListener mDetailPositionListener;
    private int mScreenHeight;
    private int mMaxHeaderHeight;
    private int mMinHeaderHeight;
    /**
     * Pixels the header is currently shrunk by, kept by applyShrink within 0 to mMaxHeaderHeight -
     * mMinHeaderHeight; 0 means the header is whole.
     */
    private int mShrink;
    /**
     * The y of the previous move, used for the per-move deltas while dragging.
     */
    private float mLastY;
    /**
     * The y where the gesture began; the slop test measures from here.
     */
    private float mDownY;
    private boolean mIsDragging;
    /**
     * One-shot flag: lets the next drag past the slop be intercepted even when it could neither
     * shrink nor grow the header; it is cleared once used.
     */
    private boolean mIsNeedTriggeringActionDown;

    public MultiShrinkScroller(Context context) {
        this(context, null);
    }

    public MultiShrinkScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    /**
     * The header's full height (at most half the screen) and the height it shrinks to.
     */
    public void initValue() {
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.detail_header_min_height);
        // A positive height fixed in the layout wins over the dimension; MATCH_PARENT and
        // WRAP_CONTENT are negative and 0 is unset, so those cases fall back to the dimension.
        if (mHeader != null && mHeader.getLayoutParams() != null && mHeader.getLayoutParams().height > 0) {
            mMaxHeaderHeight = mHeader.getLayoutParams().height;
        } else {
            mMaxHeaderHeight = getResources().getDimensionPixelSize(R.dimen.detail_header_max_height);
        }
        // For example, a 2000 px screen and a 1200 px header give 1000 px; mScreenHeight 0 skips
        // this cap. The minimum is applied last, so the range never goes negative.
        if (mScreenHeight > 0) {
            mMaxHeaderHeight = Math.min(mMaxHeaderHeight, mScreenHeight / 2);
        }
        mMaxHeaderHeight = Math.max(mMaxHeaderHeight, mMinHeaderHeight);
    }

    public void initView() {
        mHeader = findViewById(R.id.detail_header_container);
        mTitle = findViewById(R.id.topbar_title);
        View content = findViewById(R.id.detail_content_container);
        if (content instanceof PagingScrollView) {
            mContent = (PagingScrollView) content;
            mContent.setParentScroller(this);
        }
        // initValue reads mHeader, so it must run after the lookups; applyShrink(0) then sets the
        // header to its full height.
        initValue();
        applyShrink(0);
    }

    public void initDetailView(ListView listView) {
        mDetailList = listView;
    }

    public void initCallLogView(ListView listView) {
        mCallLogList = listView;
    }

    /**
     * The top bar's title takes the name the header shows.
     */
    public void setTitleName() {
        TextView name = findViewById(R.id.name);
        if (mTitle != null && name != null) {
            mTitle.setText(name.getText());
        }
    }

    public void setDetailPositionListener(DetailPositionListener listener) {
        mDetailPositionListener = listener;
    }

    public void setHeaderContainerHeight(int height) {
        // Re-applies the current shrink so the header height and title fade follow the new
        // maximum; applyShrink clamps the shrink if the range got smaller.
        mMaxHeaderHeight = Math.max(height, mMinHeaderHeight);
        applyShrink(mShrink);
    }

    /**
     * Shows the header whole again.
     */
    public void resetAndUpdateViewVisibleState() {
        mScroller.forceFinished(true);
        applyShrink(0);
    }

    public void setNeedTriggeringActionDown() {
        mIsNeedTriggeringActionDown = true;
    }

    public void resetScaleBounds() {
        mScroller.forceFinished(true);
    }

    /**
     * After a drag the header settles shrunk or whole, whichever is nearer.
     */
    public void resetHeaderPosition() {
        // Does nothing during a drag or while a fling or settle is still running, so settling only
        // starts from rest.
        if (mIsDragging || !mScroller.isFinished()) {
            return;
        }
        int range = mMaxHeaderHeight - mMinHeaderHeight;
        // Halfway rule: with a range of 300, a shrink of 151 settles at 300 (fully shrunk), while
        // a shrink of 150 goes back to 0.
        int target = mShrink * 2 > range ? range : 0;
        if (target != mShrink) {
            mScroller.startScroll(0, mShrink, 0, target - mShrink);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Goes on with a fling the content handed over at its top: a positive velocity grows the header.
     */
    public void fling(int velocityY) {
        mScroller.forceFinished(true);
        // The scroller's y is the shrink, so the velocity is negated: a positive velocity lowers
        // the shrink and grows the header, and the fling stays within 0 to the range.
        mScroller.fling(0, mShrink, 0, -velocityY, 0, 0, 0, mMaxHeaderHeight - mMinHeaderHeight);
        postInvalidateOnAnimation();
    }

    /**
     * Whether a fling down can still grow the header.
     */
    public boolean canScrollDownFling(int contentBottom) {
        return mShrink > 0 && contentBottom > 0;
    }

    @Override
    public void computeScroll() {
        // On each animation frame the shrink moves to the scroller's current value, and another
        // frame is requested until the animation ends.
        if (mScroller.computeScrollOffset()) {
            applyShrink(mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                mIsDragging = false;
                // A new touch stops any running settle or fling, so the header stays under the
                // finger.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point rather than the last move, so small movements add
                // up until they pass the slop.
                float deltaY = event.getY() - mDownY;
                boolean isAtContentTop = mContent == null || mContent.getScrollY() == 0;
                // Dragging up can shrink the header until it is fully shrunk; dragging down grows
                // it only while it is shrunk and the content is at its top, otherwise the content
                // scrolls instead.
                boolean isShrinking = deltaY < 0 && mShrink < mMaxHeaderHeight - mMinHeaderHeight;
                boolean isGrowing = deltaY > 0 && mShrink > 0 && isAtContentTop;
                if (Math.abs(deltaY) > mTouchSlop && (isShrinking || isGrowing || mIsNeedTriggeringActionDown)) {
                    mIsDragging = true;
                    mIsNeedTriggeringActionDown = false;
                    // Deltas start from the point where the drag was taken over, so the slop
                    // distance does not make the header jump.
                    mLastY = event.getY();
                }
                break;
            default:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // When the finger moves up the delta is positive and the shrink grows: going from
                // y 500 to y 480 adds 20 to the shrink.
                int delta = (int) (mLastY - event.getY());
                mLastY = event.getY();
                applyShrink(mShrink + delta);
                return true;
            case MotionEvent.ACTION_UP:
            // Ending or cancelling the drag lets the header settle to whichever end is nearer.
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                resetHeaderPosition();
                return true;
            default:
                return true;
        }
    }

    private void applyShrink(int shrink) {
        // Kept at 0 or above, so a maximum below the minimum cannot give a negative range.
        int range = Math.max(mMaxHeaderHeight - mMinHeaderHeight, 0);
        mShrink = Math.max(0, Math.min(shrink, range));
        if (mHeader == null) {
            return;
        }
        int height = mMaxHeaderHeight - mShrink;
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        // A new layout is requested only when the height actually changes.
        if (params != null && height > 0 && params.height != height) {
            params.height = height;
            mHeader.setLayoutParams(params);
        }
        if (mTitle != null) {
            // The title is invisible while the header is whole and opaque when it is fully shrunk;
            // a shrink of 150 out of 300 gives alpha 0.5, and a zero range keeps the title hidden.
            mTitle.setAlpha(range == 0 ? 0f : (float) mShrink / range);
        }
        // The listener is called on every apply, even when the height has not changed.
        if (mDetailPositionListener != null) {
            mDetailPositionListener.onDetailPositionChanged(height);
        }
    }
}
