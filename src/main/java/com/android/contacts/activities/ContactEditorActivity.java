package com.android.contacts.activities;

/**
 * The contact editor. The editor's screens are not part of this program: the class names the
 * screen that the detail's edit and create intents are for.
 */
public class ContactEditorActivity extends BaseActivity {
}
