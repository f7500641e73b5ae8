/*
 * Stand-in for the Huawei framework class huawei.android.view.HwSearchAnimation, which no registry
 * serves: the search box animations of HwSearchAnimationUtils for one app bar and list.
 */
package huawei.android.view;

import android.animation.Animator;
import android.view.View;

import huawei.android.widget.appbar.HwExpandedAppbarController;

public class HwSearchAnimation {
    private final HwExpandedAppbarController mController;
    private final HwSearchAnimationUtils.AnimationParams mParams;

    public HwSearchAnimation(HwExpandedAppbarController controller, HwSearchAnimationUtils.AnimationParams params,
            View listView) {
        mController = controller;
        mParams = params;
    }

    public Animator getAnimator(boolean open) {
        return HwSearchAnimationUtils.animator(mController, mParams, open);
    }

    public void setStatusWithoutAnimator(boolean open) {
        if (mController != null) {
            mController.setExpanded(!open, false);
        }
        HwSearchAnimationUtils.setOpen(mParams, open);
    }

    /** The views keep their sizes across configurations; nothing to redo. */
    public void onConfigurationChanged() {
    }
}
