/*
 * A ListView driven by d-pad keys. dispatchKeyEvent turns right into down and left into up.
 * onKeyDown then moves the selection itself while the list has focus and an adapter: down advances
 * one row among the items between headers and footers, and up goes back one row or, above the
 * first item, hands focus to the view found upward. Both moves compute a top offset from the row
 * height and then call setSelectionFromTop and requestFocus.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.contacts.standardlib.log.HwLog;

public class FocusableListView extends ListView {

    public FocusableListView(Context context) {
        super(context);
        init();
    }

    public FocusableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FocusableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Focusable for keys but not in touch mode, and rows may take focus themselves.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        setItemsCanFocus(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed = true;
        int nextPos;

        ListAdapter adapter = getAdapter();
        if (hasFocus() && adapter != null) {
            // The selected position counts header rows, so it is compared against
            // getHeaderViewsCount().
            int currentFocusItemPos = getSelectedItemPosition();
            switch (keyCode) {
                // With 1 header, 1 footer and an adapter count of 10, positions 1 to 7 advance; at
                // 8 the down key is consumed with no move.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Move to the next list item; the key is consumed either way
                    if (currentFocusItemPos >= getHeaderViewsCount()
                            && currentFocusItemPos < adapter.getCount() - getFooterViewsCount() - 1) {
                        focusToListNextItem(currentFocusItemPos + 1);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // From the first item below the headers, nextPos falls under the header count
                    // and focus leaves the list.
                    nextPos = currentFocusItemPos - 1;
                    if (nextPos >= getHeaderViewsCount()) {
                        focusToListPreItem(nextPos); // stay inside the list
                    } else { // leave the list
                        View prev = focusSearch(View.FOCUS_UP);
                        if (prev != null) {
                            prev.requestFocus();
                        } else {
                            // With no view above, the list's own handling gets the key.
                            consumed = super.onKeyDown(keyCode, event);
                        }
                    }
                    break;
                default:
                    consumed = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    /**
     * Uses the height of the child at index getHeaderViewsCount() as the height of every row. If
     * prePos is past the first visible row, the top is that height times the distance, so 100px
     * rows, first visible 3 and prePos 5 give 200. Otherwise the row is pinned to the top at 0.
     */
    private void focusToListPreItem(int prePos) {
        int prefixHeight = 0;
        int top = 0;
        int headerViewsCount = getHeaderViewsCount();
        int firstVisiblePos = getFirstVisiblePosition();
        if (prePos > firstVisiblePos) {
            View tempView = getChildAt(headerViewsCount);
            if (tempView != null) {
                prefixHeight = tempView.getHeight();
                top = prefixHeight * (prePos - firstVisiblePos);
            }
        }
        setSelectionFromTop(prePos, top);
        requestFocus();
    }

    /* Selects nextPos, computing its top offset from the item height */
    private void focusToListNextItem(int nextPos) {
        // A target past the last visible row is placed at the last visible row's offset, and the
        // top is clamped so the row stays fully inside the list. With 100px rows, a 450px list,
        // first 0, last 4 and nextPos 5, the top of 400 is clamped to 350.
        int top = 0;
        int headerViewsCount = getHeaderViewsCount();
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition();
        View tempView = getChildAt(headerViewsCount);
        // If there is no child at that index, the row is selected at top 0.
        if (tempView != null) {
            int prefixHeight = tempView.getHeight();

            if (nextPos > lastVisiblePos) {
                top = prefixHeight * (lastVisiblePos - firstVisiblePos);
            } else {
                top = prefixHeight * (nextPos - firstVisiblePos);
            }

            if (top > getHeight() - prefixHeight) {
                top = getHeight() - prefixHeight;
            }
        }

        setSelectionFromTop(nextPos, top);
        requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The rebuilt event keeps only the action and the new key code, so horizontal arrows reach
        // onKeyDown as down or up and walk the list like vertical ones.
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            event = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            event = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
        } else {
            HwLog.d("FocusableListView", false, "dispatchKeyEvent: do nothing");
        }
        return super.dispatchKeyEvent(event);
    }
}
