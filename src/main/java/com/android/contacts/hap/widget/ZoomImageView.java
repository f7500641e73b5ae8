/*
 * Shows a drawable that the user can pan, pinch-zoom, double-tap-zoom and fling, all by changing
 * mDisplayMatrix, which onDraw hands to the ImageView. The first global layout after an image is
 * set fits the drawable into the view and derives the fit, maximum and minimum scales. Each
 * gesture builds a pending change in mScaleMatrix, measures where the image would land through
 * getRectF, appends a border correction, then post-concatenates the change onto mDisplayMatrix and
 * invalidates. Double tap animates to its target with MatrixAnimator rather than applying it at
 * once, and fling polls an OverScroller once per animation frame.
 */
package com.android.contacts.hap.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import androidx.annotation.NonNull;

import com.android.contacts.util.HwLog;

/**
 * This class provides functions to zoom an image.
 * The image supports double tap to zoom in and back to the initial state,
 * pinch to zoom in and out within the scale limits, dragging and flinging.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = ZoomImageView.class.getSimpleName();

    /**
     * The helper object that polls fling.
     */
    private FlingRunnable mCurrentFlingRunnable;

    /**
     * Init ImageView Size with scale as display style
     */
    private float mInitScale;
    /**
     * Max scale with zoom in
     */
    private float mMaxScale;

    /**
     * Min ImageView Size with zoom pinch out
     */
    private float mMinScale;

    /**
     * Interpolator for the matrix animation.
     */
    final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Matrix used to display the image.
     */
    private final Matrix mDisplayMatrix = new Matrix();

    /**
     * Initial matrix of the image.
     */
    private Matrix mInitMatrix;

    /**
     * Temp matrix
     */
    private Matrix mTempMatrix = new Matrix();

    /**
     * True once the averaged touch point has moved past the touch slop since the pointer count
     * last changed; until then moves do not pan.
     */
    private boolean mIsCanDrag;

    /**
     * Averaged pointer position at the last applied drag step, or at the moment the pointer count
     * changed.
     */
    private float mLastX;
    private float mLastY;

    private int mTouchSlop;

    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Set after onGlobalLayout has fitted the current drawable; setImageBitmap clears it so the
     * next layout fits the new image.
     */
    private boolean mIsOnce;
    /**
     * Detector for tap and fling gestures.
     */
    private GestureDetector mGestureDetector;

    /**
     * Pointer count of the previous event, or zero after an up or cancel, so the first event of a
     * new gesture re-anchors mLastX and mLastY.
     */
    private int mLastPointerCount;

    /**
     * Kept so a newer double tap can cancel an animation that is still writing mDisplayMatrix.
     */
    private MatrixAnimator mMatrixAnimator;

    /**
     * Zoom image tap listener.
     */
    private OnZoomImageTapListener mZoomImageTapListener = null;

    /**
     * Scale matrix.
     */
    private Matrix mScaleMatrix = new Matrix();

    public ZoomImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type is needed for setImageMatrix in onDraw to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        Handler mainHandler = new Handler(context.getMainLooper());
        mGestureDetector = new GestureDetector(context, new GestureDetector
                .SimpleOnGestureListener () {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (null != mZoomImageTapListener) {
                    mZoomImageTapListener.onSingleTap(event);
                }
                return super.onSingleTapConfirmed(event);
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (null == event) {
                    return true;
                }
                if (null != mZoomImageTapListener) {
                    mZoomImageTapListener.onDoubleTap(event);
                }
                if (isReady()) {
                    doAtDoubleTap(event);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent downMotionEvent, MotionEvent moveMotionEvent,
                                   float velocityX, float velocityY) {
                if (getDrawable() == null) {
                    return false;
                }
                if (downMotionEvent == null || moveMotionEvent == null) {
                    return false;
                }
                // Velocities are negated because the fling scroller works in offsets equal to
                // minus the image's left and top edges; a rightward fling moves the image right,
                // lowering that offset.
                ZoomImageView.this.onFling(-velocityX, -velocityY);
                return false;
            }
        },mainHandler);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    /**
     * Set zoom image tap listener.
     * @param listener Zoom image tap listener
     */
    public void setZoomImageTapListener(OnZoomImageTapListener listener) {
        mZoomImageTapListener = listener;
    }

    /**
     * Cancelling stops further update callbacks, and clearing the reference lets the next check
     * see that nothing is running.
     */
    private void cancelMatrixAnimator() {
        if (mMatrixAnimator != null) {
            mMatrixAnimator.cancel();
            mMatrixAnimator = null;
        }
    }

    private void doAtDoubleTap(MotionEvent event) {
        // The pending change must be identity before getRectF, so the rect reflects only the image
        // as currently displayed.
        mScaleMatrix.reset();
        RectF rectF = getRectF();
        float currentScale = getScale();
        float targetX;
        float targetY;
        float targetScale;
        // Compared with a tolerance because the scale is read back from float matrix values; at
        // the fit scale it zooms to the maximum about the tap point, otherwise it returns to the
        // fit scale about the image centre.
        if (Math.abs(getScale() - mInitScale) < 0.0001F) {
            targetScale = mMaxScale;
            targetX = event.getX();
            targetY = event.getY();
        } else {
            targetScale = mInitScale;
            targetX = rectF.centerX();
            targetY = rectF.centerY();
        }
        // Turns the absolute target into a factor relative to the current scale, e.g. fit 0.5, max
        // 1.0 and current 0.5 give a factor of 2.
        targetScale = targetScale / currentScale;
        mScaleMatrix.postScale(targetScale, targetScale, targetX, targetY);
        // Moves the chosen point to the centre of the view; the border check that follows may pull
        // it back so no gap opens at an edge.
        mScaleMatrix.postTranslate(getWidth() / 2.0F - targetX, getHeight() / 2.0F
                - targetY);
        checkBorderAndCenterWhenScale();
        cancelMatrixAnimator();
        mTempMatrix.reset();
        // mDisplayMatrix is left unchanged here; the animator interpolates from it to
        // display-times-pending over 200 ms and writes each frame into it.
        mMatrixAnimator = new MatrixAnimator(mDisplayMatrix,
                getCurrentDisplayMatrix(mTempMatrix));
        mMatrixAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register global layout listener
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregister global layout listener
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The scale to be set for image.
     */
    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass, but the fit is computed only once per image;
        // with no drawable or a zero height it returns early and is retried on a later pass.
        if (mIsOnce) {
            return;
        }

        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }

        // Get ImageView and drawable width and height.
        float viewWidth = getWidth() * 1.0f;
        float viewHeight = getHeight() * 1.0f;
        float dWidth = drawable.getIntrinsicWidth() * 1.0f;
        float dHeight = drawable.getIntrinsicHeight() * 1.0f;
        if (viewHeight == 0.0F || dHeight == 0.0F) {
            return;
        }

        // Set matrix parameter so the whole drawable fits the view, centered
        float scale;
        // Picks the limiting axis, e.g. a 1080x1920 view (ratio 0.5625) and a 2000x1000 drawable
        // (ratio 2) give scale 1080/2000 = 0.54, so the image is 540 high.
        if (viewWidth / viewHeight < dWidth / dHeight) {
            scale = viewWidth / dWidth;
        } else {
            scale = viewHeight / dHeight;
        }
        mInitScale = scale;
        // Pinch zoom stays between 0.8 and 2 times the fit scale, and double tap toggles between
        // fit and 2 times fit.
        mMaxScale = mInitScale * 2;
        mMinScale = mInitScale * 0.8F;

        // Translating the drawable centre to the view centre first, then scaling about the view
        // centre, keeps the image centred at the fit size.
        float dx = viewWidth / 2.0F - dWidth / 2.0F;
        float dy = viewHeight / 2.0F - dHeight / 2.0F;
        mScaleMatrix.postTranslate(dx, dy);
        mScaleMatrix.postScale(mInitScale, mInitScale, viewWidth / 2, viewHeight / 2);

        // A non-null mInitMatrix is what tells setImageBitmap that a previous image was already
        // fitted.
        mInitMatrix = new Matrix(mScaleMatrix);

        mDisplayMatrix.postConcat(mScaleMatrix);
        mIsOnce = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the drawable has positive intrinsic size and the view has been measured, the
        // ImageView keeps whatever matrix it already had.
        if (isReady()) {
            setImageMatrix(mDisplayMatrix);
        }
        super.onDraw(canvas);
    }

    private boolean isReady() {
        return isValidRect() && getWidth() > 0 && getHeight() > 0;
    }

    private boolean isValidRect() {
        return getDrawable() != null
                && getDrawable().getIntrinsicWidth() > 0
                && getDrawable().getIntrinsicHeight() > 0;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Resetting mDisplayMatrix to identity makes the next fit start from scratch instead of
        // stacking on the old image's zoom and pan.
        if (null != mInitMatrix) {
            mInitMatrix.reset();
            mIsOnce = false;
            mScaleMatrix = new Matrix();
            mDisplayMatrix.reset();
        }
        super.setImageBitmap(bitmap);
    }

    /**
     * Scale-X entry of the display matrix; it equals the zoom because these matrices only scale
     * uniformly and translate.
     */
    private float getScale() {
        float[] values = new float[9];
        mDisplayMatrix.getValues(values);
        return values[0];
    }

    /**
     * Fills the given matrix with the display matrix followed by the pending change, i.e. where
     * the image would be if the change were applied.
     */
    private Matrix getCurrentDisplayMatrix(Matrix matrix) {
        // Create new matrix object if the input one is null.
        Matrix newMatrix = matrix;
        if (null == newMatrix) {
            newMatrix = new Matrix();
        }
        newMatrix.set(mDisplayMatrix);
        newMatrix.postConcat(mScaleMatrix);
        return newMatrix;
    }

    /**
     * Returns an all-zero rect when not ready; otherwise maps the drawable bounds through
     * mTempMatrix, so callers must not rely on mTempMatrix holding anything across this call.
     */
    private RectF getRectF() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (!isReady()) {
            return rect;
        }

        mTempMatrix.reset();
        getCurrentDisplayMatrix(mTempMatrix);
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTempMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Override function to deal with scale gesture movement.
     * @param detector Gesture detector to handle scale gesture
     * @return Must return true;
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Ignore when there is no drawable or detector.
        if (getDrawable() == null || detector == null) {
            return true;
        }
        // Get current scale
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        // Only scales toward a limit that has not been reached; a pinch outward at the maximum is
        // ignored, yet still returns true, so the detector drops that increment instead of
        // accumulating it.
        if ((scale < mMaxScale && scaleFactor > 1.0F) || (scale > mMinScale && scaleFactor < 1.0F)) {
            // Change scale with specified border values.
            if (scale * scaleFactor < mMinScale) {
                scaleFactor = mMinScale / scale;
            } else if (scale * scaleFactor > mMaxScale) {
                scaleFactor = mMaxScale / scale;
            } else {
                HwLog.e(TAG, false, "onScale, scale is in the range");
            }
            // Scale matrix
            mScaleMatrix.reset();
            mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
                    detector.getFocusY());

            //Get the right border and scale
            checkBorderAndCenterWhenScale();
            mDisplayMatrix.postConcat(mScaleMatrix);

            invalidate();
        }
        return true;
    }

    /**
     * For each axis, an image at least as large as the view has any gap at an edge closed, e.g.
     * view width 1000, left 50, right 1250 gives deltaX -50; a smaller image is centred, e.g.
     * width 800 centred at 450 gives deltaX 50. The correction is appended to the pending change,
     * not to the display matrix.
     */
    private void checkBorderAndCenterWhenScale() {
        RectF rectF = getRectF();
        float deltaX = 0.0F;
        float deltaY = 0.0F;

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (rectF.width() >= viewWidth) {
            if (rectF.left > 0.0F) {
                deltaX = -rectF.left;
            } else if (rectF.right < viewWidth) {
                deltaX = viewWidth - rectF.right;
            } else {
                HwLog.e(TAG, false, "the left and right border is right, do nothing");
            }
        }
        if (rectF.height() >= viewHeight) {
            if (rectF.top > 0.0F) {
                deltaY = -rectF.top;
            } else if (rectF.bottom < viewHeight) {
                deltaY = viewHeight - rectF.bottom;
            } else {
                HwLog.e(TAG, false, "the top and bottom border is right, do nothing");
            }
        }
        // If the width or height is smaller than screen, then translate the center.
        if (rectF.width() < viewWidth) {
            deltaX = viewWidth / 2.0F - rectF.centerX();
        }

        if (rectF.height() < viewHeight) {
            deltaY = viewHeight / 2.0F - rectF.centerY();
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Override function for scale begin
     * @param detector Gesture detector for scale action.
     * @return Must return true
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true is what lets the detector go on to deliver onScale calls for this
        // gesture.
        return true;
    }

    /**
     * Override function for scale end
     * @param detector Gesture detector for scale action.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Do nothing
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handle gesture.
        if (event == null) {
            return true;
        }
        // A new touch stops a fling that is still running, so the fling cannot move the image under
        // the finger.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Removing a null or finished runnable does nothing, so this is harmless when no fling
            // was started.
            removeCallbacks(mCurrentFlingRunnable);
        }
        //Detect double tap
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        //Detect scale action
        mScaleGestureDetector.onTouchEvent(event);

        float x = 0.0F;
        float y = 0.0F;
        int pointerCount = event.getPointerCount();

        // Pans follow the average of all pointers, so a two-finger pinch also drags by its
        // midpoint.
        for (int index = 0; index < pointerCount; index++) {
            x += event.getX(index);
            y += event.getY(index);
        }

        x = x / pointerCount;
        y = y / pointerCount;

        // Adding or lifting a finger makes the average jump; re-anchoring here and re-testing the
        // slop keeps the image from jumping with it.
        if (mLastPointerCount != pointerCount) {
            mIsCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                motionEventMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private void motionEventMove(float x, float y) {
        float dx = x - mLastX;
        float dy = y - mLastY;

        // A drag starts only once the finger has moved beyond the touch slop. The last point is
        // updated only while dragging, so the slop test uses the distance from where the finger
        // went down, however slowly it moves.
        if (!mIsCanDrag) {
            mIsCanDrag = isMoveAction(dx, dy);
        }

        if (mIsCanDrag) {
            mScaleMatrix.reset();
            RectF rectF = getRectF();
            if (getDrawable() != null) {
                // An axis on which the image fits inside the view does not pan, so it stays
                // centred.
                dx = rectF.width() <= getWidth() ? 0.0F : dx;
                dy = rectF.height() <= getHeight() ? 0.0F : dy;

                mScaleMatrix.postTranslate(dx, dy);

                checkBoarderWhenTranslate();

                mDisplayMatrix.postConcat(mScaleMatrix);
                invalidate();
            }
            // The anchor moves only while dragging, so the slop test measures from the anchor
            // point.
            mLastX = x;
            mLastY = y;
        }
    }

    /**
     * Same edge rule as the scale check but without centring; an axis smaller than the view gets
     * no correction, and the drag or fling change on it is left as given.
     */
    private void checkBoarderWhenTranslate() {
        RectF rectF = getRectF();
        float deltaX = 0.0F;
        float deltaY = 0.0F;

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (rectF.width() >= viewWidth) {
            if (rectF.left > 0.0F) {
                deltaX = -rectF.left;
            } else if (rectF.right < viewWidth) {
                deltaX = viewWidth - rectF.right;
            } else {
                HwLog.e(TAG, false, "the left and right border is right, do nothing");
            }
        }
        if (rectF.height() >= viewHeight) {
            if (rectF.top > 0.0F) {
                deltaY = -rectF.top;
            } else if (rectF.bottom < viewHeight) {
                deltaY = viewHeight - rectF.bottom;
            } else {
                HwLog.e(TAG, false, "the top and bottom border is right, do nothing");
            }
        }

        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Judge if it is moving or clicking action.
     *
     * @param dx The moving distance
     * @param dy The moving distance
     */
    private boolean isMoveAction(float dx, float dy) {
        // Euclidean distance, e.g. a move of (6, 8) is 10 px, which starts a drag with a slop of
        // 8.
        return Math.sqrt(dx * dx + dy * dy) > mTouchSlop;
    }

    public final void onFling(float velocityX, float velocityY) {
        // Stored in a field so the next ACTION_DOWN can remove the runnable still posted for this
        // fling.
        mCurrentFlingRunnable = new FlingRunnable(getContext());
        mCurrentFlingRunnable.fling(getWidth(), getHeight(), (int) velocityX, (int) velocityY);
        post(mCurrentFlingRunnable);
    }

    private class FlingRunnable implements Runnable {

        private final OverScroller mScroller;
        // The current position in X direction.
        private int mCurrentX;
        // The current position in Y direction.
        private int mCurrentY;

        FlingRunnable(@NonNull Context context) {
            mScroller = new OverScroller(context);
        }

        /**
         * Scroller coordinates are minus the image's left and top, ranging from 0 to the overhang,
         * e.g. image width 2000, view 1000, left -300 gives start 300 and range 0 to 1000; an axis
         * that fits gets min equal to max equal to start, so it cannot move.
         */
        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            mScaleMatrix.reset();
            RectF rect = getRectF();
            if (null == rect) {
                return;
            }

            final int startX = Math.round(-rect.left);
            final int minX;
            final int maxX;
            final int minY;
            final int maxY;

            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }

            int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }

            mCurrentX = startX;
            mCurrentY = startY;

            // If we actually can move, fling the scroller
            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX,
                        maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // Each frame translates by the old offset minus the new one, because offsets are
            // negated edges, then clamps, applies and reposts itself; it stops reposting once the
            // scroller reports the fling finished.
            if (mScroller.computeScrollOffset()) {
                final int newX = mScroller.getCurrX();
                final int newY = mScroller.getCurrY();

                mScaleMatrix.reset();
                mScaleMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);

                checkBoarderWhenTranslate();

                mDisplayMatrix.postConcat(mScaleMatrix);
                invalidate();

                mCurrentX = newX;
                mCurrentY = newY;
                postOnAnimation(this);
            }
        }
    }

    /**
     * Matrix animator
     */
    private class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Nine-value copies of the start and end matrices plus a scratch array for each frame.
         */
        private float[] mStart = new float[9];
        private float[] mEnd = new float[9];
        private float[] mResult = new float[9];

        MatrixAnimator(Matrix start, Matrix end, long millis) {
            // The animated value runs from 0 to 1 through the shared accelerate-decelerate
            // interpolator, so the copied matrix values are blended by an eased fraction.
            setFloatValues(0.0F, 1.0F);
            setDuration(millis);

            setInterpolator(mInterpolator);

            addUpdateListener(this);

            // Values are copied into arrays now, so later changes to the passed matrices do not
            // affect the animation.
            start.getValues(mStart);
            end.getValues(mEnd);
        }

        MatrixAnimator(@NonNull Matrix start, @NonNull Matrix end) {
            this(start, end, 200);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (null == animation) {
                return;
            }

            Object object = animation.getAnimatedValue();
            // Deal with matrix value.
            if (object instanceof Float) {
                float fraction = (float) object;
                for (int i = 0; i < 9; ++i) {
                    // Blends each entry linearly, e.g. a scale entry going from 0.5 to 1.0 is 0.75
                    // at fraction 0.5.
                    mResult[i] = mStart[i] + (mEnd[i] - mStart[i]) * fraction;
                }
                mDisplayMatrix.setValues(mResult);
                invalidate();
            }
        }
    }

    /**
     * Detect double tap
     */
    public interface OnZoomImageTapListener {
        /**
         * Single tap
         * @param event Motion event
         * @return Whether event is consumed
         */
        boolean onSingleTap(MotionEvent event);

        /**
         * Double tap
         * @param event Motion event
         * @return Whether event is consumed
         */
        boolean onDoubleTap(MotionEvent event);
    }
}
