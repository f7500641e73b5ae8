/*
 * Provides a horizontally scrolling row of text tabs, each backed by an HwSubTab, with a sliding
 * selection indicator and an extra icon view. Tabs are TextViews placed in the inflated
 * container's tab strip, and each HwSubTab keeps its own index, which is renumbered whenever tabs
 * are inserted or removed. Clicks go through one shared listener that marks the tab selected,
 * animates the indicator and calls select on the tab. selectSubTab restyles tabs and fires
 * reselected, unselected and selected callbacks with an optional fragment transaction that is
 * committed at the end. The selected index survives state saves, short tab rows are widened in
 * onMeasure, and the view registers with the blur engine while its window is visible.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.uikit.hweffect.engine.HwBlurEngine;
import com.huawei.uikit.hwresources.utils.HwWidgetCompat;
import com.huawei.uikit.hwsubtab.R;
import com.huawei.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets;

/**
 * A SubTabWidget is a horizontal layout which implements switching of contents.
 */
public class HwSubTabWidget extends LinearLayout {
    private static final String TAG = "HwSubTabWidget";
    private HwSubTabViewContainer viewContainer;
    /**
     * Current tab for callbacks and saved state; getSelectedSubTabPostion finds it by identity
     * among the strip's children.
     */
    private HwSubTab selectedSubTab;
    /**
     * The caller's unwrapped context, used for the FragmentActivity check and the target SDK
     * check, while getContext() returns the theme-wrapped one.
     */
    private Context context;

    private ColorStateList itemTextColor;
    private int itemTextSize;
    private int itemMinWidth;
    private int itemPadding;
    private int itemBackground;
    private int itemMargin;

    private Typeface selectedTypeface;
    private Typeface unselectedTypeface;

    private TabClickListener clickListener;

    private HwWidgetSafeInsets safeInsets;
    private HwSubTabViewContainer.SlidingTabStrip tabStrip;
    private ImageView functionIcon;
    /**
     * Gates only tab clicks in TabClickListener; setClickable writes this flag instead of the
     * view's own clickable state.
     */
    private boolean clickable = true;

    /**
     * Index last marked selected, used as the starting tab when a click animates the indicator.
     */
    private int selectedPosition;
    private HwBlurEngine blurEngine = HwBlurEngine.getInstance();
    private boolean blurEnable = false;
    /**
     * Set on configuration change and cleared in the next onLayout after re-scrolling to the
     * selected tab.
     */
    private boolean configurationChanged = false;
    private int blurOverlayColor = Color.BLACK;
    private int blurType = 4;

    /**
     * Set by setSubTabSelected when the index changes, so the next click starts from
     * previousPosition; cleared on every click.
     */
    private boolean pendingAnimation = false;
    private int previousPosition = -1;

