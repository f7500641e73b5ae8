/*
 * Stand-in for the Huawei UI kit class com.huawei.uikit.hwrecyclerview.widget
 * .HwListDeleteAnimationHelper, which no registry serves: while removed rows are still in the data,
 * it keeps their ranges and maps positions between the list (direction 1: list to data) and the data
 * (direction 0: data to list, -1 for a removed row), and gives the count without them.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HwListDeleteAnimationHelper {
    private final List<HwPositionPair> mRemoved = new ArrayList<>();

    public void recordRemovedItemRange(HwPositionPair range) {
        mRemoved.add(range);
        mRemoved.sort(Comparator.comparingInt(pair -> pair.first));
    }

    public void clearRemovedItemsRecord() {
        mRemoved.clear();
    }

    public int updateItemCount(int count) {
        int removed = 0;
        for (HwPositionPair range : mRemoved) {
            removed += range.second - range.first + 1;
        }
        return count - removed;
    }

    public int updateItemPosition(int position, int direction) {
        int mapped = position;
        for (HwPositionPair range : mRemoved) {
            if (direction == 1) {
                if (range.first <= mapped) {
                    mapped += range.second - range.first + 1;
                }
            } else if (position > range.second) {
                mapped -= range.second - range.first + 1;
            } else if (position >= range.first) {
                return -1;
            }
        }
        return mapped;
    }
}
