/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView, which
 * no registry serves: a RecyclerView that deletes a set of rows: each row range is handed to the
 * callback's remove, the rows leave the list, and the callback hears the result. With the kit's
 * HwDefaultItemAnimator the deleted rows on screen give way to pictures of them that fade out while
 * the rows are removed, and the result comes when the fading ends; otherwise it comes at once. While
 * an over-scroll springs back, the list stops scrolling and moves by the spring's offset.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroupOverlay;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HwRecyclerView extends RecyclerView {
    /** Told which rows go, and how the deletion ended. */
    public interface DeleteAnimatorCallback {
        void remove(Object item);

        int getItemPosition(Object item);

        void notifyResult(boolean isSuccess);

        int getPositionByView(View view);
    }

    /** A deleted row on screen: its view, and its picture in the list's overlay. */
    static class DeleteItemInfo {
        View view;
        /** The view left the list before its picture was shown. */
        boolean removed;
        ViewGroupOverlay overlay;
        DeleteItemDrawable drawable;
        /** The picture went into the overlay. */
        boolean added;
        ViewGroupOverlay viewOverlay;
        AnimDrawable animDrawable;
        /** The picture is fading in the overlay. */
        boolean isInOverlay;
    }

    /** A picture that fades in the list's overlay. */
    static class AnimDrawable extends BitmapDrawable {
        AnimDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }
    }

    /** The picture of a deleted row, at the row's place. */
    static class DeleteItemDrawable extends AnimDrawable {
        DeleteItemDrawable(View view) {
            super(view.getResources(), picture(view));
            setBounds(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }

        private static Bitmap picture(View view) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
    }

    private static final long DELETE_DURATION = 300L;

    DeleteAnimatorCallback deleteCallback;
    /** The last row on screen when the delete began; -1 while no delete is pending. */
    int lastVisiblePosForDelete = -1;
    /** The deleted rows whose pictures fade, while they do. */
    List<DeleteItemInfo> visibleItemInfos;
    private List<DeleteItemInfo> mDeleteItemInfos;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void deleteItemsWithAnimator(List<Object> items, DeleteAnimatorCallback callback) {
        deleteCallback = callback;
        if (getItemAnimator() instanceof HwDefaultItemAnimator) {
            // Where each deleted range begins in the list, taken before any of them leaves it.
            int[] firsts = new int[items.size()];
            for (int i = 0; i < firsts.length; i++) {
                firsts[i] = callback.getItemPosition(items.get(i));
            }
            if (recordDeletedRows(items, firsts)) {
                HwDefaultItemAnimator itemAnimator = (HwDefaultItemAnimator) getItemAnimator();
                itemAnimator.setItemDeleteCallBack(new com.huawei.uikit.hwrecyclerview.widget.DeleteAnimatorCallback(
                        this, itemAnimator, mDeleteItemInfos));
                removeRows(items, firsts, callback);
                return;
            }
        }
        for (Object item : items) {
            callback.remove(item);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        callback.notifyResult(true);
    }

    /** Keeps the deleted rows on screen, each hidden behind its picture; false when none is on screen. */
    private boolean recordDeletedRows(List<Object> items, int[] firsts) {
        List<DeleteItemInfo> infos = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            for (int j = 0; j < firsts.length; j++) {
                if (position >= firsts[j] && position < firsts[j] + rowCount(items.get(j))) {
                    DeleteItemInfo info = new DeleteItemInfo();
                    info.view = child;
                    info.overlay = getOverlay();
                    info.drawable = new DeleteItemDrawable(child);
                    child.setAlpha(0f);
                    infos.add(info);
                    break;
                }
            }
        }
        if (infos.isEmpty()) {
            return false;
        }
        mDeleteItemInfos = infos;
        lastVisiblePosForDelete = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        return true;
    }

    /** Takes the rows out of the data and then the list, the last range first so the earlier places hold. */
    private void removeRows(List<Object> items, int[] firsts, DeleteAnimatorCallback callback) {
        for (Object item : items) {
            callback.remove(item);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < firsts.length; i++) {
            order.add(i);
        }
        order.sort((left, right) -> Integer.compare(firsts[right], firsts[left]));
        for (int i : order) {
            getAdapter().notifyItemRangeRemoved(firsts[i], rowCount(items.get(i)));
        }
    }

    private static int rowCount(Object item) {
        if (item instanceof HwPositionPair) {
            HwPositionPair range = (HwPositionPair) item;
            return range.second - range.first + 1;
        }
        return 1;
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        if (mDeleteItemInfos != null) {
            for (DeleteItemInfo info : mDeleteItemInfos) {
                if (info.view == child) {
                    info.removed = true;
                }
            }
        }
    }

    /** The fading of the deleted rows' pictures that are in the overlay. */
    Animator createDeleteAnimator() {
        visibleItemInfos = new ArrayList<>();
        for (DeleteItemInfo info : mDeleteItemInfos) {
            if (info.added) {
                info.viewOverlay = info.overlay;
                info.animDrawable = info.drawable;
                info.isInOverlay = true;
                visibleItemInfos.add(info);
            }
        }
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(DELETE_DURATION);
        animator.addUpdateListener(new DisappearAlphaUpdateListener(this));
        animator.addListener(new DisappearAnimatorListener(this));
        return animator;
    }

    void clearDeleteState() {
        lastVisiblePosForDelete = -1;
        mDeleteItemInfos = null;
        visibleItemInfos = null;
    }

    void finishDeleteAnimation() {
        clearDeleteState();
        invalidate();
    }

    void onOverScrollStart() {
        stopScroll();
    }

    void onOverScrollRunning(float offset) {
        setTranslationY(offset);
    }

    void onOverScrollEnd() {
        setTranslationY(0);
    }
}
