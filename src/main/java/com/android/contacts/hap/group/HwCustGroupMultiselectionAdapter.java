/*
 * Base hook that leaves the selection unchanged; subclasses may extend it.
 */
package com.android.contacts.hap.group;

public class HwCustGroupMultiselectionAdapter {
    public void addCustomSelectionCondition(StringBuilder selection) {
    }
}
