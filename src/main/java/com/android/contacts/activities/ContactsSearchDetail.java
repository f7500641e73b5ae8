/*
 * Empty subclass that inherits all behaviour from ContactDetailActivity.
 */
package com.android.contacts.activities;

public class ContactsSearchDetail extends ContactDetailActivity {

}
