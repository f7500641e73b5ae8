package com.android.contacts.hap.calllog;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The main part of a call-log row, which a tap acts on: it holds the row's details, its secondary
 * action and its check box.
 */
public class PrimaryActionView extends LinearLayout {
    public PrimaryActionView(Context context) {
        super(context);
    }
}
