/*
 * Shows a text tip in a popup above or below an anchor view, with the bubble's pointer aimed at a
 * chosen fraction of the anchor's width. showBySelfAdaption validates its input, wraps a new
 * TextView in a BubbleLayout and measures it. It then computes a horizontal popup offset and
 * pointer position that keep the bubble inside the root view, computes a vertical offset, and
 * shows the popup as a drop-down of the anchor. Gravity and both factors are stored, so update can
 * redo the placement, but only after showBySelfAdaption has set the bubble view.
 */
package com.android.contacts.hap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

public class BubblePopupWindow extends PopupWindow {

    /**
     * Maps the bubble's side of the anchor to the opposite edge for its pointer, so a bubble above
     * the anchor points down at it.
     */
    private static final Map<Integer, BubbleLayout.BubbleTipOrientation> GRAVITY_TRANS_MAP =
            new HashMap<>(4);

    static {
        GRAVITY_TRANS_MAP.put(Gravity.TOP, BubbleLayout.BubbleTipOrientation.BOTTOM);
        GRAVITY_TRANS_MAP.put(Gravity.BOTTOM, BubbleLayout.BubbleTipOrientation.TOP);
        GRAVITY_TRANS_MAP.put(Gravity.START, BubbleLayout.BubbleTipOrientation.END);
        GRAVITY_TRANS_MAP.put(Gravity.END, BubbleLayout.BubbleTipOrientation.START);
    }

    private BubbleLayout mBubbleView;
    private Context mContext;
    private int mGravity;
    // tips offset : 0 : start   1 : end
    private float mTipOffsetFactor;
    // anchorView offset : 0 : start    1 : end
    private float mAnchorOffsetFactor;

