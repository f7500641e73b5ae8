/*
 * Stand-in for the Huawei framework interface huawei.android.widget.HwSafeInsetsShareable, which no
 * registry serves: a widget that shares its safe insets (cutout, rounded corners) with other views.
 */
package huawei.android.widget;

import android.view.View;

public interface HwSafeInsetsShareable {
    void addSharedView(View view, int mode);
}
