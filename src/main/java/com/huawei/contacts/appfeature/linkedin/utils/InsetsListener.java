/*
 * Re-pads one view as window insets change, so that it clears the display cutout when the device
 * rotates. setViewAdaptNotchScreen registers the listener and records the view's padding at that
 * moment. Every later pass computes padding from that baseline, so repeated passes never add up.
 * At 90° the cutout's left safe inset is added, at 270° the right safe inset is added, and other
 * cases restore the baseline. An optional callback is told about direct flips between 90° and
 * 270°.
 */
package com.huawei.contacts.appfeature.linkedin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import huawei.android.widget.HwCutoutUtil;

public class InsetsListener implements View.OnApplyWindowInsetsListener {

    private final Context mContext;

    /**
     * With an Activity context in landscape outside multi-window this is 0, because the Activity
     * overload returns 0 there.
     */
    private int mStatusBarHeight;

    private Activity mActivity;

    private boolean mIsTitleView = false;

    /**
     * Starts at 0 (ROTATION_0) and is compared with each new rotation to detect flips between 90°
     * and 270°.
     */
    private int mCurrentRotate = 0;

    /**
     * Set to true in the constructor, so the first insets pass always adapts; after that it
     * follows the latest cutout-fit result.
     */
    private boolean mCurrentCutFitState = false;

    /**
     * Baseline padding recorded at registration, which each pass starts from.
     */
    private int mPaddingStart;

    private int mPaddingEnd;

    private int mPaddingTop;

    private int mPaddingBottom;

    private View mView;

    private WindowInsetsCallBack mWindowInsetsCallBack;

    /**
     * 构造一个对RelativeLayout的window insets的监听者
     *
     * @param context              全屏Activity的上下文应用
     */
    public InsetsListener(final Context context) {
        mContext = context;
        mIsTitleView = false;
        mCurrentCutFitState = true;
        // Read through the Context overload first, then replaced by the Activity overload when
        // possible; both read the same static cache.
        mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(context);
        if (context instanceof Activity) {
            mActivity = (Activity)context;
            mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(mActivity);
        }
    }

    /**
     * 设置监听一个指定的属性的View
     *
     * @param view                 应该适配刘海屏的view
     */
    public void setViewAdaptNotchScreen(View view) {
        mView = view;
        if (mView != null) {
            // Padding is recorded right after registering, so padding set on the view afterwards
            // is overwritten by the next insets pass.
            mView.setOnApplyWindowInsetsListener(this);
            mPaddingStart = mView.getPaddingStart();
            mPaddingEnd = mView.getPaddingEnd();
            mPaddingTop = mView.getPaddingTop();
            mPaddingBottom = mView.getPaddingBottom();
        }
    }

    /**
     * 设置监听全屏化时的View变化的监听器
     *
     * @param windowInsetsCallBack 回调监听器，在window insets变化时，重新监听window
     *                             insets的变化
     */
    public void setFullScreenViewChangedListener(final WindowInsetsCallBack windowInsetsCallBack) {
        // Passing null removes the callback; rotation changes are then not reported.
        mWindowInsetsCallBack = windowInsetsCallBack;
    }

    /**
     * 实现该方法，当手机方向变化时，唤醒监听者进行对View的padding和height的变化
     *
     * @param v                    监听的view
     * @param insets               当前的设备的windowinsets
     * @return windowInsets的consumed
     */
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        boolean isNeedCutoutFit = HwCutoutUtil.needDoCutoutFit(mView, mContext);
        boolean needDoAdapt = mCurrentCutFitState || isNeedCutoutFit;
        // The pass is skipped only when neither the previous nor the current state needs a fit. So
        // one more pass runs after fitting turns off, and that pass puts back the baseline
        // padding.
        if (!needDoAdapt || mView == null) {
            return insets.consumeStableInsets();
        }
        if (isNeedCutoutFit != mCurrentCutFitState) {
            mCurrentCutFitState = isNeedCutoutFit;
        }
        int rotation = HwCutoutUtil.getDisplayRotate(mContext);
        // Only a direct 90°↔270° change counts; going 0° to 90° does not fire the callback.
        boolean isLeftRotate = mCurrentRotate == Surface.ROTATION_90
                && rotation == Surface.ROTATION_270;
        boolean isRightRotate =
                mCurrentRotate == Surface.ROTATION_270 && rotation == Surface.ROTATION_90;
        boolean hasRotateAngle = isLeftRotate || isRightRotate;

        if (mWindowInsetsCallBack != null && hasRotateAngle) {
            mWindowInsetsCallBack.onWindowInsetsChanged(rotation);
        }
        // Stored after the flip check, so that the check compares against the previous rotation.
        mCurrentRotate = rotation;
        boolean isNeedPaddingForNavigationBar = !HwCutoutUtil.isNavigationBarExist(mContext);

