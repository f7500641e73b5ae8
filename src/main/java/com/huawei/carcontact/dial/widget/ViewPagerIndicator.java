/*
 * Shows a horizontal strip of tabs, colors the selected tab's title and draws a sliding underline
 * beneath the current tab. setTabItemDatas builds one equally weighted item per TabData, while
 * onFinishInflate gives tabs declared in XML fixed widths instead. A pager drives it through
 * onPageScrolled and onPageSelected: scroll stores the underline offset in mTranslationX and may
 * scroll the strip itself, and dispatchDraw paints the line at that offset, mirrored for
 * right-to-left locales. Tab clicks are only forwarded to the registered listener, so moving the
 * pager is up to the caller. changeHiCarTheme swaps the title, background and line colors
 * together.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.carcontact.R;
import com.huawei.carcontact.dial.utils.CommonUtils;

import java.util.List;

/**
 * Instructions for using tabs in the form of scroll + click
 */
public class ViewPagerIndicator extends LinearLayout {
    /**
     * Index of the selected tab; onSizeChanged uses it to re-place the underline and
     * changeHiCarTheme uses it to re-highlight.
     */
    private int mCurrentPosition = 0;

    /**
     * Left offset of the underline in pixels, measured in left-to-right terms; for example, width
     * 600 with 2 visible tabs and position 1 gives 300.
     */
    private float mTranslationX;

    private final Paint mPaint;

    /**
     * Paint for the underline, drawn with drawLine, so its stroke width sets the line's thickness;
     * its color follows the theme.
     */
    private final Paint mLinePaint;

    /**
     * Number of tabs that share one strip width; it is the divisor in drawing, scrolling and tab
     * sizing.
     */
    private int mTabVisibleCount;

    /**
     * Underline thickness in pixels, 2dp unless the attribute sets it.
     */
    private final float mScrollHeight;

    /**
     * While false, onPageSelected moves the underline itself, and the next onPageScrolled call
     * only sets this back to true.
     */
    private boolean mIsNeedScroll;

    /**
     * Starts true, so a first changeHiCarTheme(true) does nothing and the colors read from
     * attributes stay in use.
     */
    private boolean mIsDarkMode = true;

    /**
     * Unselected title color, replaced by a theme resource color on each theme change.
     */
    private int mTitleNormalColor;

    private int mTitleSelectorColor;

    private final Context mContext;

    /**
     * Receives the tab index on click; the setter ignores null, so once set it cannot be cleared.
     */
    private OnTabTitleClickListerner mOnTabTitleClickListener;

    public ViewPagerIndicator(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        // The styled attributes must all be read before the recycle call at the end, which is why
        // the line color is read midway through.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
            R.styleable.HiCarViewPagerIndicator);
        mTabVisibleCount = typedArray.getInt(
            R.styleable.HiCarViewPagerIndicator_item_count,
            2);
        mTitleNormalColor = typedArray.getColor(
            R.styleable.HiCarViewPagerIndicator_title_color_normal,
            Color.WHITE);

        mTitleSelectorColor = typedArray.getColor(
            R.styleable.HiCarViewPagerIndicator_title_color_selector,
            0xFF0D9FFB);
        // The default is 2dp converted to pixels, e.g. 6 px at density 3.0.
        mScrollHeight = typedArray.getDimension(
            R.styleable.HiCarViewPagerIndicator_scroll_height, 2 * getDensity());

        // Zero or negative attribute values fall back to two visible tabs.
        if (mTabVisibleCount <= 0) {
            mTabVisibleCount = 2;
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffffffff"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(new CornerPathEffect(3));
        int scorllLineColor = typedArray.getColor(R.styleable.HiCarViewPagerIndicator_scroll_color, 0xFF0D9FFB);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(scorllLineColor);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mScrollHeight);

