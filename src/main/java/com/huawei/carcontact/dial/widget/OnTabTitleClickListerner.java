/*
 * A single-method callback interface whose implementers receive an int id.
 */
package com.huawei.carcontact.dial.widget;

public interface OnTabTitleClickListerner {
    void onTabClick(int id);
}
