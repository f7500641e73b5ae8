/*
 * Holds one int constant, SUB1, fixed at 0.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

public interface PhoneConstantsF {
    public static final int SUB1 = 0;
}
