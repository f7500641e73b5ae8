/*
 * Pads a view so its content clears a display cutout or the status bar whenever window insets are
 * applied. setViewAdaptNotchScreen registers this listener on the view and saves the view's
 * relative padding at that moment. onApplyWindowInsets then picks a branch from the display
 * rotation and sets padding from that saved copy, plus the cutout's safe inset or the status bar
 * height. mCurrentRotate and mIsCurrentCutFitState carry over from one insets pass to the next.
 * Until setViewAdaptNotchScreen is called with a view, nothing is listening.
 */
package com.android.contacts.hap.notch;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;

import huawei.android.widget.HwCutoutUtil;

public class InsetsListener implements View.OnApplyWindowInsetsListener {
    private View mView;
    private Context mContext;
    private Activity mActivity;
    /**
     * Padding saved at registration. Every branch builds new padding from these values rather than
     * from the view's current padding, so repeated insets passes never add an offset twice.
     */
    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;

    private boolean mIsTitleView;
    /**
     * Result of the previous cutout-fit check. It starts true, so the first pass that needs no fit
     * still resets the padding once. Later passes that also need no fit return early without
     * changing it.
     */
    private boolean mIsCurrentCutFitState;
    /**
     * Rotation from the previous pass. It starts at Surface.ROTATION_0.
     */
    private int mCurrentRotate = 0;
    private int mStatusBarHeight;

    /**
     * When true, rotation 90 uses the default branch instead of the left-inset adjustment.
     */
    private boolean mIsNfitRotate90 = false;
    /**
     * When false, rotation 270 never gets the right-inset adjustment.
     */
    private boolean mIsFitRotate270 = true;

    private WindowInsetsCallBack mWindowInsetsCallBack;

