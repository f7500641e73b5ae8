/*
 * Steers D-pad key presses inside a ListView whose rows hold one main focusable view and optional
 * sub views, all identified by resource ids. onInterceptKeyEvent acts only on ACTION_DOWN events
 * while the list has focus. With a selection, each arrow goes to a handler that either moves focus
 * across the row's views or selects the next or previous enabled item. With no selection, it
 * selects an item first and re-dispatches the key 100 ms later on the main looper. A row view's
 * list position is read from the tag it stores under its own id, with the list's selected position
 * as the fallback.
 */
package com.huawei.contacts.standardlib.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DefaultListViewInterceptKeyEventListenerForHiCar implements InterceptKeyEventListener {
    private Activity mActivity;

    private ListView mListView;

    private Handler mHandler;

    /**
     * Ids of the sub views in a row, compared against focused ids and next-focus ids when handling
     * Right and Left.
     */
    private List<Integer> mSubFocusItemsIds;

    /**
     * Id of the row's main focusable view.
     */
    private int mMainFocusItemId;

    public DefaultListViewInterceptKeyEventListenerForHiCar(@NonNull Activity activity, ListView listView,
            int mainFocusItemId, List<Integer> subFocusItemsIds) {
        mActivity = activity;
        mListView = listView;
        mMainFocusItemId = mainFocusItemId;
        // A null list becomes an empty one, so the id loops below need no null check.
        if (subFocusItemsIds == null) {
            mSubFocusItemsIds = new ArrayList<>(1);
        } else {
            mSubFocusItemsIds = subFocusItemsIds;
        }
        // Posts to the activity's main looper; used for the delayed re-dispatch in
        // fixInvalidSelectPosIssueWhenFocus.
        mHandler = new Handler(mActivity.getMainLooper());
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Returning false leaves the event to other handlers; key-up events, and any event while
        // the list lacks focus, are never consumed here.
        if (!mListView.hasFocus() || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // A negative selected position means no row is selected, which the else branch handles.
        if (mListView.getSelectedItemPosition() >= 0) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return processDpadUpEvent(event);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return processDpadDownEvent(event);
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return processDpadLeftEvent(event);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return processDpadRightEvent(event);
                default:
                    break;
            }
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The arrow key is consumed now even though it is only acted on after the
                    // delayed replay.
                    fixInvalidSelectPosIssueWhenFocus(event);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Selects the item at the focused view's tagged position (0 when there is no tag or it is
     * negative), then replays the same event after 100 ms, when the list may have a selection.
     */
    private void fixInvalidSelectPosIssueWhenFocus(final KeyEvent event) {
        int currentFocusItemPos = 0;
        View currentFocus = mActivity.getCurrentFocus();
        if (currentFocus != null) {
            int resId = currentFocus.getId();
            // -1 is View.NO_ID, so the view has no id to key a tag by.
            if (resId != -1) {
                Object tag = currentFocus.getTag(resId);
                if (tag instanceof Integer) {
                    currentFocusItemPos = (Integer) tag;
                }
            }
        }
        if (currentFocusItemPos < 0) {
            currentFocusItemPos = 0;
        }
        focusToListNextItem(currentFocusItemPos);
        // Re-dispatch the key once the list has a valid selection
        mHandler.postDelayed(() -> {
            if (event != null) {
                onInterceptKeyEvent(event);
            }
        }, 100);
    }

    /**
     * Moves focus to whatever view focusSearch finds from the list in the given direction; returns
     * false when there is none, so callers can fall back to the list's own key handling.
     */
    protected boolean doListViewNextFocus(int direction) {
        boolean isFocusMoved = false;
        View nextFocus = mListView.focusSearch(direction);
        if (nextFocus != null) {
            nextFocus.requestFocus();
            isFocusMoved = true;
        }
        return isFocusMoved;
    }

    /**
     * Right either moves to another view in the row or, when isFocusDownForDpadRightEvent says so,
     * selects the next enabled item. If there is no next enabled item, focus leaves the list to
     * the right.
     */
    private boolean processDpadRightEvent(KeyEvent event) {
        boolean handled = true;
        View currentFocus = mActivity.getCurrentFocus();
        if (currentFocus != null) {
            int currentFocusItemPos = getSelectPositionOnView(currentFocus);
            if (currentFocusItemPos < 0) {
                currentFocusItemPos = 0;
            }
            if (isFocusDownForDpadRightEvent(currentFocus)) {
                int nextPos = getListViewNextEnablePos(currentFocusItemPos);
                if (nextPos >= 0) {
                    focusToListNextItem(nextPos);
                } else {
                    doListViewNextFocus(View.FOCUS_RIGHT);
                }
            } else {
                View focusRight = currentFocus.focusSearch(View.FOCUS_RIGHT);
                if (focusRight != null) {
                    focusRight.requestFocus();
                } else {
                    // No view to the right: Right is handled as Down by the list's default
                    // handling, and that result is returned.
                    handled = mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN,
                            new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN));
                }
            }
        } else {
            handled = mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN,
                    new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN));
        }
        return handled;
    }

    /**
     * Mirror of Right: Left selects the previous enabled item when isFocusUpForDpadLeftEvent is
     * true, otherwise it moves to the view on the left. With no previous item, focus leaves
     * upward; if no view takes it, the list handles a synthetic DPAD_UP.
     */
    private boolean processDpadLeftEvent(KeyEvent event) {
        boolean handled = true;
        View currentFocus = mActivity.getCurrentFocus();
        if (currentFocus != null) {
            if (isFocusUpForDpadLeftEvent(currentFocus)) {
                int currentFocusItemPos = getSelectPositionOnView(currentFocus);
                int prePos = getListViewPerEnablePos(currentFocusItemPos);
                if (prePos >= 0) {
                    focusToListPreItem(prePos);
                } else {
                    if (!doListViewNextFocus(View.FOCUS_UP)) {
                        handled = mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP,
                                new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP));
                    }
                }
            } else {
                View focusLeft = currentFocus.focusSearch(View.FOCUS_LEFT);
                if (focusLeft != null) {
                    focusLeft.requestFocus();
                } else {
                    handled = mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP,
                            new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP));
                }
            }
        } else {
            handled = mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP,
                    new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP));
        }
        return handled;
    }

    /**
     * Always returns true, so Down is consumed even when neither a next enabled item nor a view
     * below the list exists.
     */
    private boolean processDpadDownEvent(KeyEvent event) {
        int currentFocusItemPos = getSelectPositionOnView(mActivity.getCurrentFocus());
        int nextPos = getListViewNextEnablePos(currentFocusItemPos);
        if (nextPos >= 0) {
            focusToListNextItem(nextPos);
        } else {
            doListViewNextFocus(View.FOCUS_DOWN);
        }
        return true;
    }

    /**
     * Returns false only when there is no previous enabled item and no view above the list takes
     * focus, which lets the event pass on.
     */
    private boolean processDpadUpEvent(KeyEvent event) {
        int currentFocusItemPos = getSelectPositionOnView(mActivity.getCurrentFocus());
        int prePos = getListViewPerEnablePos(currentFocusItemPos);
        boolean handled;
        if (prePos >= 0) {
            focusToListPreItem(prePos);
            handled = true;
        } else {
            handled = doListViewNextFocus(View.FOCUS_UP);
        }
        return handled;
    }


    /**
     * From the main view, Right stays in the row only when its next-focus-right id is a listed sub
     * view that is found under the same parent and shown. From a sub view, it stays in the row
     * unless that view's next-focus-right id is the main view. Any other view moves down.
     */
    private boolean isFocusDownForDpadRightEvent(@NonNull View currentFocusView) {
        boolean isFocusDown = true;
        int currentFocusId = currentFocusView.getId();
        if (currentFocusId == mMainFocusItemId) {
            int nextFocusRightId = currentFocusView.getNextFocusRightId();
            for (int id : mSubFocusItemsIds) {
                if (nextFocusRightId == id) {
                    // The target is looked up only among the descendants of the focused view's
                    // parent.
                    View nextFocusRightView = currentFocusView.getParent() instanceof View
                            ? ((View) currentFocusView.getParent()).findViewById(nextFocusRightId) : null;
                    if (nextFocusRightView != null && nextFocusRightView.isShown()) {
                        isFocusDown = false;
                    }
                    break;
                }
            }
        } else {
            for (int id : mSubFocusItemsIds) {
                if (currentFocusId == id && currentFocusView.getNextFocusRightId() != mMainFocusItemId) {
                    isFocusDown = false;
                    break;
                }
            }
        }
        return isFocusDown;
    }

    /**
     * Left moves up from the main view, and from any view whose next-focus-left id is neither the
     * main id nor a listed sub id other than its own. It stays in the row when next-focus-left
     * points at the main view or at a different sub view.
     */
    private boolean isFocusUpForDpadLeftEvent(@NonNull View currentFocus) {
        boolean isFocusUp = true;
        int currentFocusId = currentFocus.getId();
        if (currentFocusId == mMainFocusItemId) {
            isFocusUp = true;
        } else {
            int nextFocusLeftId = currentFocus.getNextFocusLeftId();
            if (nextFocusLeftId == mMainFocusItemId) {
                isFocusUp = false;
            } else {
                for (int id : mSubFocusItemsIds) {
                    if (nextFocusLeftId == id) {
                        if (nextFocusLeftId != currentFocusId) {
                            isFocusUp = false;
                        }
                        break;
                    }
                }
            }
        }
        return isFocusUp;
    }

    /**
     * Scans forward from the item after currentItemPos and stops before the footer rows; returns
     * -1 if no enabled item is found. Example: 10 adapter items, 1 footer, current 7 and item 8
     * disabled: only 8 is checked, so -1.
     */
    private int getListViewNextEnablePos(int currentItemPos) {
        int nextPos = currentItemPos + 1;
        for (; nextPos < mListView.getAdapter().getCount() - mListView.getFooterViewsCount(); nextPos++) {
            if (mListView.getAdapter().isEnabled(nextPos)) {
                return nextPos;
            }
        }
        return -1;
    }

    /**
     * Scans backward and stops at the header count, so header rows are never chosen. Example: 2
     * headers, current 4, item 3 disabled: checks 3, then 2, and returns 2 if it is enabled, else
     * -1.
     */
    private int getListViewPerEnablePos(int currentItemPos) {
        int prePos =  currentItemPos - 1;
        for (; prePos >= mListView.getHeaderViewsCount(); prePos--) {
            if (mListView.getAdapter().isEnabled(prePos)) {
                return prePos;
            }
        }
        return -1;
    }

    /**
     * Derives the top offset from the height of the child at index getHeaderViewsCount(), counting
     * every row at that height. A target past the last visible item takes the last visible item's
     * slot; any other target keeps its own slot. The offset is capped so the item fits within the
     * list. Example: first visible 5, last 10, height 100, list 800, target 12: 5*100=500, under
     * the 700 cap.
     */
    private void focusToListNextItem(int nextPos) {
        int firstVisiblePos = mListView.getFirstVisiblePosition();
        int lastVisiblePos = mListView.getLastVisiblePosition();
        int distance = 0;
        View listViewItem = mListView.getChildAt(mListView.getHeaderViewsCount());
        if (listViewItem != null) {
            int itemHeight = listViewItem.getHeight();
            if (nextPos > lastVisiblePos) {
                distance = (lastVisiblePos - firstVisiblePos) * itemHeight;
            } else {
                distance = (nextPos - firstVisiblePos) * itemHeight;
            }
            if (distance > mListView.getHeight() - itemHeight) {
                distance = mListView.getHeight() - itemHeight;
            }
        }
        setSelection(nextPos, distance);
        mListView.requestFocus();
    }

    /**
     * A target below the first visible item keeps its current slot; a target at or above it is
     * placed at offset 0, the top of the list.
     */
    private void focusToListPreItem(int prePos) {
        int firstVisiblePos = mListView.getFirstVisiblePosition();
        int distance = 0;
        View listViewItem = mListView.getChildAt(mListView.getHeaderViewsCount());
        if (listViewItem != null) {
            int itemHeight = listViewItem.getHeight();
            if (prePos > firstVisiblePos) {
                distance = (prePos - firstVisiblePos) * itemHeight;
            }
        }
        setSelection(prePos, distance);
        mListView.requestFocus();
    }

    /**
     * The tag stored under the view's own id holds its item position; otherwise, or for a null or
     * id-less view, the list's selected position is used, which can be negative.
     */
    private int getSelectPositionOnView(View view) {
        int currentFocusItemPos;
        if (view != null && view.getId() != -1) {
            Object tag = view.getTag(view.getId());
            if (tag instanceof Integer) {
                currentFocusItemPos = (Integer) tag;
            } else {
                currentFocusItemPos = mListView.getSelectedItemPosition();
            }
        } else {
            currentFocusItemPos =mListView.getSelectedItemPosition();
        }
        return currentFocusItemPos;
    }

    /**
     * Focus is requested again only when an item was already selected before the move.
     */
    private void setSelection(int pos, int distance) {
        int currentSelectedPos = mListView.getSelectedItemPosition();
        mListView.setSelectionFromTop(pos, distance);
        if (currentSelectedPos >= 0) {
            mListView.requestFocus();
        }
    }
}
