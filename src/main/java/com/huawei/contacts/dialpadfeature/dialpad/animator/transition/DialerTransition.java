/*
 * Builds the cross-fade animation between a dialer button and a floating action button as a custom
 * view that subclasses draw. The constructor loads a pixel offset, creates three paints and builds
 * every animator; the two color animators are made only after the subclass hook
 * createTransitionAnimation has run, so start and end colors set there are the ones they use.
 * Callers get an instance from newDialerTransition, pass each button's view, size and bounds
 * through setupDialerButton and setupHwFab, then call prepareAnimationStart with 0 for up or 1 for
 * down, and onTransitionAnimatorEnd when finished. Animator listeners write the latest alpha and
 * color into shared fields that subclasses read.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.standardlib.util.BitmapUtils;

/**
 * Layout Transition.
 */
public abstract class DialerTransition extends View {

    protected float transitionX;
    protected float transitionY;

    protected int dialerButtonWidth;
    protected int dialerButtonHeight;
    protected Rect dialerButtonRect;
    protected View dialerButton;

    protected int hwFabWidth;
    protected int hwFabHeight;
    /**
     * Read once in the constructor from a dimension resource, in pixels.
     */
    protected int hwFabDrawOffset;
    protected Rect hwFabRect;
    protected View hwFab;
    protected Bitmap hwFabSrcBitmap;

    /**
     * Sums of the FAB's opposite margins; set only when its layout params carry margins, otherwise
     * they keep their earlier values (0 at first).
     */
    protected int marginHorizontal;
    protected int marginVertical;

    protected Interpolator interpolator;

    /**
     * Runs from 1 to 0 over 500 ms, while animationDown runs from 0 to 1; both feed the same
     * subclass update hook.
     */
    protected ValueAnimator animationUp;

    protected ValueAnimator animationDown;
    protected ValueAnimator hwFabUpAlphaAnimator;
    protected ValueAnimator hwFabDownAlphaAnimator;
    protected ValueAnimator dialerButtonUpAlphaAnimator;
    protected ValueAnimator dialerButtonDownAlphaAnimator;
    protected ValueAnimator colorDownAnimator;
    protected ValueAnimator colorUpAnimator;

    /**
     * Latest values from the alpha animators, which span 0 to 225 rather than the full 0 to 255.
     */
    protected int hwFabAlpha;
    protected int dialerButtonAlpha;
    /**
     * Captured as plain ints when the color animators are built, so changing them after
     * construction does not alter those animators; color_2 holds the current interpolated color.
     */
    protected int startColor;
    protected int endColor;
    protected int color_2;

    /**
     * 0 means up and 1 means down; any other value is only logged.
     */
    protected int animationType;

    protected Paint hwFabPaint;
    protected Paint paint;
    protected Paint dialerPaint;
    /**
     * Vertical position of this view in its window, refreshed on each size change.
     */
    protected int topInWindow;

    public DialerTransition(@NonNull Context context) {
        this(context, null);
    }