    public InsetsListener(Context context) {
        mContext = context;
        mIsTitleView = false;
        mIsCurrentCutFitState = true;
        // Read from the plain context first, then read again through the Activity when there is
        // one. The fallback title padding uses this value only when there is no Activity.
        mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(mActivity);
        }
    }

    /**
     * A null view is ignored, and the previous view and saved padding stay in place.
     */
    public void setViewAdaptNotchScreen(View view) {
        if (null != view) {
            mView = view;
            mView.setOnApplyWindowInsetsListener(this);
            mPaddingStart = mView.getPaddingStart();
            mPaddingEnd = mView.getPaddingEnd();
            mPaddingTop = mView.getPaddingTop();
            mPaddingBottom = mView.getPaddingBottom();
        }
    }

    /**
     * Rotation 90 uses the cutout's left safe inset, and only while fitting is needed. Example for
     * a view that is not a title, in LTR: start padding 16 with a safe inset of 80 gives start 96,
     * with the other sides unchanged. In RTL the physical left is the end side, so the offset goes
     * to the end padding instead.
     */
    private void setRotate90Adjust(boolean isFitState, DisplayCutout displayCutout) {
        int leftOffset = (isFitState && displayCutout != null) ? displayCutout.getSafeInsetLeft() : 0;
        if (mIsTitleView) {
            if (CommonUtilMethods.isLayoutRTL()) {
                int leftPadding = mPaddingEnd + leftOffset;
                int rightPadding = 0;
                int topPadding = mActivity != null ? CommonNotchMethods.getStatusBarHeight(mActivity) :
                        CommonNotchMethods.getStatusBarHeight(mContext);
                int bottomPadding = 0;
                // Arguments are start, top, end, bottom. In RTL the end side is the physical left,
                // so the padding with the offset goes third.
                mView.setPaddingRelative(rightPadding, topPadding, leftPadding, bottomPadding);
            } else {
                int leftPadding = mPaddingStart + leftOffset;
                int rightPadding = 0;
                int topPadding = mActivity != null ? CommonNotchMethods.getStatusBarHeight(mActivity) :
                        CommonNotchMethods.getStatusBarHeight(mContext);
                int bottomPadding = 0;
                mView.setPaddingRelative(leftPadding, topPadding, rightPadding, bottomPadding);
            }
        } else {
            if (isFitState) {
                if (CommonUtilMethods.isLayoutRTL()) {
                    mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd + leftOffset, mPaddingBottom);
                } else {
                    mView.setPaddingRelative(mPaddingStart + leftOffset, mPaddingTop, mPaddingEnd, mPaddingBottom);
                }
            } else {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
        }
    }

    /**
     * The mirror of setRotate90Adjust for rotation 270: it uses the right safe inset. In LTR the
     * offset goes on the end side, and in RTL on the start side, which is the physical right. The
     * title top padding always comes from mContext here.
     */
    private void setRotate270Adjust(boolean isFitState, DisplayCutout displayCutout) {
        int rightOffset = (isFitState && displayCutout != null) ? displayCutout.getSafeInsetRight() : 0;
        if (mIsTitleView) {
            if (CommonUtilMethods.isLayoutRTL()) {
                int leftPadding = mPaddingStart + rightOffset;
                int rightPadding = 0;
                int topPadding = CommonNotchMethods.getStatusBarHeight(mContext);
                int bottomPadding = 0;
                mView.setPaddingRelative(leftPadding, topPadding, rightPadding, bottomPadding);
            } else {
                int leftPadding = 0;
                int rightPadding = mPaddingEnd + rightOffset;
                int topPadding = CommonNotchMethods.getStatusBarHeight(mContext);
                int bottomPadding = 0;
                mView.setPaddingRelative(leftPadding, topPadding, rightPadding, bottomPadding);
            }
        } else {
            if (isFitState) {
                if (CommonUtilMethods.isLayoutRTL()) {
                    mView.setPaddingRelative(mPaddingStart + rightOffset, mPaddingTop, mPaddingEnd, mPaddingBottom);
                } else {
                    mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd + rightOffset, mPaddingBottom);
                }
            } else {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
        }
    }

    /**
     * True only when the rotation flips directly between 90 and 270, compared against the rotation
     * from the previous pass.
     */
    private boolean getRotateAngel(int rotate) {
        return ((mCurrentRotate == Surface.ROTATION_90) && (rotate == Surface.ROTATION_270)) ||
                ((mCurrentRotate == Surface.ROTATION_270) && (rotate == Surface.ROTATION_90));
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        DisplayCutout displayCutout = insets.getDisplayCutout();
        boolean isHorizontalScreen = HwCutoutUtil.needDoCutoutFit(mView, mContext);
        // Returns early only when this pass and the previous one both need no cutout fit.
        if (!isHorizontalScreen && (isHorizontalScreen == mIsCurrentCutFitState)) {
            return insets.consumeStableInsets();
        }
        if (null == mView) {
            return insets.consumeStableInsets();
        }
        if (isHorizontalScreen != mIsCurrentCutFitState) {
            mIsCurrentCutFitState = isHorizontalScreen;
        }
        int rotate = HwCutoutUtil.getDisplayRotate(mContext);
        boolean isRotate90Or270 = getRotateAngel(rotate);
        if ((mWindowInsetsCallBack != null) && (isRotate90Or270)) {
            mWindowInsetsCallBack.onWindowInsetsChanged(rotate);
        }
        // Saved only after the flip check, so getRotateAngel above compared against the previous
        // rotation.
        mCurrentRotate = rotate;
        boolean isNavigationBarHidden = !HwCutoutUtil.isNavigationBarExist(mContext);
        if ((mCurrentRotate == Surface.ROTATION_90) && !mIsNfitRotate90) {
            setRotate90Adjust(isHorizontalScreen, displayCutout);
        } else if ((mCurrentRotate == Surface.ROTATION_270) && isNavigationBarHidden &&
                mIsFitRotate270) {
            setRotate270Adjust(isHorizontalScreen, displayCutout);
        } else {
            // Default branch: a title view keeps only its status-bar top padding. Any other view
            // gets its saved padding back.
            if (mIsTitleView) {
                int rightPadding = 0;
                int leftPadding = 0;
                int topPadding = mActivity != null ?
                        CommonNotchMethods.getStatusBarHeight(mActivity) : mStatusBarHeight;
                int bottomPadding = 0;
                mView.setPaddingRelative(leftPadding, topPadding, rightPadding, bottomPadding);
            } else {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
        }
        return insets.consumeStableInsets();
    }

    public void setNotFitRotate90(boolean isNfitRotate90) {
        mIsNfitRotate90 = isNfitRotate90;
    }

    /**
     * Starts a new insets pass, for example after changing either rotation flag. Does nothing
     * before a view is registered.
     */
    public void requestApplyInsets() {
        if (null != mView) {
            mView.requestApplyInsets();
        }
    }

    public void setFitRotate270(boolean isFitRotate270) {
        mIsFitRotate270 = isFitRotate270;
    }

    /**
     * onApplyWindowInsets calls this, when a callback is held, with the new rotation after a
     * direct flip between 90 and 270.
     */
    public interface WindowInsetsCallBack {
        void onWindowInsetsChanged(int rotate);
    }
}
