/*
 * Singleton that builds story dynamics data on its own background thread and pushes the finished
 * event to every registered UI handler. A content observer reports space-remind changes. Each
 * report is debounced, then turned into an event on the worker thread and posted back as an
 * all-story-data message. That message queries active comments, rebuilds per-contact items, fills
 * in photos with a fallback lookup for strangers, and sends the event to every handler in the
 * registrant map that both threads share. Observation starts only after
 * registerSpaceRemindObserver is called.
 */
package com.huawei.story.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.ContactsApplication;
import com.huawei.story.helper.CollectionHelper;
import com.huawei.story.helper.ReBuildStoryContactsDataHelper;
import com.huawei.story.manager.StoryUserDynamicsDbManager;
import com.huawei.story.model.SpaceRemindData;
import com.huawei.story.model.StoryContactsData;
import com.huawei.story.model.StoryDynamicsEvent;
import com.huawei.story.model.StoryMeeTimeContactData;
import com.huawei.story.observer.MeeTimeSpaceObserver;
import com.huawei.story.utils.AccountUtils;
import com.huawei.story.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 故事界面的数据通知分发器
 *
 */
//CS:OFF ALL FOLLOWING
public class StoryUserDynamicsDispatcher {
    private static final String TAG = StoryUserDynamicsDispatcher.class.getSimpleName();
    private static final String STORY_DYNAMICS_HANDLER = "story_dynamics_handler";
    private static final int MSG_SEND_STORY_DATA_TO_UI = 2147473643;
    private static final int MSG_NOTIFY_ALL_STORY_DATA = 2147473646;
    private static final int MSG_NOTIFY_MEETIME_SPACE_REMIND = 2147473647;
    /**
     * Debounce window in milliseconds: a new remind update within this time replaces the pending
     * one.
     */
    private static final long SPACE_REMIND_MESSAGE_DELAY = 200L;
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile StoryUserDynamicsDispatcher sInstance;
    private SpaceHandler mHandler;
    private MeeTimeSpaceObserver mSpaceRemindObserver;
    /**
     * After the first registerForStoryList, SpaceHandler holds this same map instance, so later
     * adds and removes here are seen by the worker without re-sending it.
     */
    private final Map<String, Handler> mStoryListRegistrants = new ConcurrentHashMap<>();

    /**
     * The thread must start before the observer is created, because the observer is built with
     * mHandler, which would still be null otherwise.
     */
    private StoryUserDynamicsDispatcher() {
        startHandlerThread();
        initMeeTimeSpaceObserver();
    }

