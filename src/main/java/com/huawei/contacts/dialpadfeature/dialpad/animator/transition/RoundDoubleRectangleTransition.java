/*
 * Animates two pill-shaped rounded rectangles between the positions and sizes of two dialer
 * buttons and the floating action button (fab), drawing bitmap snapshots of the buttons and of the
 * fab on top. configuratDialerButton must be called before any animation starts, because the
 * start, draw and update methods all read both CardViewButtonInfo objects. The start hooks seed
 * the geometry at one end of the motion. onDialerAnimationUpdate then interpolates both rectangles
 * from a single progress value. onDraw renders the current frame, sharing transitionY and the
 * per-rectangle left, width and height fields with the update step.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.android.contacts.util.ThemeUtils;

/**
 * Double round rectangle animation between two dialer buttons and the floating action button.
 */

public class RoundDoubleRectangleTransition extends DialerTransition {

    /**
     * Describes the first button; its rect top and height also drive the vertical position and
     * height of both rectangles.
     */
    private CardViewButtonInfo mCardViewButtonInfo1;

    private CardViewButtonInfo mCardViewButtonInfo2;

    private Bitmap mDialerButtonBitmap1;

    private Bitmap mDialerButtonBitmap2;

    /**
     * Horizontal left edge of each rectangle in canvas coordinates, since onDraw translates only
     * vertically.
     */
    private float mStartLeft1;

    private float mStartLeft2;

    private float mRoundRectWidth1;

    private float mRoundRectWidth2;

    /**
     * One height shared by both rectangles, taken from the first button or the fab.
     */
    private float mRoundRectHeight;

    /**
     * RoundDoubleRectangleTransition constructor.
     * 
     * @param context the context
     */
    public RoundDoubleRectangleTransition(Context context) {
        super(context);
    }

    /**
     * configure the info of dialer button.
     */
    public void configuratDialerButton(CardViewButtonInfo buttonInfo1, CardViewButtonInfo buttonInfo2) {
        mCardViewButtonInfo1 = buttonInfo1;
        mCardViewButtonInfo2 = buttonInfo2;
    }

