/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.android.contacts.detail;

public interface IContactDetailMainPresenter {
}
