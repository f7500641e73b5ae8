/*
 * Checked exception with no message or extra state; only its type carries meaning.
 */
package com.android.contacts.hap.util;

public class UnsupportedException extends Exception {
    private static final long serialVersionUID = 1L;
}
