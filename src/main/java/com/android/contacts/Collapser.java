package com.android.contacts;

import java.util.List;

/**
 * Folds the items of a list that stand for the same thing (one number saved twice, one address
 * written twice) into one.
 */
public final class Collapser {

    private Collapser() {
    }

    /**
     * An item that can tell whether another item is the same as itself.
     */
    public interface Collapsible<T> {
        boolean shouldCollapseWith(T t);

        boolean isCollapseWith(T t);

        /**
         * Takes in what the folded item adds; by default nothing.
         */
        default void collapseWith(T t) {
        }
    }

    /**
     * Removes each item that collapses with an earlier one. With keepFirst the earlier item stays
     * in place and takes in the later one; without it the later item takes the earlier's place.
     * The order of the kept items is unchanged.
     */
    public static <T extends Collapsible<T>> void collapseList(List<T> list, boolean keepFirst) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            T kept = list.get(i);
            if (kept == null) {
                continue;
            }
            for (int j = list.size() - 1; j > i; j--) {
                T other = list.get(j);
                if (other != null && kept.shouldCollapseWith(other)) {
                    if (keepFirst) {
                        kept.collapseWith(other);
                    } else {
                        other.collapseWith(kept);
                        list.set(i, other);
                        kept = other;
                    }
                    list.remove(j);
                }
            }
        }
    }
}
