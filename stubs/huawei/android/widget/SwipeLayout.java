/*
 * Stand-in for the Huawei framework widget huawei.android.widget.SwipeLayout, which no registry
 * serves: a row whose surface (its last child) slides sideways to show the view under it (its first
 * child) at the drag edge. A drag past half the under view's width opens it; listeners follow the drag.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    /** The edge the under view sits at. */
    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    /** Where the surface is: closed, between, open, or pulled past open. */
    public enum Status {
        Close, Middle, Open, Viscous, Limit, Full
    }

    /** Told of each move: the surface's offset as a fraction of the row's width, the status, whether a finger holds it. */
    public interface OnDragListener {
        void onDrag(float fraction, Status status, boolean isSelected);
    }

    private final List<OnDragListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private DragEdge mDragEdge = DragEdge.Right;
    private float mDownX;
    private float mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnDragListener(OnDragListener listener) {
        mListeners.add(listener);
    }

    public DragEdge getDragEdge() {
        return mDragEdge;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /** How far the surface moves to open: the width of the under view. */
    public int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    public void close(boolean smooth) {
        moveTo(0, false, smooth);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mStartOffset = getSurfaceView() == null ? 0 : getSurfaceView().getTranslationX();
            mDragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int sign = mDragEdge == DragEdge.Right ? -1 : 1;
        float offset = mStartOffset + event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mStartOffset = getSurfaceView() == null ? 0 : getSurfaceView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, offset * sign), true, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                moveTo(offset * sign > getDragDistance() / 2f ? getDragDistance() : 0, false, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float distance, boolean held, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null || getCurrentBottomView() == null) {
            return;
        }
        float translation = mDragEdge == DragEdge.Right ? -distance : distance;
        if (smooth) {
            surface.animate().translationX(translation).setUpdateListener(animation -> tell(false)).start();
        } else {
            surface.setTranslationX(translation);
            tell(held);
        }
    }

    private void tell(boolean held) {
        float distance = Math.abs(getSurfaceView().getTranslationX());
        int open = getDragDistance();
        Status status = distance == 0 ? Status.Close : distance < open ? Status.Middle
                : distance == open ? Status.Open : distance < getWidth() ? Status.Viscous : Status.Full;
        float fraction = getWidth() == 0 ? 0 : (getWidth() - distance) / getWidth();
        for (OnDragListener listener : new ArrayList<>(mListeners)) {
            listener.onDrag(mDragEdge == DragEdge.Right ? fraction : 1 - fraction, status, held);
        }
    }
}