    public BubblePopupWindow(@NonNull Context context) {
        mContext = context;
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // With clipping off, the popup may extend past the screen; getParamsOffsetX clamps it
        // against the root view instead. The transparent background leaves only BubbleLayout's
        // drawn shape visible.
        setClippingEnabled(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(colorDrawable);
    }

    /**
     * Each call wraps the view in a new BubbleLayout and replaces the popup's content, so pointer
     * settings from an earlier layout are lost.
     */
    public void setBubbleView(View view) {
        if (view == null) {
            return;
        }
        mBubbleView = new BubbleLayout(mContext);
        mBubbleView.setBackgroundColor(Color.TRANSPARENT);
        mBubbleView.addView(view);
        setContentView(mBubbleView);
    }

    /**
     * show bubble with self-adaption.
     * <br>
     * After setBubbleView,this method can update bubble's display position.
     * @param parentView the parent anchorView which want to show the popupWindow
     * @param gravity the gravity to indicate the bubble's position(TOP and BOTTOM is available)
     * @param stringId to indicate bubble's content,it must be a string slot id
     */
    public void showBySelfAdaption(View parentView, int gravity, int stringId) {
        String tipsDescription;
        try {
            tipsDescription = mContext.getString(stringId);
        } catch (Resources.NotFoundException e) {
            HwLog.w("BubblePopupWindow", false, "showBySelfAdaption,string resource id not found exception,return");
            return;
        }
        if (TextUtils.isEmpty(tipsDescription)) {
            HwLog.w("BubblePopupWindow", false,
                    "showBySelfAdaption,string is empty,return");
            return;
        }
        // A factor of 0.5 for both centres the pointer on the bubble and aims it at the anchor's
        // middle.
        showBySelfAdaption(parentView, gravity, 0.5f, 0.5f,
                tipsDescription);
    }

    /**
     * show bubble with self-adaption.
     * <br>
     * After setBubbleView,this method can update bubble's display position.
     * @param parentView the parent anchorView which want to show the popupWindow
     * @param gravity the gravity to indicate the bubble's position(TOP and BOTTOM is available)
     * @param tipOffsetFactor scale to indicate the bubble pointer's Offset
     * @param anchorOffsetFactor scale to indicate anchor pointer's Offset(0 : start,  1 : end)
     * @param content to indicate bubble's content
     */
    public void showBySelfAdaption(View parentView, int gravity, float tipOffsetFactor,
            float anchorOffsetFactor, String content) {
        if (!isParamsValid(parentView, gravity, tipOffsetFactor, anchorOffsetFactor, content)) {
            return;
        }
        // An activity context that fails ActivityHelper's validity check gets no popup; other
        // contexts skip this check.
        if ((mContext instanceof Activity) && !ActivityHelper
                .isActivityValid((Activity) mContext)) {
            HwLog.w("BubblePopupWindow", false, "Activity is invalid.");
            return;
        }
        // Stored for update, which recomputes the placement without these arguments.
        mGravity = gravity;
        mTipOffsetFactor = tipOffsetFactor;
        mAnchorOffsetFactor = anchorOffsetFactor;
        int[] parentLocations = new int[2];
        parentView.getLocationOnScreen(parentLocations);
        int[] rootViewEdges = getRootViewEdge(parentView);

        // measure bubble view and initialize bubble contentView.
        initTextContentView(content, rootViewEdges);

        // Pointer offsets are measured from the bubble's left edge, so the factor is flipped in
        // RTL. With width 200 and factor 0.25, the offset is 50 in LTR and 150 in RTL.
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        int width = getMeasuredWidth();
        int tipOffset = Math.round(width * (isMirror ? 1 - tipOffsetFactor
                : tipOffsetFactor));

        ParamsOffsetX paramsOffsetX =
                getParamsOffsetX(parentView, tipOffset, anchorOffsetFactor, rootViewEdges, width);

        int offsetY = getOffsetY(gravity, parentView);
        BubbleLayout.BubbleTipOrientation tipOrientation = GRAVITY_TRANS_MAP.get(gravity);
        mBubbleView.setBubbleParams(tipOrientation, paramsOffsetX.mTipsOffset);
        // showAsDropDown positions relative to the anchor's bottom-left corner, so offsetY is
        // negative for a bubble above the anchor.
        showAsDropDown(parentView, paramsOffsetX.mPopupOffset, offsetY);
    }

    /**
     * update bubble's position.
     */
    public void update(View anchorView) {
        if (anchorView == null) {
            return;
        }
        // Unlike the first show, this uses the content's laid-out width instead of a fresh
        // measurement.
        ParamsOffsetX paramsOffsetX = getParamsOffsetX(anchorView);
        int offsetY = getOffsetY(mGravity, anchorView);
        BubbleLayout.BubbleTipOrientation tipOrientation = GRAVITY_TRANS_MAP.get(mGravity);
        mBubbleView.setBubbleParams(tipOrientation, paramsOffsetX.mTipsOffset);
        // setBubbleParams does not trigger a redraw itself, so the new pointer position needs this
        // invalidate.
        mBubbleView.invalidate();
        // Passing -1 for width and height keeps the popup's current size.
        update(anchorView, paramsOffsetX.mPopupOffset, offsetY, -1, -1);
    }

    private ParamsOffsetX getParamsOffsetX(View parentView) {
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        int[] rootViewEdges = getRootViewEdge(parentView);
        int width = getContentView().getWidth();
        int tipOffset = Math
                .round(width * (isMirror ? 1 - mTipOffsetFactor : mTipOffsetFactor));
        return getParamsOffsetX(parentView, tipOffset, mAnchorOffsetFactor, rootViewEdges, width);
    }

    private ParamsOffsetX getParamsOffsetX(View parentView, int originTipOffset,
            float anchorOffsetFactor, int[] rootViewEdge, int width) {
        int tipOffset = originTipOffset;
        int[] parentLocations = new int[2];
        parentView.getLocationOnScreen(parentLocations);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.guide_tips_margin);
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        int bubblePadding =
                mContext.getResources().getDimensionPixelSize(R.dimen.guide_tips_pointer_height);

        // The anchor factor is flipped in RTL like the tip factor, so 0 still means the start
        // side.
        anchorOffsetFactor = isMirror ? 1 - anchorOffsetFactor : anchorOffsetFactor;
        int tipCoordinateX =
                Math.round(parentView.getWidth() * anchorOffsetFactor);
        // Popup left edge relative to the anchor's left, chosen so that tipOffset pixels into the
        // bubble lands on the aim point.
        int offsetX = tipCoordinateX - tipOffset;

        int leftBound = parentLocations[0] + offsetX;
        // The visible bubble starts bubblePadding inside the popup. If that edge falls left of the
        // root's edge plus margin, the popup moves right to the limit and the pointer moves left
        // by the same amount. Example: root 0..1080, margin 16, padding 8, anchor at x 10 and 20
        // wide, bubble 300 wide, factor 0.5. offsetX is -140 and the visible edge is -122, so
        // tipOffset becomes 12 and offsetX -2. The pointer lands at screen x 20, the anchor's
        // middle.
        if (leftBound + bubblePadding < rootViewEdge[0] + margin) {
            tipOffset -= rootViewEdge[0] + margin - (leftBound + bubblePadding);
            offsetX = rootViewEdge[0] + margin - bubblePadding - parentLocations[0];
        }

        int rightBound = parentLocations[0] + offsetX + width;
        // Applies the same correction against the right edge. It runs after the left check, so a
        // bubble wider than the root ends up aligned to the right limit.
        if (rightBound - bubblePadding > rootViewEdge[1] - margin) {
            tipOffset += rightBound - bubblePadding - (rootViewEdge[1] - margin);
            offsetX = rootViewEdge[1] - margin + bubblePadding - width
                    - parentLocations[0];
        }
        ParamsOffsetX offsetParams = new ParamsOffsetX();
        offsetParams.mPopupOffset = offsetX;
        offsetParams.mTipsOffset = tipOffset;
        return offsetParams;
    }