    /**
     * 实例化
     *
     * @return 单例
     */
    public static StoryUserDynamicsDispatcher getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (StoryUserDynamicsDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new StoryUserDynamicsDispatcher();
                }
            }
        }
        return sInstance;
    }


    private void startHandlerThread() {
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // before creating the handler. The thread itself is reachable only through mHandler's
        // looper.
        HandlerThread mHandlerThread = new HandlerThread(STORY_DYNAMICS_HANDLER);
        mHandlerThread.start();
        mHandler = new SpaceHandler(mHandlerThread.getLooper());
    }

    private void initMeeTimeSpaceObserver() {
        Context context = ContactsApplication.getContext();
        // Debounces updates: any pending, not yet handled remind message is dropped and the newest
        // data is posted 200 ms later. Example: updates at 0, 50 and 100 ms lead to a single
        // handled message, carrying the third update, at about 300 ms.
        MeeTimeSpaceObserver.ObserverListener listener = spaceRemindData -> {
            if (spaceRemindData == null) {
                LogUtils.error(TAG, "spaceRemindData updated is null");
                return;
            }
            if (mHandler.hasMessages(MSG_NOTIFY_MEETIME_SPACE_REMIND)) {
                LogUtils.debug(TAG, "mHandler has such message");
                mHandler.removeMessages(MSG_NOTIFY_MEETIME_SPACE_REMIND);
            }
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(MSG_NOTIFY_MEETIME_SPACE_REMIND, spaceRemindData),
                    SPACE_REMIND_MESSAGE_DELAY);
        };
        // The observer is given the worker handler, and any re-query it triggers feeds back into
        // the listener above.
        mSpaceRemindObserver = new MeeTimeSpaceObserver(mHandler, context, listener);
    }

    /**
     * 添加故事模块的
     * @param key 自定义key
     * @param handler 自定义handler
     */
    public void registerForStoryList(String key, Handler handler) {
        if (handler == null) {
            LogUtils.error(TAG, "register handler is null");
            return;
        }
        mStoryListRegistrants.put(key, handler);
        // Passes the same map reference every time, so this only matters on the first call, when
        // it replaces SpaceHandler's own empty map.
        mHandler.setRegistrantsHandler(mStoryListRegistrants);
    }

    /**
     * 注册故事预约提醒数据监听
     */
    public void registerSpaceRemindObserver() {
        // Querying right after registering delivers the current remind data at once instead of
        // waiting for the first change.
        if (mSpaceRemindObserver != null) {
            mSpaceRemindObserver.registerContentObserver();
            mSpaceRemindObserver.querySpaceRemindData();
        }
    }

    /**
     * 当业务不监听时反注册
     */
    public void unRegisterSpaceRemindObserver() {
        if (mSpaceRemindObserver != null) {
            mSpaceRemindObserver.unregisterContentObserver();
        }
    }

    /**
     * 移除消息handler通知
     *
     * @param registerHandler 自定义handler对于的key
     */
    public void unRegisterForStoryList(String registerHandler) {
        // When the map is non-empty, a null key makes ConcurrentHashMap.remove throw
        // NullPointerException. Removal while the worker is iterating is tolerated by
        // ConcurrentHashMap's iterators.
        if (!CollectionHelper.isEmpty(mStoryListRegistrants)) {
            mStoryListRegistrants.remove(registerHandler);
        }
    }

    private static class SpaceHandler extends Handler {
        /**
         * Until setRegistrantsHandler is called, this empty map means finished events reach no
         * one.
         */
        private Map<String, Handler> mStoryListRegistrants = new ConcurrentHashMap<>();

        SpaceHandler(Looper looper) {
            super(looper);
        }

        void setRegistrantsHandler(Map<String, Handler> storyListRegistrants) {
            mStoryListRegistrants = storyListRegistrants;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The account id is read for every message, though only the all-story-data branch uses
            // it.
            String accountId = AccountUtils.getAccountId(ContactsApplication.getContext());
            Object msgObj = msg.obj;
            switch (msg.what) {
                case MSG_NOTIFY_ALL_STORY_DATA:
                    // A wrong payload type ends handling with no notification to registrants.
                    if (!(msgObj instanceof StoryDynamicsEvent)) {
                        LogUtils.error(TAG, "get story data type error");
                        return;
                    }
                    StoryDynamicsEvent storyDynamicsEvent = (StoryDynamicsEvent) msgObj;
                    queryStoryCommitData(storyDynamicsEvent, accountId);
                    break;
                case MSG_NOTIFY_MEETIME_SPACE_REMIND:
                    if (!(msgObj instanceof SpaceRemindData)) {
                        LogUtils.error(TAG, "get space remind data error");
                        return;
                    }
                    SpaceRemindData spaceRemindData = (SpaceRemindData) msgObj;
                    StoryDynamicsEvent event = new StoryDynamicsEvent();
                    // Without a new remind, the event is empty apart from the remind data. With
                    // one, the full dynamics data is loaded from the database first.
                    if (spaceRemindData.hasNewSpaceRemind()) {
                        event = StoryUserDynamicsDbManager.getInstance().queryStoryDynamicsData();
                    }
                    event.setSpaceRemindData((SpaceRemindData) msgObj);
                    // Re-posting to this same handler sends both sources through
                    // queryStoryCommitData on the worker thread, after any messages already
                    // queued.
                    sendMessage(obtainMessage(MSG_NOTIFY_ALL_STORY_DATA, event));
                    break;
                // CHECKSTYLE:OFF
                default: // CHECKSTYLE:ON
                    LogUtils.error(TAG, "status is default");
                    break;
            }
        }

        /**
         * Each registrant gets its own Message, but all of them share the same event object.
         */
        private void notifyRegistrantsHandler(StoryDynamicsEvent storyDynamicsEvent) {
            for (Handler handler : mStoryListRegistrants.values()) {
                if (handler == null) {
                    LogUtils.error(TAG, "registered handler is null");
                    continue;
                }
                handler.sendMessage(handler.obtainMessage(MSG_SEND_STORY_DATA_TO_UI, storyDynamicsEvent));
            }
        }

        private void queryStoryCommitData(StoryDynamicsEvent storyDynamicsEvent, String accountId) {
            //重组activeUrlDataList和activeCommentsList和contentList为storyContactsDataList
            StoryUserDynamicsDbManager.getInstance().queryAllActiveStoryComments(accountId, storyDynamicsEvent);
            // CHECKSTYLE:OFF
            List<StoryContactsData> storyContactsDataList = ReBuildStoryContactsDataHelper.getInstance()
                    .reBuildStoryData(storyDynamicsEvent);

            // Photos must be set before strangers are collected, because setUserPhotoToStoryItem
            // marks items without a usable photo as strange.
            if (!CollectionHelper.isEmpty(storyContactsDataList)) {
                LogUtils.debug(TAG, "filter space data list");
                for (StoryContactsData storyContactsData : storyContactsDataList) {
                    setUserPhotoToStoryItem(storyContactsData, storyDynamicsEvent);
                }
                //根据陌生人的数据，退回处理陌生人的头像逻辑
                List<String> strangeAccountList = storyContactsDataList.stream().filter(StoryContactsData::isStrange)
                        .map(StoryContactsData::getUserId).collect(Collectors.toList());
                LogUtils.info(TAG, "strangeAccountList size = " + strangeAccountList.size());
                // Only items marked strange, either by the rebuild or by the photo step above, are
                // sent to the fallback photo query, matched by user id.
                if (!CollectionHelper.isEmpty(strangeAccountList)) {
                    StoryUserDynamicsDbManager.getInstance()
                            .queryStrangePhoto(strangeAccountList, storyContactsDataList);
                }
            }

            LogUtils.info(TAG, "storyContactsDataList size = " + storyContactsDataList.size());
            // The event is delivered even when the rebuilt list is empty, so registrants still
            // receive the remind data.
            storyDynamicsEvent.setStoryContactsDataList(storyContactsDataList);
            notifyRegistrantsHandler(storyDynamicsEvent);
        }

        /**
         * Matches an item to contact data by account id equal to the item's user id. Example: an
         * item with user id "a1" and contact data for "a1" whose photo uri is empty gets marked
         * strange. With a non-empty uri, the item takes that uri instead.
         */
        private void setUserPhotoToStoryItem(StoryContactsData contactsData, StoryDynamicsEvent dynamicsEvent) {
            if (contactsData == null || dynamicsEvent == null) {
                LogUtils.info(TAG, "storyContactsData is null");
                return;
            }
            List<StoryMeeTimeContactData> storyMeeTimeContactDataList = dynamicsEvent.getStoryMeeTimeContactData();
            // findAny means that if several entries share an account id, any one of them may be
            // used.
            StoryMeeTimeContactData meeTimeContactData = storyMeeTimeContactDataList
                    .stream()
                    .filter(meeTimeData ->
                            meeTimeData.getAccountId().equals(contactsData.getUserId()))
                    .findAny()
                    .orElse(null);
            if (meeTimeContactData == null
                    || TextUtils.isEmpty(meeTimeContactData.getPhotoUriString())) {
                LogUtils.info(TAG, "meeTimeContactData is empty or photo uri is empty");
                // 非正常情况
                contactsData.setIsStrange(true);
            } else {
                contactsData.setPhotoUriString(meeTimeContactData.getPhotoUriString());
            }
        }

    }
}
//CS:ON
