/*
 * Default hotline hooks: no hotline list is produced and reinitialization is never requested.
 */
package com.android.contacts;

import java.util.ArrayList;

public class HwCustContactsUtils {
    public ArrayList<String> getHotlineNumber(String[] hotlines, String phoneNumber) {
        return null;
    }

    public boolean isReinitHotlineNumber() {
        return false;
    }
}
