package com.huawei.contacts.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor: each item is one row, bound by
 * {@link #bindViewHolder} with the cursor moved to that row. The item id is the row's "_id".
 */
public abstract class RecyclerCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected Cursor mCursor;

    private int mRowIdColumn;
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

    public RecyclerCursorAdapter(@NonNull Context context, Cursor cursor) {
        mContext = context;
        swapCursor(cursor);
    }

    /**
     * Binds the row the cursor is moved to.
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isValid() && mCursor.moveToPosition(position)) {
            bindViewHolder(holder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        return isValid() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (isValid() && mRowIdColumn >= 0 && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    /**
     * Shows the rows of a new cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null && old != cursor) {
            old.close();
        }
        notifyDataSetChanged();
    }

    /**
     * Closes the cursor; the adapter shows no rows afterwards.
     */
    public void close() {
        changeCursor(null);
    }

    /**
     * Called when the cursor's content changes.
     */
    protected void onContentChanged() {
        notifyDataSetChanged();
    }

    private Cursor swapCursor(Cursor cursor) {
        Cursor old = mCursor;
        if (old != null && !old.isClosed()) {
            old.unregisterContentObserver(mChangeObserver);
        }
        mCursor = cursor;
        mRowIdColumn = cursor != null ? cursor.getColumnIndex("_id") : -1;
        if (cursor != null) {
            cursor.registerContentObserver(mChangeObserver);
        }
        return old;
    }

    private boolean isValid() {
        return mCursor != null && !mCursor.isClosed();
    }
}
