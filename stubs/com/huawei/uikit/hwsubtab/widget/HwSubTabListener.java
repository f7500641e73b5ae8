/*
 * Stand-in for the Huawei UI kit interface com.huawei.uikit.hwsubtab.widget.HwSubTabListener, which
 * no registry serves: told when a sub tab is selected, left, or tapped again.
 */
package com.huawei.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);
}
