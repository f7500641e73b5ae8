/*
 * Stand-in for the Huawei framework widget huawei.android.widget.HwBottomNavigationView, which no
 * registry serves: a horizontal row of tab items, one checked at a time, that reports selection
 * changes to its listener.
 */
package huawei.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwBottomNavigationView extends LinearLayout {
    /** Told when the user checks an item, leaves one, or taps the checked one again. */
    public interface BottomNavListener {
        void onBottomNavItemSelected(int index);

        void onBottomNavItemUnselected(int index);

        void onBottomNavItemReselected(int index);
    }

    private static final int COLOR_CHECKED = Color.rgb(0x25, 0x6F, 0xFF);
    private static final int COLOR_UNCHECKED = Color.rgb(0x55, 0x55, 0x55);

    private BottomNavListener mListener;
    private int mChecked = -1;

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Adds an item with its title and icon. */
    public void addMenu(CharSequence title, Drawable icon) {
        final int index = getChildCount();
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        item.setTextColor(COLOR_UNCHECKED);
        item.setOnClickListener(v -> onItemClicked(index));
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setBottomNavListener(BottomNavListener listener) {
        mListener = listener;
    }

    /** Checks the item at index without telling the listener. */
    public void setItemChecked(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? COLOR_CHECKED : COLOR_UNCHECKED);
        }
        mChecked = index;
    }

    private void onItemClicked(int index) {
        int previous = mChecked;
        if (previous == index) {
            if (mListener != null) {
                mListener.onBottomNavItemReselected(index);
            }
            return;
        }
        setItemChecked(index);
        if (mListener != null) {
            if (previous >= 0) {
                mListener.onBottomNavItemUnselected(previous);
            }
            mListener.onBottomNavItemSelected(index);
        }
    }
}
