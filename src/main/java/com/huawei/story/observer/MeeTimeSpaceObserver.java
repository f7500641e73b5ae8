package com.huawei.story.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.huawei.story.manager.MessageTable;
import com.huawei.story.manager.StoryUserDynamicsDbManager;
import com.huawei.story.model.SpaceRemindData;

/**
 * Watches MeeTime's space reminder table and hands each row read from it to the listener. Queries
 * and change notifications run on the handler's thread.
 */
public class MeeTimeSpaceObserver extends ContentObserver {
    private final Handler mHandler;
    private final Context mContext;
    private final ObserverListener mListener;
    private boolean mIsRegistered;

    public MeeTimeSpaceObserver(Handler handler, Context context, ObserverListener listener) {
        super(handler);
        mHandler = handler;
        mContext = context;
        mListener = listener;
    }

    public void registerContentObserver() {
        if (mContext == null || mIsRegistered) {
            return;
        }
        mContext.getContentResolver().registerContentObserver(MessageTable.SpaceRemind.CONTENT_URI, true, this);
        mIsRegistered = true;
    }

    public void unregisterContentObserver() {
        if (mContext == null || !mIsRegistered) {
            return;
        }
        mContext.getContentResolver().unregisterContentObserver(this);
        mIsRegistered = false;
    }

    /**
     * Reads the reminder row on the handler's thread; nothing reaches the listener when there is
     * none.
     */
    public void querySpaceRemindData() {
        mHandler.post(() -> StoryUserDynamicsDbManager.getInstance().querySpaceRemindData()
                .ifPresent(mListener::onSpaceRemindDataChanged));
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        querySpaceRemindData();
    }

    /**
     * Receives the reminder data read after each change.
     */
    public interface ObserverListener {
        void onSpaceRemindDataChanged(SpaceRemindData spaceRemindData);
    }
}
