package com.android.contacts.activities;

/**
 * The contact picker that adds a number to an existing contact. The picker's screens are not part
 * of this program: the class names the screen that the detail's "add to contact" intent is for.
 */
public class ContactSelectionActivity extends BaseActivity {
    /**
     * The same picker over a see-through window.
     */
    public static class TranslucentActivity extends ContactSelectionActivity {
    }
}
