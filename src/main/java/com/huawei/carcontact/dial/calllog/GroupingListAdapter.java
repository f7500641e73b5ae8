package com.huawei.carcontact.dial.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.carcontact.common.CursorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a cursor whose adjacent rows may be folded into groups. A row outside every
 * group is a stand-alone item. A collapsed group shows as one group item for all its rows; an
 * expanded group shows its group item followed by one child item per row. Subclasses find the
 * groups in {@link #addGroups(Cursor)} by calling {@link #addGroup(int, int, boolean)}.
 */
abstract class GroupingListAdapter extends BaseAdapter {
    private static final int ITEM_TYPE_STANDALONE = 0;
    private static final int ITEM_TYPE_GROUP = 1;
    private static final int ITEM_TYPE_CHILD = 2;

    /**
     * Groups in the order of their first cursor row.
     */
    private final List<Group> mGroups = new ArrayList<>();

    private final ContentObserver mChangeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    private Cursor mCursor;

    private int mCount;

    /**
     * The list position of the item being bound.
     */
    private int mCurrentPosition;

    GroupingListAdapter(Context context) {
        super();
    }

    /**
     * Called when the data of the cursor has changed.
     */
    protected abstract void onContentChanged();

    /**
     * Finds the groups of the cursor and reports each with {@link #addGroup(int, int, boolean)}.
     */
    protected abstract void addGroups(Cursor cursor);

    protected abstract View newStandAloneView(ViewGroup parent);

    protected abstract void bindStandAloneView(View view, Cursor cursor);

    protected abstract View newGroupView(ViewGroup parent);

    protected abstract void bindGroupView(View view, Cursor cursor, int groupSize);

    protected abstract View newChildView(ViewGroup parent);

    protected abstract void bindChildView(View view, Cursor cursor);

    /**
     * Replaces the cursor, closing the old one. Null clears the list.
     */
    public void changeCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return;
        }
        if (mCursor != null) {
            mCursor.unregisterContentObserver(mChangeObserver);
            mCursor.unregisterDataSetObserver(mDataSetObserver);
            CursorHelper.closeCursor(mCursor);
        }
        mCursor = cursor;
        mGroups.clear();
        if (cursor != null) {
            cursor.registerContentObserver(mChangeObserver);
            cursor.registerDataSetObserver(mDataSetObserver);
            addGroups(cursor);
            computeCount();
            notifyDataSetChanged();
        } else {
            mCount = 0;
            notifyDataSetInvalidated();
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Records rows cursorPosition to cursorPosition + size - 1 as one group.
     */
    public void addGroup(int cursorPosition, int size, boolean expanded) {
        mGroups.add(new Group(cursorPosition, size, expanded));
    }

    private void computeCount() {
        int count = mCursor.getCount();
        for (Group group : mGroups) {
            // A collapsed group takes one item; an expanded one its rows plus the group item.
            count += group.mIsExpanded ? 1 : 1 - group.mSize;
        }
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCursor == null ? 0 : mCount;
    }

    /**
     * The item at a list position: its type, its cursor row and, for a group item, the group size.
     */
    private int[] locate(int position) {
        // Cursor rows minus list items before the group at hand.
        int offset = 0;
        for (Group group : mGroups) {
            int groupPosition = group.mCursorPosition - offset;
            if (position < groupPosition) {
                break;
            }
            if (position == groupPosition) {
                return new int[] {ITEM_TYPE_GROUP, group.mCursorPosition, group.mSize};
            }
            if (group.mIsExpanded) {
                if (position <= groupPosition + group.mSize) {
                    return new int[] {ITEM_TYPE_CHILD, group.mCursorPosition + position - groupPosition - 1, 1};
                }
                offset--;
            } else {
                offset += group.mSize - 1;
            }
        }
        return new int[] {ITEM_TYPE_STANDALONE, position + offset, 1};
    }

    /**
     * The cursor moved to the first row of the item, or null when there is no cursor.
     */
    @Override
    public Object getItem(int position) {
        if (mCursor == null || !mCursor.moveToPosition(locate(position)[1])) {
            return null;
        }
        return mCursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] item = locate(position);
        mCurrentPosition = position;
        mCursor.moveToPosition(item[1]);
        View view = convertView;
        switch (item[0]) {
            case ITEM_TYPE_GROUP:
                if (view == null) {
                    view = newGroupView(parent);
                }
                bindGroupView(view, mCursor, item[2]);
                break;
            case ITEM_TYPE_CHILD:
                if (view == null) {
                    view = newChildView(parent);
                }
                bindChildView(view, mCursor);
                break;
            default:
                if (view == null) {
                    view = newStandAloneView(parent);
                }
                bindStandAloneView(view, mCursor);
                break;
        }
        return view;
    }

    /**
     * The list position of the item that is being bound.
     */
    protected int getCurrentPosition() {
        return mCurrentPosition;
    }

    private static final class Group {
        private final int mCursorPosition;
        private final int mSize;
        private final boolean mIsExpanded;

        Group(int cursorPosition, int size, boolean isExpanded) {
            mCursorPosition = cursorPosition;
            mSize = size;
            mIsExpanded = isExpanded;
        }
    }
}
