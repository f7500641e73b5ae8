package com.android.contacts.hap.hicall.detail;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator for compare two DetailViewHeaderEntry.
 * Private Device will be at the first position.
 * Other entries are ordered by DeviceType.
 */
public class DetailViewEntryComparator implements Serializable, Comparator<DetailViewEntry> {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(DetailViewEntry one, DetailViewEntry two) {
        // Private devices sort before all others. Other entries sort by ascending device type, for
        // example types 1 and 3 give -2, so type 1 comes first.
        if (one.getIsPrivateDevice()) {
            return two.getIsPrivateDevice() ? 0 : -1;
        }
        return two.getIsPrivateDevice() ? 1 : one.getDeviceType() - two.getDeviceType();
    }
}
