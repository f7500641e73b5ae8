/*
 * Morphs a circle between a dialer button and the floating action button (fab): its radius shrinks
 * from half the button height to half the fab height while its origin slides from the button's
 * rect to the fab's. The button snapshot is scaled about its center with a reused Matrix to match
 * the radius, and the fab copy is centered inside the button-sized box. setupDialerButton fixes
 * the button size that every later step relies on, and it recomputes the radius difference. The
 * start hooks, the update step and onDraw share transitionX, transitionY, mCircleRadius and
 * mCircleRadiusDiff.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.android.contacts.util.ThemeUtils;

/**
 * Round animation.
 */

public class RoundTransition extends DialerTransition {

    private Bitmap mDialerButtonBitmap;

    /**
     * Current circle radius in pixels.
     */
    private float mCircleRadius;
    /**
     * How far the origin is pulled up and left so the shrinking circle stays aligned. It ranges
     * from 0 at the button to half the button height minus half the fab height at the fab.
     */
    private float mCircleRadiusDiff;

    /**
     * Reused for every frame; it is reset after each draw because postScale accumulates.
     */
    private Matrix mMatrix;

    /**
     * RoundTransition constructor.
     * 
     * @param context the context
     */
    public RoundTransition(Context context) {
        super(context);
    }

    @Override
    protected void createTransitionAnimation() {
        hwFabUpAlphaAnimator.setDuration(100);
        hwFabDownAlphaAnimator.setDuration(250);
        dialerButtonUpAlphaAnimator.setDuration(500);
        dialerButtonDownAlphaAnimator.setDuration(400);
        try {
            Resources.Theme theme = getContext().getTheme();
            Resources appRes = getResources();
            startColor = ThemeUtils.getColor(getResources(), theme,
                    33620155);
            endColor = appRes.getColor(
                    R.color.dial_fab_backgrounp, theme);
        } catch (Resources.NotFoundException e) {
            HwLog.w("OneSimDialerTransitionView", false, "color id NotFoundException");
        }
        // Created here because drawDialerImage needs it on every frame.
        mMatrix = new Matrix();
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Type 1 runs the down set with a 250 ms delay on the fab fade, and type 0 the up set; any
        // other value logs a warning and starts an empty set.
        if (animationType == 1) {
            hwFabDownAlphaAnimator.setStartDelay(250);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator,
                    dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator,
                    dialerButtonUpAlphaAnimator, colorUpAnimator);
        } else {
            HwLog.w("OneSimDialerTransitionView", false, "startTransitionAnimator "
                    + "animatorSet is unknown");
        }
        animatorSet.start();
    }

    @Override
    protected void onTransitionAnimatorStart() {
        if (dialerButton != null && !dialerButtonRect.isEmpty()) {
            // Takes the snapshot with createBitmapFromView, not the no-background variant that the
            // rectangle transitions use.
            mDialerButtonBitmap = createBitmapFromView(dialerButton, dialerButtonWidth,
                    dialerButtonHeight);
        }
        hwFab.setAlpha(0f);
    }

    @Override
    protected void onUpAnimatorStart() {
        // Skipped when the fab rect is null or empty, which leaves the previous geometry in place.
        if (hwFabRect != null && !hwFabRect.isEmpty()) {
            // For example, a button 120 high and a fab 80 high give a difference of 60 - 40 = 20
            // and a starting radius of 40.
            mCircleRadiusDiff = dialerButtonHeight / 2.0f - hwFabHeight / 2.0f;
            mCircleRadius = hwFabHeight / 2.0f;
            transitionX = hwFabRect.left - mCircleRadiusDiff;
            transitionY = hwFabRect.top - mCircleRadiusDiff;
            dialerButtonAlpha = 0;
            hwFabAlpha = 225;
            paint.setColor(endColor);
        }
    }

    @Override
    protected void onDownAnimatorStart() {
        if (dialerButtonRect != null && !dialerButtonRect.isEmpty()) {
            // At the button end there is no offset and the circle fills half the button height.
            mCircleRadiusDiff = 0f;
            mCircleRadius = dialerButtonHeight / 2.0f;
            transitionX = dialerButtonRect.left - mCircleRadiusDiff;
            transitionY = dialerButtonRect.top - mCircleRadiusDiff;
            dialerButtonAlpha = 225;
            hwFabAlpha = 0;
            paint.setColor(startColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(transitionX, transitionY - topInWindow);
        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(color_2);
        // The circle is centered in the button-sized box at the translated origin.
        canvas.drawCircle(dialerButtonWidth / 2.0f, dialerButtonHeight / 2.0f
                , mCircleRadius, paint);
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        if(hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(hwFab, hwFabWidth + marginHorizontal,
                    hwFabHeight + marginVertical, hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            // Centers the fab bitmap in that box, compensating for the offset baked into the
            // bitmap.
            float fabDrawX = dialerButtonWidth / 2.0f - hwFabWidth / 2.0f - hwFabDrawOffset;
            float fabDrawY = dialerButtonHeight / 2.0f - hwFabHeight / 2.0f;
            canvas.drawBitmap(hwFabSrcBitmap, fabDrawX, fabDrawY, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        // The first frame only creates the snapshot; scaling and drawing start on the next frame.
        if (mDialerButtonBitmap == null) {
            mDialerButtonBitmap = createBitmapFromView(dialerButton,
                    dialerButtonWidth, dialerButtonHeight);
        } else {
            canvas.save();
            dialerPaint.setAlpha(dialerButtonAlpha);
            // The scale is the radius over half of each button dimension. For example, a radius of
            // 40 on a 120 by 120 button gives 0.667 on both axes.
            float saleWidth = mCircleRadius / (dialerButtonWidth / 2.0f);
            float scaleHeight = mCircleRadius / (dialerButtonHeight / 2.0f);
            mMatrix.postScale(saleWidth, scaleHeight,
                    mDialerButtonBitmap.getWidth() / 2.0f,
                    mDialerButtonBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(mDialerButtonBitmap, mMatrix, dialerPaint);
            mMatrix.reset();
            canvas.restore();
        }
    }

    @Override
    public void setupDialerButton(View button, int width, int height, Rect rect) {
        dialerButton = button;
        dialerButtonRect = rect;
        if (width != 0 && height != 0) {
           dialerButtonWidth = width;
           dialerButtonHeight = height;
        } else if (button != null && (dialerButtonWidth == 0
                || dialerButtonHeight == 0)) {
           int widthSpec =
           View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
           int heightSpec =
           View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
           button.measure(widthSpec, heightSpec);
           dialerButtonWidth = button.getMeasuredWidth();
           dialerButtonHeight = button.getMeasuredHeight();
        }
        // Recomputed because the button height may have changed.
        mCircleRadiusDiff = (dialerButtonHeight / 2.0f - hwFabHeight
                / 2.0f);
    }

    @Override
    public void onDialerAnimationUpdate(ValueAnimator animation) {
        if (animation != null) {
            float animationProgress = (float) animation.getAnimatedValue();
            mCircleRadiusDiff = (dialerButtonHeight / 2.0f - hwFabHeight
                    / 2.0f) * animationProgress;
            mCircleRadius = (dialerButtonHeight / 2.0f) - mCircleRadiusDiff;
            transitionX = dialerButtonRect.left
                    + (hwFabRect.left - dialerButtonRect.left)
                    * animationProgress - mCircleRadiusDiff;
            transitionY = dialerButtonRect.top
                    + (hwFabRect.top - dialerButtonRect.top) * animationProgress
                    - mCircleRadiusDiff;
            invalidate();
        }
    }
}