    /**
     * For TOP, the offset lifts the popup past the anchor and the bubble's height, then lowers it
     * by the anchor's top padding less contentDistance. Bubble 100, anchor 48, padding 8 and
     * distance 4 give -144, so the bubble's bottom sits 4 px below the anchor's top. For BOTTOM,
     * the bubble's top sits contentDistance below the start of the anchor's bottom padding.
     */
    private int getOffsetY(int gravity, View parentView) {
        int contentDistance =
                mContext.getResources().getDimensionPixelSize(R.dimen.guide_tips_content_distance);
        int offset;
        if (gravity == Gravity.TOP) { // TOP
            int paddingTop = parentView.getPaddingTop();
            offset = -(getMeasureHeight() + parentView.getHeight() - (paddingTop
                    - contentDistance));
        } else { // gravity == Gravity.BOTTOM
            int paddingBottom = parentView.getPaddingBottom();
            offset = contentDistance - paddingBottom;
        }
        return offset;
    }

    /**
     * Accepts only a non-null anchor, TOP or BOTTOM gravity, both factors within 0..1 inclusive,
     * and non-empty text.
     */
    private boolean isParamsValid(View parentView, int gravity, float tipOffsetFactor,
            float anchorOffsetFactor, String content) {
        return !(parentView == null
                || (gravity != Gravity.TOP
                && gravity != Gravity.BOTTOM)
                || tipOffsetFactor < 0
                || tipOffsetFactor > 1
                || anchorOffsetFactor < 0
                || anchorOffsetFactor > 1
                || TextUtils.isEmpty(content));
    }

    /**
     * Returns the screen x of the root view's left and right edges, the horizontal limits the
     * bubble is kept inside.
     */
    private int[] getRootViewEdge(View view) {
        View rootView = view.getRootView();
        int[] locations = new int[2];
        rootView.getLocationOnScreen(locations);
        int[] rootViewEdges = {locations[0], locations[0] + rootView.getWidth()};
        return rootViewEdges;
    }

    private void initTextContentView(String content, int[] rootViewEdge) {
        Resources resources = mContext.getResources();
        ViewGroup.MarginLayoutParams marginLayoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = resources.getDimensionPixelSize(
                R.dimen.guide_tips_content_padding_start);
        marginLayoutParams.rightMargin = resources.getDimensionPixelSize(
                R.dimen.guide_tips_content_padding_start);
        marginLayoutParams.topMargin = resources.getDimensionPixelSize(
                R.dimen.guide_tips_content_padding_top);
        marginLayoutParams.bottomMargin = resources.getDimensionPixelSize(
                R.dimen.guide_tips_content_padding_top);
        TextView contentView = new TextView(mContext);
        // Caps the text at two thirds of the root width less twice the left margin. A 1080 px root
        // with 24 px margins gives 720 - 48 = 672 px.
        contentView.setMaxWidth(
                ((rootViewEdge[1] - rootViewEdge[0]) * 2 / 3) - marginLayoutParams.leftMargin
                        - marginLayoutParams.leftMargin);
        contentView.setLayoutParams(marginLayoutParams);
        // theme attribute holding the bubble text size
        int textSizePixel = ThemeUtils.getDimensionPixelSize(resources, mContext.getTheme(),
                33620201);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixel);
        contentView.setTextColor(ThemeUtils.getColor(resources, mContext.getTheme(),
                android.R.attr.colorForegroundInverse));
        contentView.setText(content);
        // Wrapping happens here, so the popup's content view is replaced on every show.
        setBubbleView(contentView);
    }

    /**
     * Measures with no constraint on each call, so the result follows the TextView's max width and
     * current text.
     */
    private int getMeasureHeight() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    private int getMeasuredWidth() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }

    /**
     * mPopupOffset is the popup's x offset from the anchor's left edge. mTipsOffset is the
     * pointer's pixel position from the bubble's left edge, which is passed to BubbleLayout.
     */
    private static class ParamsOffsetX {
        private int mPopupOffset;
        private int mTipsOffset;
    }
}
