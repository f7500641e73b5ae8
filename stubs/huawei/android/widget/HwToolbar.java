/*
 * Stand-in for the Huawei UI kit widget huawei.android.widget.HwToolbar, which no registry serves:
 * a platform Toolbar whose end icon (in edit mode the confirm button) can be set and enabled.
 */
package huawei.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    private MenuItem mEndItem;

    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setEndIcon(boolean isVisible, Drawable icon, View.OnClickListener listener) {
        if (mEndItem == null) {
            mEndItem = getMenu().add(android.R.string.ok);
            mEndItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        mEndItem.setVisible(isVisible);
        mEndItem.setIcon(icon);
        mEndItem.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onClick(this);
            }
            return listener != null;
        });
    }

    void setEndEnabled(boolean isEnabled) {
        if (mEndItem != null) {
            mEndItem.setEnabled(isEnabled);
        }
    }
}
