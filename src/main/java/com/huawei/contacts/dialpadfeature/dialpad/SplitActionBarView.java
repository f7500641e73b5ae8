package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * The bottom bar of the split screen's dial pad: up to three buttons (1 show or hide the dial pad,
 * 2 edit, 3 select) and a menu button (4) that opens a menu. A button tells the listener its text's
 * resource id; the menu tells it the item chosen.
 */
public class SplitActionBarView extends LinearLayout {
    private static final int BUTTON_COUNT = 4;

    private final View[] mButtons = new View[BUTTON_COUNT];
    private OnCustomMenuListener mOnCustomMenuListener;

    /**
     * Told when a button or a menu item is chosen, and before the menu shows.
     */
    public interface OnCustomMenuListener {
        boolean onCustomSplitMenuItemClick(int itemId);

        boolean onCustomMenuItemClick(MenuItem item);

        void onPrepareOptionsMenu(Menu menu);
    }

    /**
     * A button: its icon (for the menu button, its menu) and its text.
     */
    public static class SetButtonDetails {
        final int mIconOrMenuId;
        final int mTextId;

        public SetButtonDetails(int iconOrMenuId, int textId) {
            mIconOrMenuId = iconOrMenuId;
            mTextId = textId;
        }
    }

    public SplitActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnCustomMenuListener(OnCustomMenuListener listener) {
        mOnCustomMenuListener = listener;
    }

    /**
     * Builds the buttons; a null detail leaves its button out.
     *
     * @param hasMenu whether the menu button shows
     */
    public void fillDetails(SetButtonDetails visible, SetButtonDetails edit, SetButtonDetails select,
            SetButtonDetails menu, boolean hasMenu) {
        removeAllViews();
        SetButtonDetails[] details = new SetButtonDetails[]{visible, edit, select, hasMenu ? menu : null};
        for (int i = 0; i < BUTTON_COUNT; i++) {
            mButtons[i] = details[i] == null ? null : addButton(details[i], i == BUTTON_COUNT - 1);
        }
    }

    /**
     * Enables or disables the button (1 to 4).
     */
    public void setEnable(int index, boolean enable) {
        View button = getButton(index);
        if (button != null) {
            button.setEnabled(enable);
        }
    }

    /**
     * Shows or hides the button (1 to 4).
     */
    public void setVisibility(int index, boolean visible) {
        View button = getButton(index);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private View getButton(int index) {
        return index < 1 || index > BUTTON_COUNT ? null : mButtons[index - 1];
    }

    private View addButton(SetButtonDetails detail, boolean isMenu) {
        ImageButton button = new ImageButton(getContext());
        button.setContentDescription(getContext().getString(detail.mTextId));
        if (!isMenu) {
            button.setImageResource(detail.mIconOrMenuId);
        }
        button.setOnClickListener(view -> {
            if (mOnCustomMenuListener == null) {
                return;
            }
            if (isMenu) {
                showMenu(view, detail.mIconOrMenuId);
            } else {
                mOnCustomMenuListener.onCustomSplitMenuItemClick(detail.mTextId);
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private void showMenu(View anchor, int menuId) {
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        popup.inflate(menuId);
        mOnCustomMenuListener.onPrepareOptionsMenu(popup.getMenu());
        popup.setOnMenuItemClickListener(mOnCustomMenuListener::onCustomMenuItemClick);
        popup.show();
    }
}