    public DialerTransition(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialerTransition(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hwFabDrawOffset = context.getResources().getDimensionPixelSize(R.dimen.dialpad_hw_fab_left_offset);
        paint = new Paint();
        dialerPaint = new Paint();
        hwFabPaint = new Paint();
        // Runs last so the paints and offset already exist; it calls the abstract
        // createTransitionAnimation while still in the superclass constructor, so subclass field
        // initializers have not run yet.
        initTransitionAnimation();
    }

    /**
     * Create the dialer transition for the given type.
     *
     * @param transitionType transition type
     * @param context context
     * @return the transition, or null for an unknown type
     */
    public static DialerTransition newDialerTransition(int transitionType, Context context) {
        DialerTransition dialerTransition = null;
        // Only 100, 102 and 103 are mapped; any other value, such as 101, returns null, so callers
        // must check the result.
        switch (transitionType) {
            case 100:
                dialerTransition = new RoundTransition(context);
                break;
            case 102:
                dialerTransition = new RoundRectangleTransition(context);
                break;
            case 103:
                dialerTransition = new RoundDoubleRectangleTransition(context);
                break;
            default:
                break;
        }
        return dialerTransition;

    }

    public abstract void startTransitionAnimator();

    public void setupDialerButton(View dialerButton, int width, int height, Rect bound) {
        // Null input logs and keeps any previously stored button; the Rect is stored by reference,
        // not copied.
        if (dialerButton == null || bound == null) {
            HwLog.i("DialerTransition", false, "setupDialerButton context or rect null");
            return;
        }

        this.dialerButton = dialerButton;
        this.dialerButtonWidth = width;
        this.dialerButtonHeight = height;
        this.dialerButtonRect = bound;
    }

    public void setupHwFab(View hwFab, int width, int height, Rect bound) {
        // Unlike setupDialerButton, this returns without logging.
        if (hwFab == null || bound == null) {
            return;
        }
        this.hwFab = hwFab;
        this.hwFabRect = bound;

        // If either given size is zero, both come from an unconstrained measure; for example width
        // 0 and height 120 discards the 120 and uses the view's measured size.
        if (width == 0 || height == 0) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            hwFab.measure(widthMeasureSpec, heightMeasureSpec);
            this.hwFabWidth = hwFab.getMeasuredWidth();
            this.hwFabHeight = hwFab.getMeasuredHeight();
        } else {
            this.hwFabWidth = width;
            this.hwFabHeight = height;
        }

        ViewGroup.LayoutParams layoutParams = hwFab.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = ((ViewGroup.MarginLayoutParams) layoutParams);
            this.marginVertical = marginLp.bottomMargin + marginLp.topMargin;
            this.marginHorizontal = marginLp.leftMargin + marginLp.rightMargin;
        }
    }

    public void prepareAnimationStart(int type) {
        this.animationType = type;
        // The common start hook runs first for every type, then the direction-specific one.
        this.onTransitionAnimatorStart();
        if (animationType == 1) {
            this.onDownAnimatorStart();
        } else if (animationType == 0) {
            this.onUpAnimatorStart();
        } else {
            HwLog.w("DialerTransition", false, "Start transition animator animator type is unknown");
        }
    }

    public void onTransitionAnimatorEnd() {
        // When the transition animator ends, we need to reset hwfab alpha.
        // When leaving, hwfab alpha is set to 0,
        // and when entering, hwfab alpha is set to 1.
        if (animationType == 0) {
            this.hwFab.setAlpha(0f);
        } else if (animationType == 1) {
            this.hwFab.setAlpha(1f);
        } else {
            HwLog.w("DialerTransition", false, "onTransitionAnimatorEnd animatorSet is unknown");
        }
    }

    protected abstract void onTransitionAnimatorStart();

    protected abstract void onDownAnimatorStart();

    protected abstract void onUpAnimatorStart();

    protected abstract void onDialerAnimationUpdate(ValueAnimator valueAnimator);

    private void onHwFabAlphaAnimationUpdate(ValueAnimator valueAnimator) {
        // The alpha animators are built with ofInt, so the animated value unboxes to Integer.
        hwFabAlpha = (Integer) valueAnimator.getAnimatedValue();
    }

    private void onDialerButtonAlphaAnimationUpdate(ValueAnimator valueAnimator) {
        dialerButtonAlpha = (Integer) valueAnimator.getAnimatedValue();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int[] locationArray = new int[2];
        // getLocationInWindow fills x at index 0 and y at index 1; only y is kept.
        this.getLocationInWindow(locationArray);
        this.topInWindow = locationArray[1];
    }

    Bitmap createBitmapFromView(View view, int width, int height) {
        // Returns null when either size is not positive or allocation keeps failing; the canvas is
        // detached after drawing so it no longer references the bitmap.
        Bitmap bitmap = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            view.draw(canvas);
            canvas.setBitmap(null);
        }

        return bitmap;
    }

    Bitmap createBitmapFromHwFab(View hwFab, int width, int height, int offset) {
        Bitmap bitmap = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            // Shifts drawing right by offset pixels, so the FAB's right edge can be clipped at the
            // bitmap width.
            canvas.translate(offset, 0);
            hwFab.draw(canvas);
            canvas.setBitmap(null);
        }

        return bitmap;
    }

    /**
     * Clear the background color draw bitmap.
     *
     * @param view View
     * @param width Width
     * @param height Height
     * @return Bitmap
     */
    Bitmap createNoBackgroundBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            // The view must have a background; its alpha is set to 0 only for this draw and then
            // restored, so the capture omits the background.
            int previousAlpha = view.getBackground().getAlpha();
            view.getBackground().setAlpha(0);
            view.draw(canvas);
            view.getBackground().setAlpha(previousAlpha);
            canvas.setBitmap(null);
        }

        return bitmap;
    }

    private void initTransitionAnimation() {
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.fast_out_slow_in);
        animationUp = ValueAnimator.ofFloat(1f, 0f);
        animationUp.setDuration(500L);
        animationUp.setInterpolator(interpolator);
        animationUp.addUpdateListener(this::onDialerAnimationUpdate);

        animationDown = ValueAnimator.ofFloat(0f, 1f);
        animationDown.setDuration(500L);
        animationDown.setInterpolator(interpolator);
        animationDown.addUpdateListener(this::onDialerAnimationUpdate);

        // None of the four alpha animators set a duration, so they use the ValueAnimator default;
        // the FAB fades out going up while the dialer button fades in, and the reverse going down.
        hwFabUpAlphaAnimator = ValueAnimator.ofInt(225, 0);
        hwFabUpAlphaAnimator.addUpdateListener(this::onHwFabAlphaAnimationUpdate);
        hwFabUpAlphaAnimator.setInterpolator(interpolator);

        hwFabDownAlphaAnimator = ValueAnimator.ofInt(0, 225);
        hwFabDownAlphaAnimator.addUpdateListener(this::onHwFabAlphaAnimationUpdate);
        hwFabDownAlphaAnimator.setInterpolator(interpolator);

        dialerButtonUpAlphaAnimator = ValueAnimator.ofInt(0, 225);
        dialerButtonUpAlphaAnimator.addUpdateListener(this::onDialerButtonAlphaAnimationUpdate);
        dialerButtonUpAlphaAnimator.setInterpolator(interpolator);

        dialerButtonDownAlphaAnimator = ValueAnimator.ofInt(225, 0);
        dialerButtonDownAlphaAnimator.addUpdateListener(this::onDialerButtonAlphaAnimationUpdate);
        dialerButtonDownAlphaAnimator.setInterpolator(interpolator);

        createTransitionAnimation();
        // setDuration returns the animator, which allows the chained assignment.
        colorDownAnimator = ValueAnimator.ofArgb(startColor, endColor).setDuration(500L);
        colorDownAnimator.setInterpolator(interpolator);
        colorDownAnimator.addUpdateListener(this::onColorAnimationUpdate);

        colorUpAnimator = ValueAnimator.ofArgb(endColor, startColor).setDuration(500L);
        colorUpAnimator.setInterpolator(interpolator);
        colorUpAnimator.addUpdateListener(this::onColorAnimationUpdate);
    }

    protected abstract void createTransitionAnimation();

    private void onColorAnimationUpdate(ValueAnimator valueAnimator) {
        this.color_2 = (int) valueAnimator.getAnimatedValue();
    }

    /**
     * With retryCount 1 an OutOfMemoryError leads to exactly one more attempt with the same size
     * and config, and after that the result is null.
     */
    private Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            try {
                bitmap = BitmapUtils.createBitmap(width, height, config);
            } catch (OutOfMemoryError e) {
                if (retryCount > 0) {
                    bitmap = createBitmapSafely(width, height, config, retryCount - 1);
                }
            }
        }
        return bitmap;
    }
}
