/*
 * Connects an overscroll layout to an expanded app bar controller so that pulling the content past
 * its top is passed on to the app bar. initHwOverScrollLayout registers the head and body views
 * and makes the head scroll with the body. It also reports the controller's expanded status as the
 * linkage view state, and installs a listener whose top-overscroll callback calls
 * notifyContentOverScroll. That method forwards the distance only when the controller is non-null
 * and the EMUI SDK level reported by BuildF is at least 23.
 */
package com.android.contacts.util;

import android.view.View;

import com.android.contacts.hwsdk.BuildF;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import huawei.android.widget.appbar.HwExpandedAppbarController;

public class HwOverScrollLayoutUtil {
    /**
     * notify the expanded appbar controller of a content overscroll
     * @param controller HwExpandedAppbarController
     * @param distance overscroll distance passed to the controller
     */
    public static void notifyContentOverScroll(HwExpandedAppbarController controller, int distance) {
        if (controller != null && BuildF.Version.INSTANCE.getEMUI_SDK_INT() >= 23) {
            controller.notifyContentOverScroll(distance);
        }
    }

    public static void initHwOverScrollLayout(HwOverScrollLayout hwOverScrollLayout, View head,
                View body, final HwExpandedAppbarController hwExpandedAppbarController) {
        // Leaves the layout untouched if the layout, body or controller is null; a null head is
        // allowed and just leaves the head child unset.
        if (hwOverScrollLayout == null || body == null || hwExpandedAppbarController == null) {
            return;
        }
        if (head != null) {
            hwOverScrollLayout.setHeadChild(head);
        }
        hwOverScrollLayout.setBodyChild(body);
        hwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        HwLinkageViewInfoCallBack mLinkageViewInfoCallback = new HwLinkageViewInfoCallBack() {
            @Override
            public boolean hasLinkageView() {
                return true;
            }

            @Override
            public int getLinkageViewState() {
                // The state is read from the controller on every call, so it follows the app bar's
                // current expanded status rather than a value captured at setup.
                return hwExpandedAppbarController.getExpandedStatus();
            }
        };
        hwOverScrollLayout.setLinkageViewInfoCallBack(mLinkageViewInfoCallback);
        HwOnOverScrollListener hwOverScrollListener = new HwOnOverScrollListener() {
            @Override
            public void onTopOverScroll(int distance) {
                notifyContentOverScroll(hwExpandedAppbarController, distance);
            }

            // Bottom, left and right overscrolls are ignored; only top overscroll reaches the app
            // bar.
            @Override
            public void onBottomOverScroll(int distance) {
            }

            @Override
            public void onLeftOverScroll(int distance) {
            }

            @Override
            public void onRightOverScroll(int distance) {
            }
        };
        hwOverScrollLayout.setOnHwOverScrollListener(hwOverScrollListener);
    }
}
