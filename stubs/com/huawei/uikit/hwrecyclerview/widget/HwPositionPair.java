/*
 * Stand-in for the Huawei UI kit class com.huawei.uikit.hwrecyclerview.widget.HwPositionPair, which no
 * registry serves: a range of list positions, first to second (both included).
 */
package com.huawei.uikit.hwrecyclerview.widget;

public class HwPositionPair {
    public final int first;
    public final int second;

    public HwPositionPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