    @Override
    protected void createTransitionAnimation() {
        // Durations in milliseconds for the fab and button fade animators of the up and down
        // directions.
        hwFabUpAlphaAnimator.setDuration(150);
        hwFabDownAlphaAnimator.setDuration(200);
        dialerButtonUpAlphaAnimator.setDuration(350);
        dialerButtonDownAlphaAnimator.setDuration(250);
        // If either color resource is missing, the warning is logged and startColor and endColor
        // keep whatever values they already held.
        try {
            Resources.Theme theme = getContext().getTheme();
            Resources appRes = getResources();
            startColor = ThemeUtils.getColor(getResources(), theme,
                    33620155);
            endColor = appRes.getColor(
                    R.color.dial_fab_backgrounp, theme);
        } catch (Resources.NotFoundException e) {
            HwLog.w("DoubleRoundRectangleTransition", false, "color id NotFoundException");
        }

    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Type 1 plays the down set and type 0 the up set; any other value logs a warning and
        // starts an empty set.
        if (animationType == 1) {
            // Delays the fab fade of the down direction by 300 ms so it begins while the
            // rectangles are still moving.
            hwFabDownAlphaAnimator.setStartDelay(300);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator,
                    dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            dialerButtonUpAlphaAnimator.setStartDelay(150);
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator,
                    dialerButtonUpAlphaAnimator, colorUpAnimator);
        } else {
            HwLog.w("DoubleRoundRectangleTransition", false, "Start transition animator "
                    + "animator type is unknown");
        }
        animatorSet.start();
    }

    @Override
    protected void onTransitionAnimatorStart() {
        paint.setColor(color_2);
        // Snapshots each button only when it has a view and a non-empty rect; otherwise
        // drawDialerImage retries later.
        if (mCardViewButtonInfo1.isEnable()) {
            mDialerButtonBitmap1 = createNoBackgroundBitmapFromView(
                    mCardViewButtonInfo1.mCardViewButton, mCardViewButtonInfo1.mCardViewButtonWidth,
                    mCardViewButtonInfo1.mCardViewButtonHeight);
        }
        if (mCardViewButtonInfo2.isEnable()) {
            mDialerButtonBitmap2 = createNoBackgroundBitmapFromView(
                    mCardViewButtonInfo2.mCardViewButton, mCardViewButtonInfo2.mCardViewButtonWidth,
                    mCardViewButtonInfo2.mCardViewButtonHeight);
        }
        // Hides the real fab view so only its drawn copy is visible during the transition.
        hwFab.setAlpha(0f);
    }

    @Override
    protected void onUpAnimatorStart() {
        // Starts both rectangles stacked exactly on the fab's bounds, so at first they appear as
        // one shape.
        transitionY = hwFabRect.top;
        mStartLeft1 = hwFabRect.left;
        mStartLeft2 = hwFabRect.left;
        mRoundRectWidth1 = hwFabRect.width();
        mRoundRectWidth2 = hwFabRect.width();
        mRoundRectHeight = hwFabRect.height();
        hwFabAlpha = 225;
    }

    /**
     * Starts each rectangle on its own button's bounds, using the first button's top and height
     * for both rectangles.
     */
    @Override
    protected void onDownAnimatorStart() {
        transitionY = mCardViewButtonInfo1.mCardViewButtonRect.top;
        mStartLeft1 = mCardViewButtonInfo1.mCardViewButtonRect.left;
        mStartLeft2 = mCardViewButtonInfo2.mCardViewButtonRect.left;
        mRoundRectWidth1 = mCardViewButtonInfo1.mCardViewButtonWidth;
        mRoundRectWidth2 = mCardViewButtonInfo2.mCardViewButtonWidth;
        mRoundRectHeight = mCardViewButtonInfo1.mCardViewButtonHeight;
        hwFabAlpha = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifts vertically by transitionY relative to this view's top in the window; x values
        // stay absolute.
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0, transitionY - topInWindow);
        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(color_2);
        // These are the right edges, not left edges: left plus width.
        float endLeft1 = mStartLeft1 + mRoundRectWidth1;
        float endLeft2 = mStartLeft2 + mRoundRectWidth2;
        // Half the height as the radius turns each rectangle into a pill with semicircular ends.
        float cornerRadius = mRoundRectHeight / 2;
        canvas.drawRoundRect(mStartLeft1, 0, endLeft1, mRoundRectHeight, cornerRadius,
                cornerRadius, paint);
        canvas.drawRoundRect(mStartLeft2, 0, endLeft2, mRoundRectHeight, cornerRadius,
                cornerRadius, paint);
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        // The first call only builds the fab bitmap and draws nothing that frame; later frames
        // draw it.
        if(hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(hwFab, hwFabWidth + marginHorizontal,
                    hwFabHeight + marginVertical, hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            // The fab copy follows the second rectangle, shifted left by the offset baked into its
            // bitmap.
            canvas.drawBitmap(hwFabSrcBitmap, mStartLeft2 - hwFabDrawOffset, 0, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        if (mDialerButtonBitmap1 == null) {
            mDialerButtonBitmap1 = createNoBackgroundBitmapFromView(
                    mCardViewButtonInfo1.mCardViewButton, mCardViewButtonInfo1.mCardViewButtonWidth,
                    mCardViewButtonInfo1.mCardViewButtonHeight);
        }
        if (mDialerButtonBitmap2 == null) {
            mDialerButtonBitmap2 = createNoBackgroundBitmapFromView(
                    mCardViewButtonInfo2.mCardViewButton, mCardViewButtonInfo2.mCardViewButtonWidth,
                    mCardViewButtonInfo2.mCardViewButtonHeight);
        }
        // Button snapshots are drawn only when both exist, and in the same frame they are created.
        if (mDialerButtonBitmap1 != null && mDialerButtonBitmap2 != null) {
            canvas.save();
            dialerPaint.setAlpha(dialerButtonAlpha);
            canvas.drawBitmap(mDialerButtonBitmap1, mStartLeft1, 0, dialerPaint);
            dialerPaint.setAlpha(dialerButtonAlpha);
            canvas.drawBitmap(mDialerButtonBitmap2, mStartLeft2, 0, dialerPaint);
            canvas.restore();
        }
    }

    @Override
    public void onDialerAnimationUpdate(ValueAnimator animation) {
        if (animation != null) {
            float animationProgress = (float) animation.getAnimatedValue();
            int buttonStartLeft1 = mCardViewButtonInfo1.mCardViewButtonRect.left;
            int buttonStartLeft2 = mCardViewButtonInfo2.mCardViewButtonRect.left;
            mStartLeft1 = buttonStartLeft1
                    + (hwFabRect.left - buttonStartLeft1) * animationProgress;
            mStartLeft2 = buttonStartLeft2
                    + (hwFabRect.left - buttonStartLeft2) * animationProgress;
            int buttonStartTop = mCardViewButtonInfo1.mCardViewButtonRect.top;
            transitionY = hwFabRect.top
                    + (buttonStartTop - hwFabRect.top) * (1 - animationProgress);
            int cardViewButtonWidth1 = mCardViewButtonInfo1.mCardViewButtonWidth;
            int cardViewButtonWidth2 = mCardViewButtonInfo2.mCardViewButtonWidth;
            mRoundRectWidth1 = hwFabWidth + (cardViewButtonWidth1 - hwFabWidth) * (1 - animationProgress);
            mRoundRectWidth2 = hwFabWidth + (cardViewButtonWidth2 - hwFabWidth) * (1 - animationProgress);
            int cardViewButtonHeight = mCardViewButtonInfo1.mCardViewButtonHeight;
            mRoundRectHeight = hwFabHeight + (cardViewButtonHeight - hwFabHeight) * (1 - animationProgress);
            // Requests a redraw so onDraw picks up the new geometry.
            invalidate();
        }
    }

    /**
     * View, bounds and measured size of a dialer button.
     */
    public static class CardViewButtonInfo{
        private View mCardViewButton;
        private Rect mCardViewButtonRect;
        private int mCardViewButtonWidth;
        private int mCardViewButtonHeight;
        /**
         * Returns null when the view or the rect is null, so callers must check the result before
         * passing it on.
         */
        public static CardViewButtonInfo createInfo(View view, Rect rect) {
            CardViewButtonInfo buttonInfo = null;
            if (view != null && rect != null) {
                buttonInfo = new CardViewButtonInfo();
                buttonInfo.mCardViewButton = view;
                buttonInfo.mCardViewButtonRect = rect;
                // An unmeasured view is measured with UNSPECIFIED specs so it gets its natural
                // size.
                if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    view.measure(widthSpec, heightSpec);
                }
                buttonInfo.mCardViewButtonWidth = view.getMeasuredWidth();
                buttonInfo.mCardViewButtonHeight = view.getMeasuredHeight();
            }
            return buttonInfo;
        }

        /**
         * returns true if the dialer button is enable
         * */
        public boolean isEnable(){
            return mCardViewButton != null && !mCardViewButtonRect.isEmpty();
        }
    }
}
