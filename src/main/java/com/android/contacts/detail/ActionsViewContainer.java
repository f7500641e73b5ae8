/*
 * A LinearLayout that reports an AdapterView.AdapterContextMenuInfo as its context-menu info,
 * carrying the position most recently passed to setPosition, so context-menu code receives an
 * adapter-style target for this view.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public class ActionsViewContainer extends LinearLayout {
    private AdapterView.AdapterContextMenuInfo mContextMenuInfo;

    public ActionsViewContainer(@NonNull Context context) {
        super(context);
    }

    public ActionsViewContainer(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionsViewContainer(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the info object on the first call and reuses it afterwards; the id is always -1, so
     * only the view and position identify the target.
     */
    public void setPosition(int position) {
        if (mContextMenuInfo == null) {
            mContextMenuInfo = new AdapterView.AdapterContextMenuInfo(this, position, -1L);
        } else {
            mContextMenuInfo.targetView = this;
            mContextMenuInfo.position = position;
            mContextMenuInfo.id = -1L;
        }
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }
}