        typedArray.recycle();
    }

    public ViewPagerIndicator(@NonNull Context context) {
        this(context, null);
    }

    /**
     * setIsNeedScroll
     *
     * @param isNeedScroll isNeedScroll
     */
    public void setIsNeedScroll(boolean isNeedScroll) {
        mIsNeedScroll = isNeedScroll;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The underline is drawn before super.dispatchDraw, so the child tabs paint over it.
        if (canvas != null) {
            float transLationX;
            if (CommonUtils.isRtlLocale(this)) {
                // Mirrors the offset for right-to-left layouts: width 600, 3 tabs, mTranslationX
                // 200 gives 600-200-200 = 200; an offset of 0 gives 400, the rightmost tab.
                transLationX = getWidth() - mTranslationX - (float) getWidth() / mTabVisibleCount;
            } else {
                transLationX = mTranslationX;
            }
            // Fallback baseline near the bottom edge; getTitleBottom replaces it with the bottom
            // of the first tab's title when such a title exists.
            int bottom = (int) (getHeight() - mScrollHeight / 2 - 20);
            bottom = getTitleBottom(bottom);
            // save and restore keep the translation confined to the line, so the children are
            // drawn untranslated.
            canvas.save();
            canvas.translate(transLationX, bottom);
            int xOffset = getResources().getDimensionPixelSize(R.dimen.hi_car_auto_title_bar_item_margin);
            float yOffset = getResources().getDimensionPixelSize(R.dimen.hi_car_auto_title_bar_scroll_line_margin_top);

            // The line spans one tab width less the item margin at each end, the same margin
            // generateTextView puts around each title.
            canvas.drawLine(xOffset, yOffset,
                (float) getWidth() / mTabVisibleCount - xOffset, yOffset, mLinePaint);
            canvas.restore();

            super.dispatchDraw(canvas);
        }
    }

    /**
     * Only the first tab's first child is consulted, so the line sits at the same height under
     * every tab.
     */
    private int getTitleBottom(int bottom) {
        int count = getChildCount();
        if (count > 0) {
            View view = getChildAt(0);
            if (view instanceof LinearLayout && ((LinearLayout) view).getChildCount() > 0) {
                View child = ((LinearLayout) view).getChildAt(0);
                bottom = child.getBottom();
            }
        }
        return bottom;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Recomputes the offset for the new width so the underline stays under the current tab;
        // e.g. width 900, 3 tabs, position 2 gives 600.
        mTranslationX = getWidth() * 1.0f / mTabVisibleCount * mCurrentPosition;
    }

    /**
     * Only stores the count; nothing is measured again or redrawn here.
     */
    public void setVisibleTabCount(int count) {
        this.mTabVisibleCount = count;
    }

    /**
     * A null or empty list leaves the existing tabs in place. Otherwise every tab is rebuilt with
     * its list index as its click index, the normal title color and the dark background, whatever
     * the current theme; no title is highlighted until a selection call.
     */
    public void setTabItemDatas(List<TabData> datas) {
        if (datas != null && datas.size() > 0) {
            removeAllViews();
            for (int tabIdx = 0; tabIdx < datas.size(); tabIdx++) {
                addView(generateTextView(datas.get(tabIdx), tabIdx));
            }
            setItemClickEvent();
        }
    }

    /**
     * Enables scroll-driven movement and highlights the tab; the underline takes this position at
     * the next size change or scroll, and other titles are not reset.
     */
    public void initViewPagerPosition(int position) {
        mCurrentPosition = position;
        mIsNeedScroll = true;
        highLightTextView(position);
    }

    /**
     * Positions at or beyond the tab count are ignored; only a tab's first child, if it is a
     * TextView, is recolored.
     */
    private void highLightTextView(int position) {
        int parentCount = getChildCount();
        if (position < parentCount) {
            View parent = getChildAt(position);
            if (parent instanceof LinearLayout && ((LinearLayout) parent).getChildCount() >= 1) {
                View child = ((LinearLayout) parent).getChildAt(0);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(mTitleSelectorColor);
                }
            }
        }
    }

    /**
     * Stops at the first LinearLayout tab that has no children, leaving any later tabs in their
     * current colors.
     */
    private void resetTextViewColor() {
        int parentCount = getChildCount();
        for (int parentIndex = 0; parentIndex < parentCount; parentIndex++) {
            View parent = getChildAt(parentIndex);
            if (parent instanceof LinearLayout) {
                if (((LinearLayout) parent).getChildCount() < 1) {
                    return;
                }
                View child = ((LinearLayout) parent).getChildAt(0);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(mTitleNormalColor);
                }
            }
        }
    }

    private void setItemClickEvent() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            // The loop index is copied so that each lambda captures its own tab index.
            int tempItem = index;
            View view = getChildAt(index);
            view.setOnClickListener(v -> onTabClick(tempItem));
        }
    }

    private LinearLayout generateTextView(TabData tabData, int tabIndex) {
        // Each tab takes width 0 and weight 1, so all tabs split the strip evenly; its id comes
        // from TabData.
        final IndicatorItemLayout layout = new IndicatorItemLayout(mContext, tabIndex);
        layout.setId(tabData.mId);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        layoutParams.width = 0;
        layoutParams.weight = 1.0F;
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.hicar_tab_bg_dark);
        // With FOCUS_BEFORE_DESCENDANTS the tab layout takes focus ahead of its title.
        layout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        layout.setFocusable(true);

        TextView tv = new TextView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.hi_car_auto_title_bar_item_margin));
        params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.hi_car_auto_title_bar_item_margin));
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(mTitleNormalColor);
        tv.setText(tabData.mTitle);
        // Titles wrap to at most two lines and then end with an ellipsis; the 28dp size does not
        // follow the user's font scale.
        tv.setSingleLine(false);
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        layout.addView((tv));
        return layout;
    }

    /**
     * Scrolling to the selected tab position
     *
     * @param position position
     * @param offset   offset
     */
    private void scroll(int position, float offset) {
        // Underline offset is one tab width times (position + offset): width 600, 3 tabs, position
        // 1, offset 0.5 gives 300.
        mTranslationX = (float) getWidth() / mTabVisibleCount * (position + offset);
        // Strip scrolling is based on the screen width, not this view's width.
        int tabWidth = getScreenWidth() / mTabVisibleCount;

        boolean isScroll = false;
        // The strip scrolls only while offset is positive, position is at least count-2, and there
        // are more tabs than fit. Example: 3 visible, screen 1080, tabWidth 360; position 2,
        // offset 0.5 gives (2-1)*360+180 = 540.
        if (offset > 0 && position >= mTabVisibleCount - 2 && getChildCount() > mTabVisibleCount) {
            isScroll = true;
        }
        if (isScroll) {
            if (mTabVisibleCount != 1) {
                int scrollX = (position - (mTabVisibleCount - 2)) * tabWidth + (int) (tabWidth * offset);
                scrollTo(scrollX, 0);
            } else {
                // With one visible tab, count-2 is -1, so the general formula would add an extra
                // tab width; this scrolls by the position alone, e.g. position 2, offset 0.25,
                // width 1080 gives 2430.
                scrollTo(position * tabWidth + (int) (tabWidth * offset), 0);
            }
        }
        // Redraws on every call, because the underline offset changes even when the strip does not
        // scroll.
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tabs declared in XML get weight 0 and a fixed width of screen width divided by the
        // visible count, e.g. 1080/4 = 270 px, so any extra tabs extend past the edge and are
        // reached by scrolling.
        final int count = getChildCount();
        if (count != 0) {
            for (int index = 0; index < count; index++) {
                final View view = getChildAt(index);
                final ViewGroup.LayoutParams baseLp = view.getLayoutParams();
                if (baseLp instanceof LayoutParams) {
                    final LayoutParams lp = (LayoutParams) baseLp;
                    lp.weight = 0;
                    lp.width = (int) (getScreenWidth() / (float) this.mTabVisibleCount);
                    view.setLayoutParams(lp);
                }
            }
            setItemClickEvent();
        }
    }

    private int getScreenWidth() {
        // Uses the default display's metrics; without a WindowManager the width comes from an
        // unfilled DisplayMetrics.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    private float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public void setOnTabTitleClickListerner(OnTabTitleClickListerner onTabTitleClickListerner) {
        if (onTabTitleClickListerner != null) {
            this.mOnTabTitleClickListener = onTabTitleClickListerner;
        }
    }

    private void onTabClick(int position) {
        if (mOnTabTitleClickListener != null) {
            mOnTabTitleClickListener.onTabClick(position);
        }
    }

    /**
     * onPageSelected
     *
     * @param position position
     */
    public void onPageSelected(int position) {
        // When scroll events are not moving the underline, it jumps straight to the page; then
        // every title is reset and the selected one highlighted.
        mCurrentPosition = position;
        if (!mIsNeedScroll) {
            scroll(mCurrentPosition, 0f);
        }
        resetTextViewColor();
        highLightTextView(position);
    }

    /**
     * onPageScrolled
     *
     * @param position             position
     * @param positionOffset       positionOffset
     * @param positionOffsetPixels positionOffsetPixels
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first event after the flag was cleared is used only to set it again, so that later
        // drags move the underline.
        if (mIsNeedScroll) {
            scroll(position, positionOffset);
        } else {
            mIsNeedScroll = true;
        }
    }

    /**
     * Theme change callback interface
     *
     * @param isDarkMode isDarkMode
     */
    public void changeHiCarTheme(boolean isDarkMode) {
        // Acts only on a real mode change. Titles are reset to the new normal color before the
        // current one is highlighted, so the selected tab ends up with the new selected color;
        // invalidate redraws the recolored line.
        if (mIsDarkMode != isDarkMode) {
            mIsDarkMode = isDarkMode;
            int scorllLineColor;
            if (isDarkMode) {
                mTitleNormalColor = getContext().getResources().getColor(
                        R.color.hi_car_indicator_title_color_dark_normal);
                mTitleSelectorColor = getContext().getResources().getColor(
                        R.color.hi_car_indicator_title_color_dark_select);
                scorllLineColor = getContext().getResources()
                        .getColor(R.color.hi_car_indicator_line_color_dark);
            } else {
                mTitleNormalColor = getContext().getResources().getColor(
                        R.color.hi_car_indicator_title_color_light_normal);
                mTitleSelectorColor = getContext().getResources().getColor(
                        R.color.hi_car_indicator_title_color_light_select);
                scorllLineColor = getContext().getResources()
                        .getColor(R.color.hi_car_indicator_line_color_light);
            }
            resetTextViewColor();
            updateTabsBackgroud(isDarkMode);
            highLightTextView(mCurrentPosition);
            mLinePaint.setColor(scorllLineColor);
            invalidate();
        }
    }

    private void updateTabsBackgroud(boolean isDarkMode) {
        int backgroudResId;
        if (isDarkMode) {
            backgroudResId = R.drawable.hicar_tab_bg_dark;
        } else {
            backgroudResId = R.drawable.hicar_tab_bg_light;
        }
        int parentCount = getChildCount();
        for (int parentIndex = 0; parentIndex < parentCount; parentIndex++) {
            View tab = getChildAt(parentIndex);
            // Only LinearLayout children get the theme background, matching the tabs built by
            // generateTextView.
            if (tab instanceof LinearLayout) {
                tab.setBackgroundResource(backgroudResId);
            }
        }
    }

    /**
     * Tab data
     */
    public static class TabData {
        private String mTitle;

        private int mId;

        public TabData(@NonNull String title, int viewId) {
            this.mTitle = title;
            this.mId = viewId;
        }
    }
}
