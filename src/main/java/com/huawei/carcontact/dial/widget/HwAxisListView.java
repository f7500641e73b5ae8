/*
 * Draws a vertical time-axis line over the call-log list. Sizes are read from resources once in
 * init(). onLayout sets the line's bounds beside the time column, and dispatchDraw paints it after
 * the rows, so the line sits on top of them. Both steps act only when the list has items and at
 * least one child view.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.carcontact.R;
import com.huawei.carcontact.dial.utils.CommonUtils;

/**
 * The list view with time axis
 */
public class HwAxisListView extends FocusableListView {
    /**
     * Axis line drawable; its intrinsic width sets mWidth, which stays 0 if the drawable can't be
     * loaded.
     */
    private Drawable mDrawable;

    private int mWidth;

    private int mAxisWidth;

    /**
     * Row height plus divider height, read when init runs.
     */
    private int mListItemHeight;

    /**
     * Read once at construction, so a later change of layout direction is not picked up here.
     */
    private boolean mIsNeedLayoutRtl;

    public HwAxisListView(Context context) {
        super(context);
        init();
    }

    public HwAxisListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HwAxisListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Places the axis line beside the time column of width mAxisWidth, mirrored in RTL. It is
     * shifted down by row height times the item count, which includes headers. For example, 100px rows, 1 header and
     * 5 items give an offset of 600.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getCount() <= 0) {
            return;
        }
        if (checkHasTimeAxisItem()) {
            int startY = t;
            int endY = getHeight() + t;
            int startX;
            int endX;
            // RTL example: a right edge of 1080, an axis width of 200 and a 4px line give x from
            // 876 to 880.
            if (mIsNeedLayoutRtl) {
                endX = r - mAxisWidth;
                startX = endX - mWidth;
            } else {
                startX = l + mAxisWidth;
                endX = startX + mWidth;
            }
            int offset = mListItemHeight * getCount();
            mDrawable.setBounds(startX, startY + offset, endX, endY + offset);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is drawn after super.dispatchDraw so it lands over the rows.
        super.dispatchDraw(canvas);
        if (mDrawable != null && getCount() > 0 && checkHasTimeAxisItem()) {
            mDrawable.draw(canvas);
        }
    }

    /**
     * Returns true as soon as any child slot is non-null, so in practice whenever the list has
     * laid out a child.
     */
    private boolean checkHasTimeAxisItem() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            if (item != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Separate from FocusableListView's private init, which the super constructor has already run.
     */
    private void init() {
        mListItemHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.hi_car_call_log_list_item_height) + getDividerHeight();
        mAxisWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.hi_car_time_axis_time_layout_width);
        mDrawable = getContext().getDrawable(R.drawable.hicar_list_time_axis_line);
        if (mDrawable != null) {
            mWidth = mDrawable.getIntrinsicWidth();
        }
        mIsNeedLayoutRtl = CommonUtils.isRtlLocale(this);
    }
}