    /**
     * Constructor.
     *
     * @param context The application environment.
     */
    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context The application environment.
     * @param attrs A collection of attributes.
     */
    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSubTabBarStyle);
    }

    /**
     * Constructor.
     *
     * @param context The application environment.
     * @param attrs A collection of attributes.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     * resource that supplies default values for the view. Can be 0 to not look for
     * defaults.
     */
    public HwSubTabWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The superclass receives the themed wrapper so default styles resolve, while the field
        // keeps the original context.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr);
        this.context = context;
        safeInsets = new HwWidgetSafeInsets(this);

        // inflate Layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attach set to true, so the container and icon become direct children of
        // this layout.
        View inflate = inflater.inflate(R.layout.hwsubtab_content, this, true);
        viewContainer = (HwSubTabViewContainer) inflate.findViewById(R.id.hwsubtab_view_container);
        functionIcon = (ImageView) inflate.findViewById(R.id.hwsubtab_function_icon);
        tabStrip = viewContainer.getTabStrip();

        setOrientation(LinearLayout.HORIZONTAL);
        selectedTypeface = Typeface.create("HwChinese-medium", Typeface.NORMAL);
        unselectedTypeface = Typeface.create("sans-serif", Typeface.NORMAL);

        // The indicator margin comes from a fixed dimension and is not styleable, unlike the
        // height and color below.
        tabStrip.setSelectedIndicatorMargin(getResources().getDimensionPixelSize(R.dimen.hwsubtab_margin));

        // Attributes are read with the widget's default style, so each value falls back to it and
        // then to the resource defaults passed below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HwSubTabWidget,
                defStyleAttr, R.style.Widget_Emui_HwSubTabBar);
        int defaultIndicatorHeight = getResources().getDimensionPixelOffset(R.dimen.hwsubtab_indicator_height);
        tabStrip.setSelectedIndicatorHeight(array.getDimensionPixelOffset(
                R.styleable.HwSubTabWidget_hwSubTabIndicatorHeight, defaultIndicatorHeight));
        int color = ContextCompat.getColor(context, R.color.hwsubtab_accent);
        tabStrip.setSelectedIndicatorColor(array.getColor(
                R.styleable.HwSubTabWidget_hwSubTabIndicatorColor, color));

        int defaultPadding = getResources().getDimensionPixelOffset(R.dimen.hwsubtab_padding);
        itemPadding = array.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabItemPadding, defaultPadding);
        int defaultItemMargin = getResources().getDimensionPixelOffset(R.dimen.hwsubtab_item_margin);
        itemMargin = array.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabItemMargin, defaultItemMargin);
        viewContainer.setSubTabItemMargin(itemMargin);
        itemBackground = array.getResourceId(R.styleable.HwSubTabWidget_hwSubTabItemBg, R.drawable.hwsubtab_selector_item_bg);
        // A min width of 0 lets each tab shrink to its text plus padding.
        itemMinWidth = array.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabItemMinWidth, 0);
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.hwsubtab_text_size);
        itemTextSize = array.getDimensionPixelSize(R.styleable.HwSubTabWidget_hwSubTabItemTextSize, defaultSize);
        // Stays null when the attribute is absent, since no default color is supplied.
        itemTextColor = array.getColorStateList(R.styleable.HwSubTabWidget_hwSubTabItemTextColor);

        blurType = array.getInteger(R.styleable.HwSubTabWidget_hwSubTabBlurType, 4);
        blurOverlayColor = array.getColor(R.styleable.HwSubTabWidget_hwSubTabBlurColor, Color.BLACK);
        // Recycle must come after the last read from the array.
        array.recycle();
    }

    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Emui_HwSubTabWidget);
    }

    /**
     * Adds subTab to current subTab widget.
     *
     * @param subTab Which subTab should be added.
     * @param position The position which subTab should be added.
     * @param setSelected Indicated whether the added subTab should be selected.
     */
    public void addSubTab(HwSubTab subTab, int position, boolean setSelected) {
        if (subTab == null) {
            Log.w(TAG, "Parameter subTab of addSubTab should not be null.");
            return;
        }

        // Margins are applied on both sides, so adjacent tabs sit two margins apart, which
        // onMeasure accounts for.
        TabView tabView = createTabView(subTab);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.setMarginStart(itemMargin);
        params.setMarginEnd(itemMargin);
        tabView.setLayoutParams(params);
        // Inserts at the given index, shifting later tabs right.
        tabStrip.addView(tabView, position, params);
        subTab.setPosition(position);
        // Renumbers only tabs after the inserted index, because that index was just set. For
        // example, inserting at 1 into 3 tabs gives count 4 and sets positions 2 and 3 on the
        // shifted tabs.
        updateSubTabPosition(position, getSubTabCount(), true);
        if (setSelected) {
            subTab.select();
            tabView.setSelected(true);
            // Only the index and the view state change here; selectedSubTab is left unchanged.
            selectedPosition = position;
        }
    }

    /**
     * Adds subTab to current subTab widget.
     *
     * @param subTab Which subTab should be added.
     * @param setSelected Indicated whether the added subTab should be selected.
     */
    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        if (subTab == null) {
            Log.w(TAG, "Parameter subTab of addSubTab should not be null.");
            return;
        }

        TabView tabView = createTabView(subTab);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabView.setLayoutParams(params);
        params.setMarginStart(itemMargin);
        params.setMarginEnd(itemMargin);
        tabStrip.addView(tabView, params);
        // In right-to-left layouts, the container is scrolled to its right edge after the next
        // layout pass so the newest tabs show. The listener removes itself so it runs once.
        if (isLayoutRtl()) {
            tabStrip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewContainer.fullScroll(View.FOCUS_RIGHT);
                    tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // Appended tabs always take the last index.
        subTab.setPosition(getSubTabCount() - 1);
        if (setSelected) {
            subTab.select();
            tabView.setSelected(true);
        }
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Apps targeting API 18 or lower get only the superclass state and no selected index.
        if (this.context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return super.onSaveInstanceState();
        }

        // Yields -1 when nothing is selected, which onRestoreInstanceState then ignores.
        int position = this.getSelectedSubTabPostion();
        Parcelable parcelable = super.onSaveInstanceState();
        SelectedTabState selectedTabState = new SelectedTabState(parcelable);
        selectedTabState.selectedPosition = position;
        return selectedTabState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (this.context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            super.onRestoreInstanceState(state);
            return;
        }

        if (state instanceof SelectedTabState) {
            SelectedTabState selectedTabState = (SelectedTabState) state;
            super.onRestoreInstanceState(selectedTabState.getSuperState());
            int position = selectedTabState.selectedPosition;
            // Skips restoring when the saved index is -1 or lies beyond the tabs that exist now,
            // for example when the tabs have not been added yet at restore time.
            if (position >= 0 && position < getSubTabCount()) {
                HwSubTab subTab = getSubTabAt(position);
                if (subTab != null) {
                    subTab.select();
                }
                View child = tabStrip.getChildAt(position);
                TabView tabView = child instanceof TabView ? (TabView) child : null;
                if (tabView != null) {
                    tabView.setSelected(true);
                }
                // Only the index, the subTab's select and the view's selected flag are restored;
                // selectedSubTab is not assigned here.
                selectedPosition = position;
            }
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Returns current selected subTab's position.
     *
     * @return current selected subTab's position
     */
    public int getSelectedSubTabPostion() {
        // Linear scan of the strip; returns -1 when selectedSubTab is null or no longer in the
        // strip.
        int position = -1;
        int size = getSubTabCount();
        for (int i = 0; i < size; i++) {
            if (selectedSubTab == getSubTabAt(i)) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Saved state that appends the selected index after the superclass state.
     */
    private static class SelectedTabState extends View.BaseSavedState {

        private int selectedPosition;

        SelectedTabState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: superclass state first, then the index.
         */
        SelectedTabState(Parcel source) {
            super(source);
            selectedPosition = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (dest == null) {
                Log.w(TAG, "Parameter dest of writeToParcel should not be null.");
                return;
            }

            super.writeToParcel(dest, flags);
            dest.writeInt(selectedPosition);
        }

        /**
         * Static creator that Parcelable requires to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SelectedTabState> CREATOR
                = new Parcelable.Creator<SelectedTabState>() {
            @Override
            public SelectedTabState createFromParcel(Parcel in) {
                return new SelectedTabState(in);
            }

            @Override
            public SelectedTabState[] newArray(int size) {
                return new SelectedTabState[size];
            }
        };
    }

    /**
     * set default selected subTab in current subtabwidget
     *
     * @param position The position of default selected subTab
     */
    public void setSubTabSelected(int position) {
        HwSubTab subTab = getSubTabAt(position);
        // Scrolls to the new tab only when there was no valid prior selection, so that the first
        // selection becomes visible.
        if ((selectedSubTab == null || selectedSubTab.getPosition() == -1)
                && subTab != null
                && subTab.getPosition() != -1) {
            viewContainer.setScrollPosition(subTab.getPosition(), 0);
        }

        selectedSubTab = subTab;

        // Restyles by index, so an out-of-range position leaves every tab unselected.
        setSubTabSelectedInner(position);
        // Records the old index so that the next click animates from it rather than from the new
        // one.
        if (selectedPosition != position) {
            previousPosition = selectedPosition;
            pendingAnimation = true;
        }
        selectedPosition = position;
    }

    /**
     * update the position of subTab after index 'start' in current subtabwidget
     *
     * @param start The start position in subtabwidget
     * @param end The end position in subtabwidget
     * @param increased true if position added, false if position removed
     */
    public void updateSubTabPosition(int start, int end, boolean increased) {
        int index;
        if (increased) {
            // Starts after start because the caller has already set the inserted tab's index.
            for (index = start + 1; index < end; ++index) {
                HwSubTab subTab = getSubTabAt(index);
                if (subTab != null) {
                    subTab.setPosition(index);
                }
            }
        } else {
            // Starts at start because the former next tab now occupies it. For example, removing
            // index 1 of 4 leaves count 3 and renumbers indices 1 and 2.
            for (index = start; index < end; ++index) {
                HwSubTab subTab = getSubTabAt(index);
                if (subTab != null) {
                    subTab.setPosition(index);
                }
            }
        }
    }

    /**
     * Applies the selected typeface and flag to the tab at position and the unselected ones to all
     * others; -1 clears every tab.
     */
    private void setSubTabSelectedInner(int position) {
        int size = tabStrip.getChildCount();

        for (int i = 0; i < size; i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView instanceof TextView) {
                TextView item = (TextView) tabView;
                boolean selected = i == position;
                if (i == position) {
                    item.setTypeface(selectedTypeface);
                } else {
                    item.setTypeface(unselectedTypeface);
                }

                item.setSelected(selected);
            }
        }
    }

    /**
     * Returns the specified subTab at position.
     *
     * @param position Position of subTab in list
     * @return the subTab object at specified position.
     */
    public HwSubTab getSubTabAt(int position) {
        HwSubTab subTab = null;
        // getChildAt returns null out of range, giving a null result; every non-null child is cast
        // to TabView.
        View tabView = tabStrip.getChildAt(position);
        if (tabView != null) {
            subTab = ((TabView) tabView).getSubTab();
        }

        return subTab;
    }

    /**
     * Returns subTab count in current tabWidget.
     *
     * @return subTab count
     */
    public int getSubTabCount() {
        return tabStrip.getChildCount();
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    public void removeSubTabAt(int position) {
        if (tabStrip != null) {
            HwSubTab subTab = getSubTabAt(position);
            if (subTab != null) {
                // Marks the removed tab with -1, the value that the scroll checks treat as
                // detached.
                subTab.setPosition(-1);
            }
            tabStrip.removeViewAt(position);
            // Clearing this when the strip empties means the later identity check fails, so
            // nothing is reselected.
            if (getSubTabCount() == 0) {
                selectedSubTab = null;
            }
            // Runs after removal so the indices match the shifted views.
            updateSubTabPosition(position, getSubTabCount(), false);

            if (subTab == selectedSubTab) {
                // Falls back to the previous neighbour: removing index 2 selects index 1, removing
                // index 1 or 0 selects index 0.
                selectSubTab(getSubTabAt(position - 1 > 0 ? position - 1 : 0));
            }
        }
    }

    public void selectSubTab(HwSubTab subTab) {
        FragmentTransaction trans;
        // A transaction exists only when the widget was built with a FragmentActivity; otherwise
        // callbacks receive null.
        if (this.context instanceof FragmentActivity) {
            FragmentActivity host = (FragmentActivity) this.context;
            FragmentManager fragmentManager = host.getSupportFragmentManager();
            trans = fragmentManager.beginTransaction().disallowAddToBackStack();
        } else {
            trans = null;
        }

        if ((selectedSubTab == null || selectedSubTab.getPosition() == -1)
                && subTab != null
                && subTab.getPosition() != -1) {
            viewContainer.setScrollPosition(subTab.getPosition(), 0);
        }

        // Selecting the current tab again fires only onSubTabReselected.
        if (this.selectedSubTab == subTab) {
            if (selectedSubTab != null) {
                this.selectedSubTab.getCallback().onSubTabReselected(selectedSubTab, trans);
            }
        } else {
            setSubTabSelectedInner(subTab != null ? subTab.getPosition() : -1);

            // Unselected fires before the field is replaced, so the callback still receives the
            // old tab.
            if (selectedSubTab != null) {
                selectedSubTab.getCallback().onSubTabUnselected(selectedSubTab, trans);
            }

            selectedSubTab = subTab;
            if (selectedSubTab != null) {
                selectedSubTab.getCallback().onSubTabSelected(selectedSubTab, trans);
            }
        }

        // Commits only when a callback added an operation.
        if (trans != null && !trans.isEmpty()) {
            trans.commit();
        }
    }

    private TabView createTabView(HwSubTab subTab) {
        TabView tabView = new TabView(getContext(), subTab);
        tabView.setFocusable(true);
        // One listener instance is created lazily and shared by every tab.
        if (clickListener == null) {
            clickListener = new TabClickListener();
        }
        tabView.setOnClickListener(clickListener);
        return tabView;
    }

    /**
     * set the postion and offset of current tab
     *
     * @param position The position of subTab in sulTabwidget
     * @param positionOffset tab offset
     */
    public void setSubTabScrollingOffsets(int position, float positionOffset) {
        viewContainer.setScrollPosition(position, positionOffset);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Records the current padding as the base that safe insets are added to.
        safeInsets.updateOriginPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Keeps the safe-insets base in step with padding set by callers.
        safeInsets.updateOriginPadding(left, top, right, bottom);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        safeInsets.updateWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationChanged = true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (configurationChanged) {
            // After a configuration change, re-scrolls once to the selected tab, since the layout
            // width may have changed.
            if (selectedSubTab != null && selectedSubTab.getPosition() != -1) {
                setSubTabScrollingOffsets(selectedSubTab.getPosition(), 0);
            }
            configurationChanged = false;
        }
        // Reapplies safe-area padding on every layout pass.
        safeInsets.applyDisplaySafeInsets(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tab widths and padding are reset each pass, so padding added by a centering pass does
        // not carry into this measure.
        final int count = tabStrip.getChildCount();
        // Each pass resets width, and padding back to itemPadding, so centering from an earlier
        // pass does not inflate the natural widths measured next.
        for (int i = 0; i < count; ++i) {
            View child = tabStrip.getChildAt(i);

            final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof LayoutParams) {
                ((LayoutParams) layoutParams).width = LayoutParams.WRAP_CONTENT;
                child.setPadding(itemPadding, 0, itemPadding, 0);
            }
        }

        // Measures the strip and container with this spec so that width reflects the strip's
        // natural content width.
        int parentWidth = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), Integer.MIN_VALUE);

        tabStrip.measure(parentWidth, heightMeasureSpec);
        viewContainer.measure(parentWidth, heightMeasureSpec);
        int width = tabStrip.getMeasuredWidth();

        // First full measure; its result stands if the tabs are not widened below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Tabs are widened only when their natural width is under half of this view's width.
        int parentCenter = getMeasuredWidth() / 2;
        // if not fill,center it
        if (width < parentCenter && count > 0) {
            // Splits half the width, minus two margins for each gap, evenly. With width 1080,
            // itemMargin 8 and 3 tabs: (540 - 32) / 3 = 169.
            int averageWidth = (parentCenter - itemMargin * 2 * (count - 1)) / count;
            for (int i = 0; i < count; ++i) {
                View child = tabStrip.getChildAt(i);
                // Stops widening if any tab is wider than the average, keeping the first measure.
                if (child == null || child.getMeasuredWidth() > averageWidth) {
                    return;
                }
            }

            for (int i = 0; i < count; ++i) {
                View child = tabStrip.getChildAt(i);
                final int childWidth = child.getMeasuredWidth();

                if (childWidth < averageWidth) {
                    // Adds half of the shortfall on each side to centre the text; integer division
                    // drops an odd pixel.
                    int padding = (averageWidth - childWidth) / 2;
                    child.setPadding(padding, 0, padding, 0);
                }
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof LayoutParams) {
                    ((LayoutParams) layoutParams).width =
                            i == count - 1
                            ? parentCenter - (itemMargin * 2 + averageWidth) * (count - 1)
                            : averageWidth;
                }
            }
            // Measures again so the new widths take effect.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == null) {
                Log.w(TAG, "Parameter view of onClick should not be null.");
                return;
            }

            // When disabled through setClickable, clicks change nothing.
            if (!clickable) {
                return;
            }

            int count = tabStrip.getChildCount();
            for (int i = 0; i < count; i++) {
                View tabView = tabStrip.getChildAt(i);
                // Marks only the clicked tab selected and clears the rest.
                tabView.setSelected(tabView == v);
                if (tabView == v) {
                    int startTag = selectedPosition;
                    int targetTag = i;
                    if (pendingAnimation) {
                        if (previousPosition != -1) {
                            startTag = previousPosition;
                        }
                    }
                    // The pending start from setSubTabSelected is used by a single click only.
                    pendingAnimation = false;
                    selectedPosition = targetTag;
                    // Slides the indicator to the clicked index.
                    viewContainer.animateToTab(i);
                }
            }

            // The selection callbacks start from the tab object, after the views and indicator
            // have been updated.
            if (v instanceof TabView) {
                ((TabView) v).getSubTab().select();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With blur shown, the engine paints the background and only the children are drawn,
        // skipping the view's own background drawing.
        if (blurEngine.isShowHwBlur(this)) {
            blurEngine.draw(canvas, this);
            super.dispatchDraw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // Registers for blur only while the window is visible and unregisters otherwise, so
            // the engine does not keep a hidden view.
            blurEngine.addBlurTargetView(this, blurEngine.fromTypeValue(blurType));
            blurEngine.setTargetViewBlurEnable(this, isBlurEnable());
            // Black is the default and means no overlay; only a different color is passed on.
            if (blurOverlayColor != Color.BLACK) {
                blurEngine.setTargetViewOverlayColor(this, blurOverlayColor);
            }
        } else {
            blurEngine.removeBlurTargetView(this);
        }
    }

    /**
     * Get Blur enable state.
     *
     * @return The Blur state.
     */
    public boolean isBlurEnable() {
        return blurEnable;
    }

    /**
     * Returns size of item text.
     *
     * @return size of item text.
     */
    public int getSubTabItemTextSize() {
        return itemTextSize;
    }

    /**
     * One tab: a centred, single-line TextView styled from the widget's item attributes and tied
     * to its HwSubTab.
     */
    private class TabView extends TextView {
        private HwSubTab subTab;

        TabView(Context context, HwSubTab subTab) {
            super(context, null, 0);
            this.subTab = subTab;

            setGravity(Gravity.CENTER);
            setMaxLines(1);
            setPadding(itemPadding, 0, itemPadding, 0);

            // The size is in pixels because itemTextSize was read as a pixel dimension.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            setTextColor(itemTextColor);
            setBackgroundResource(itemBackground);
            setMinWidth(itemMinWidth);

            updateText();
        }

        public HwSubTab getSubTab() {
            return subTab;
        }

        private void updateText() {
            CharSequence text = subTab.getText();
            // A tab with empty text is hidden with GONE but still keeps its child index.
            boolean hasText = !TextUtils.isEmpty(text);
            if (hasText) {
                setText(text);
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
                setText(null);
            }

            // -1 means no ID was assigned, so the view keeps its default ID.
            if (subTab.getSubTabId() != -1) {
                setId(subTab.getSubTabId());
            }
        }
    }

    /**
     * Exposes the strip that holds the tab views.
     */
    public HwSubTabViewContainer.SlidingTabStrip getSubTabContentView ()
    {
        return tabStrip;
    }
}
