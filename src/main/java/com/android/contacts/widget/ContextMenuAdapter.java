package com.android.contacts.widget;

import android.view.View;

/** Interface for an Adapter that is notified when a context menu is created */
public interface ContextMenuAdapter extends View.OnCreateContextMenuListener {
}
