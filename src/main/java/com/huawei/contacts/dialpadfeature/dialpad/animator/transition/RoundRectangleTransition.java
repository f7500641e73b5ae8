/*
 * Morphs one pill-shaped rounded rectangle between a single dialer button and the floating action
 * button (fab), with bitmap snapshots of each cross-fading on top. The start hooks set the
 * rectangle's origin, size and fill color at one end of the motion. onDialerAnimationUpdate
 * interpolates these from the animation progress. onDraw translates the canvas to the current
 * origin and draws the background, the fab copy and the button copy at the local origin. The
 * button fields come from the base class, so they must be set up before the transition starts.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.android.contacts.util.ThemeUtils;

public class RoundRectangleTransition extends DialerTransition {

    private Bitmap mDialerButtonBitmap;

    /**
     * Current size of the rounded rectangle; the corner radius is always half its height.
     */
    private float mRoundRectWidth;

    private float mRoundRectHeight;

    /**
     * RoundRectangleTransition constructor.
     * 
     * @param context the context
     */
    public RoundRectangleTransition(Context context) {
        super(context);
    }

    @Override
    protected void createTransitionAnimation() {
        hwFabUpAlphaAnimator.setDuration(150);
        // Fade durations in milliseconds for each direction.
        hwFabDownAlphaAnimator.setDuration(250);
        dialerButtonUpAlphaAnimator.setDuration(350);
        dialerButtonDownAlphaAnimator.setDuration(250);
        try {
            Resources.Theme theme = getContext().getTheme();
            Resources appRes = getResources();
            startColor = ThemeUtils.getColor(getResources(), theme,
                    33620155);
            endColor = appRes.getColor(
                    R.color.dial_fab_backgrounp, theme);
        } catch (Resources.NotFoundException e) {
            HwLog.w("RoundRectangleDialerTransitionView", false, "color id NotFoundException");
        }
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Type 1 runs the down set and type 0 the up set; any other value logs a warning and
        // starts an empty set.
        if (animationType == 1) {
            // Delays the fab fade by 250 ms in the down direction.
            hwFabDownAlphaAnimator.setStartDelay(250);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator,
                    dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            dialerButtonUpAlphaAnimator.setStartDelay(150);
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator,
                    dialerButtonUpAlphaAnimator, colorUpAnimator);
        } else {
            HwLog.w("RoundRectangleDialerTransitionView", false, "startTransitionAnimator "
                    + "animatorSet is unknown");
        }
        animatorSet.start();
    }

    @Override
    protected void onTransitionAnimatorStart() {
        // Snapshots the button only when it is present and has non-empty bounds; drawDialerImage
        // retries otherwise.
        if (dialerButton != null && !dialerButtonRect.isEmpty()) {
            mDialerButtonBitmap = createNoBackgroundBitmapFromView(dialerButton, dialerButtonWidth,
                    dialerButtonHeight);
        }
        hwFab.setAlpha(0f);
    }

    @Override
    protected void onUpAnimatorStart() {
        transitionX = hwFabRect.left;
        transitionY = hwFabRect.top;
        mRoundRectWidth = hwFabWidth;
        mRoundRectHeight = hwFabHeight;
        // The up motion starts with the fab's color and the down motion with the button's start
        // color.
        color_2 = endColor;
        hwFabAlpha = 225;
    }

    @Override
    protected void onDownAnimatorStart() {
        transitionX = dialerButtonRect.left;
        transitionY = dialerButtonRect.top;
        mRoundRectWidth = dialerButtonWidth;
        mRoundRectHeight = dialerButtonHeight;
        color_2 = startColor;
        hwFabAlpha = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Unlike the two-rectangle variant, this translates on both axes, so every shape is drawn
        // from the local origin.
        canvas.translate(transitionX, transitionY - topInWindow);
        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(color_2);
        // Half the height as the radius gives fully rounded ends.
        canvas.drawRoundRect(0, 0, mRoundRectWidth, mRoundRectHeight, mRoundRectHeight / 2,
                mRoundRectHeight / 2, paint);
        // Clears the shared paint after the fill, so later users of paint start from defaults.
        paint.reset();
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        // The first frame only builds the fab bitmap; drawing starts on the next frame.
        if(hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(hwFab, hwFabWidth + marginHorizontal,
                    hwFabHeight + marginVertical, hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            canvas.drawBitmap(hwFabSrcBitmap, -hwFabDrawOffset, 0, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        // When the snapshot is still missing, this frame only tries to create it and draws no
        // button image.
        if (mDialerButtonBitmap == null) {
            mDialerButtonBitmap = createNoBackgroundBitmapFromView(dialerButton, dialerButtonWidth,
                    dialerButtonHeight);
        } else {
            canvas.save();
            dialerPaint.setAlpha(dialerButtonAlpha);
            canvas.drawBitmap(mDialerButtonBitmap, 0, 0, dialerPaint);
            canvas.restore();
        }
    }

    @Override
    public void onDialerAnimationUpdate(ValueAnimator animation) {
        if (animation != null) {
            float animationProgress = (float) animation.getAnimatedValue();
            transitionX = dialerButtonRect.left
                    + (hwFabRect.left - dialerButtonRect.left) * animationProgress;
            transitionY = hwFabRect.top
                    + (dialerButtonRect.top - hwFabRect.top) * (1 - animationProgress);
            mRoundRectWidth = hwFabWidth + (dialerButtonWidth - hwFabWidth) * (1 - animationProgress);
            mRoundRectHeight = hwFabHeight + (dialerButtonHeight - hwFabHeight)
                    * (1 - animationProgress);
            invalidate();
        }
    }
}
