/*
 * Supplies an extra group-query condition; the default empty string adds nothing.
 */
package com.android.contacts;

public class HwCustGroupListLoader {
    public String addCustomProjectionCondition() {
        return "";
    }
}
