/*
 * Stand-in for the Huawei framework widget huawei.android.widget.HwToolbar, which no registry serves:
 * an android.widget.Toolbar with a start icon and an end icon, buttons at its two ends (set through
 * ActionBarEx) beside its own navigation (up) button.
 */
package huawei.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    private ImageButton mStartIcon;
    private ImageButton mEndIcon;

    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view of the start icon; in the toolbar once a start icon is set. */
    public View getIconLayout() {
        if (mStartIcon == null) {
            mStartIcon = new ImageButton(getContext(), null, android.R.attr.actionButtonStyle);
        }
        return mStartIcon;
    }

    void setStartIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon((ImageButton) getIconLayout(), Gravity.START, visible, icon, listener);
    }

    void setEndIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        if (mEndIcon == null) {
            mEndIcon = new ImageButton(getContext(), null, android.R.attr.actionButtonStyle);
        }
        setIcon(mEndIcon, Gravity.END, visible, icon, listener);
    }

    void setEndIconEnabled(boolean enabled) {
        if (mEndIcon != null) {
            mEndIcon.setEnabled(enabled);
        }
    }

    private void setIcon(ImageButton button, int gravity, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (button.getParent() == null) {
            addView(button, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
        }
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