        // 90° always goes to its handler. 270° does so only when isNavigationBarExist is false.
        // Every other case, 0° and 180° included, restores the baseline for non-title views.
        if (Surface.ROTATION_90 == mCurrentRotate) {
            handleRightAngleRotate(isNeedCutoutFit, cutout);
        } else if (Surface.ROTATION_270 == mCurrentRotate && isNeedPaddingForNavigationBar) {
            handleReversedRightAngleRotate(isNeedCutoutFit, cutout);
        } else {
            if (mIsTitleView) {
                int statusbarHeight =
                        mActivity != null ?
                                CommonNotchMethods.getStatusBarHeight(mActivity) :
                                mStatusBarHeight;
                mView.setPaddingRelative(0, statusbarHeight, 0, 0);
            } else {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
        }
        return insets.consumeStableInsets();
    }

    /**
     * Example for LTR with start padding 16 and a left safe inset of 80: the start padding becomes
     * 96. In RTL, "start" is the right edge, so the inset is added to end padding instead, which
     * keeps it on the physical left.
     */
    private void handleRightAngleRotate(boolean isNeedCutFit, DisplayCutout cutout) {
        int safeInsetLeft = 0;
        // The safe inset stays 0 when no fit is needed or there is no cutout.
        if (isNeedCutFit && cutout != null) {
            safeInsetLeft = cutout.getSafeInsetLeft();
        }
        if (mIsTitleView) {
            int statusBarHeight = 0;
            if (CommonUtilMethods.isLayoutRTL()) {
                statusBarHeight =
                        mActivity != null ?
                                CommonNotchMethods.getStatusBarHeight(mActivity) :
                                CommonNotchMethods.getStatusBarHeight(mContext);
                mView.setPaddingRelative(0, statusBarHeight, mPaddingEnd + safeInsetLeft, 0);
            } else {
                statusBarHeight =
                        mActivity != null ?
                                CommonNotchMethods.getStatusBarHeight(mActivity) :
                                CommonNotchMethods.getStatusBarHeight(mContext);
                mView.setPaddingRelative(mPaddingStart + safeInsetLeft, statusBarHeight, 0, 0);
            }
        } else {
            // padding for other views
            if (isNeedCutFit) {
                if (CommonUtilMethods.isLayoutRTL()) {
                    mView.setPaddingRelative(mPaddingStart,
                            mPaddingTop, mPaddingEnd + safeInsetLeft, mPaddingBottom);
                } else {
                    mView.setPaddingRelative(mPaddingStart + safeInsetLeft,
                            mPaddingTop, mPaddingEnd, mPaddingBottom);
                }
            } else {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
        }
    }

    /**
     * The mirror of the 90° case: the right safe inset goes to end padding in LTR and to start
     * padding in RTL, and in both it lands on the physical right edge.
     */
    private void handleReversedRightAngleRotate(boolean isNeedCutFit, DisplayCutout cutout) {
        int safeInsetRight = 0;
        // Same rule as at 90°: the inset is used only when a fit is needed and a cutout is
        // present.
        if (isNeedCutFit && cutout != null) {
            safeInsetRight = cutout.getSafeInsetRight();
        }
        if (mIsTitleView) {
            // padding for title
            if (CommonUtilMethods.isLayoutRTL()) {
                mView.setPaddingRelative(
                        mPaddingStart + safeInsetRight,
                        CommonNotchMethods.getStatusBarHeight(mContext),
                        0,
                        0);
            } else {
                mView.setPaddingRelative(
                        0,
                        CommonNotchMethods.getStatusBarHeight(mContext),
                        mPaddingEnd + safeInsetRight,
                        0);
            }
        } else {
            // padding for other views
            if (isNeedCutFit) {
                if (CommonUtilMethods.isLayoutRTL()) {
                    mView.setPaddingRelative(
                            mPaddingStart + safeInsetRight,
                            mPaddingTop,
                            mPaddingEnd,
                            mPaddingBottom);
                } else {
                    mView.setPaddingRelative(
                            mPaddingStart,
                            mPaddingTop,
                            mPaddingEnd + safeInsetRight,
                            mPaddingBottom);
                }
            } else {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
        }
    }

    /**
     * 全面屏化时，View的变化监听器
     */
    public interface WindowInsetsCallBack {

        /**
         * 当window insets变化时，需要及时调整View的padding等等的属性
         *
         * @param rotation             旋转的角度
         */
        void onWindowInsetsChanged(int rotation);
    }
}
