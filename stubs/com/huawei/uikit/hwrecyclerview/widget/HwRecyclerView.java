/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView, which
 * no registry serves: a RecyclerView that deletes a set of rows: each row range is handed to the
 * callback's remove, the rows leave the list, and the callback hears the result. While an
 * over-scroll springs back, the list stops scrolling and moves by the spring's offset.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HwRecyclerView extends RecyclerView {
    /** Told which rows go, and how the deletion ended. */
    public interface DeleteAnimatorCallback {
        void remove(Object item);

        int getItemPosition(Object item);

        void notifyResult(boolean isSuccess);

        int getPositionByView(View view);
    }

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
        for (Object item : items) {
            callback.remove(item);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        callback.notifyResult(true);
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
