/*
 * Builds a header row for the space entry and keeps it in step with data pushed by
 * StoryUserDynamicsDispatcher. The constructor inflates the layout, wires the click path through
 * ChildAccountHelper, and ties dispatcher registration to window attachment, while
 * setIsMeeTimeSupportSpace also registers or unregisters when the flag changes. Each
 * StoryDynamicsEvent reaches InnerHandler on the main looper and is passed to
 * handleStoryDynamicsEvent. That method stores the event data, reverses the list and rebuilds the
 * subtitle, badge, dot and up to three overlapping photos.
 */
package com.huawei.story.views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.child.ChildAccountHelper;
import com.android.contacts.hap.hicall.child.ChildPendingCallBack;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.R;
import com.huawei.story.dispatcher.StoryUserDynamicsDispatcher;
import com.huawei.story.model.SpaceRemindData;
import com.huawei.story.model.SpaceRemindType;
import com.huawei.story.model.StoryContactsData;
import com.huawei.story.model.StoryDynamicsEvent;
import com.huawei.story.utils.LogUtils;

import huawei.android.graphics.drawable.HwEventBadge;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class MeeTimeSpaceHeaderView {

    private static final String TAG = MeeTimeSpaceHeaderView.class.getSimpleName();

    /**
     * Key for registering and unregistering mHandler with the dispatcher; both calls must pass the
     * same value or the unregister will not match.
     */
    private static final String ACTIVITY_TAG = "space_entry_view";

    /**
     * Cap on photos drawn; list entries past this count are ignored.
     */
    private static final int SPACE_CARD_PHOTO_NUMBERS = 3;

    private Context mContext;

    private View mRootView;

    private TextView mSubTitleView;

    private FrameLayout mPhotoContainer;

    private View mDotLayout;

    private View mBadgeLayout;

    private TextView mBadgeView;

    /**
     * Step of end margin between stacked photos: photo n is shifted n times this value.
     */
    private int mPhotoMargin;

    private int mPhotoSize;

    /**
     * Replaced by every event, even one whose data is null, so getSpaceRemindData can return null
     * after such an event.
     */
    private SpaceRemindData mSpaceRemindData;

    private List<StoryContactsData> mSpaceDataList;

    /**
     * Starts false, so nothing registers until setIsMeeTimeSupportSpace(true); also decides where
     * a click leads.
     */
    private boolean mIsMeeTimeSupportSpace;

    /**
     * Bound to the main looper so handleMessage, and every view change it triggers, runs on the UI
     * thread.
     */
    private InnerHandler mHandler = new InnerHandler(this, Looper.getMainLooper());

    /**
     * On a null context or inflater it returns before inflating, leaving every view field null and
     * getRootView returning null.
     */
    public MeeTimeSpaceHeaderView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (context == null || layoutInflater == null) {
            LogUtils.error(TAG, "MeeTimeSpaceHeaderView parameter null");
            return;
        }

        mContext = context;
        // attachToRoot is false, so viewGroup only supplies layout params; the caller must add
        // getRootView to a parent itself.
        mRootView = layoutInflater.inflate(R.layout.hicall_space_header, viewGroup, false);
        LinearLayout spaceRoot = mRootView.findViewById(
                R.id.hi_contact_list_meetime_space_content);
        spaceRoot.setOnClickListener(view -> jumpToMeeTimeSpacePage(context));
        // Start and end margins come from theme dimensions plus the horizontal safe padding
        int sideMargin = ThemeUtils.getDimensionPixelSize(mContext.getResources(), mContext.getTheme(),
                33620168);
        BaseWindow.Companion.setSideRegionSafePadding(spaceRoot,
                sideMargin + BaseWindow.Companion.getHorizontalSafePadding(mContext),
                ThemeUtils.getDimensionPixelSize(mContext.getResources(), mContext.getTheme(),
                        33620170) +
                        BaseWindow.Companion.getHorizontalSafePadding(mContext));
        mPhotoContainer = mRootView.findViewById(R.id.photo_container);
        mDotLayout = mRootView.findViewById(R.id.dot_layout);
        mBadgeLayout = mRootView.findViewById(R.id.badge_layout);
        mBadgeView = mRootView.findViewById(R.id.badge_view);
        mSubTitleView = mRootView.findViewById(R.id.header_sub_title);
        mPhotoMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.hicall_new_joined_contact_photo_margin);
        mPhotoSize = mContext.getResources().getDimensionPixelSize(R.dimen.hicall_new_joined_contact_photo_size);
        // Registration follows window attachment so the dispatcher holds the handler only while
        // the row is in a window, and only when space is supported.
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LogUtils.debug(TAG, "onViewAttachedToWindow");
                if (mIsMeeTimeSupportSpace) {
                    registerForSpaceData();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LogUtils.debug(TAG, "onViewDetachedFromWindow");
                if (mIsMeeTimeSupportSpace) {
                    unRegisterForSpaceData();
                }
            }
        });
    }

    /**
     * 4002 is the request value passed to the child-account query. Of the three callbacks,
     * jumpToChildOrPip does nothing, and userOldPiplScheme acts only when the context is an
     * Activity, falling back to jumpToMeeTimeSpace when the launch reports failure.
     */
    private void jumpToMeeTimeSpacePage(Context context) {
        ChildAccountHelper childAccountHelper = ChildAccountHelper.getInstance();
        childAccountHelper.queryMeeTimeChildAccount(context, new ChildPendingCallBack() {
            @Override
            public void jumpToTargetPager() {
                jumpToMeeTimeSpace();
            }

            @Override
            public void jumpToChildOrPip() {

            }

            @Override
            public void userOldPiplScheme() {
                if (context instanceof Activity) {
                    boolean canOpen = HiCallUtils.Companion.goToMeetimePiplAndChildActivity(
                            (Activity) context, null, 40004);
                    if (!canOpen) {
                        jumpToMeeTimeSpace();
                    }
                }
            }
        }, 4002);
    }

    /**
     * With space supported it reports usage and opens the space tab; otherwise it opens the page
     * from jumpAppGalleryMeeTimePage instead.
     */
    private void jumpToMeeTimeSpace() {
        if (mIsMeeTimeSupportSpace) {
            MainUsageReport.report(6029);
            HiCallUtils.Companion.startMeeTimeSpaceTab(mContext);
            LogUtils.info(TAG, "jumpToMeeTimeSpace");
        } else {
            HiCallUtils.Companion.jumpAppGalleryMeeTimePage(mContext);
            LogUtils.info(TAG, "jumpToAppGalleryMeeTimePage");
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * The story list handler and the space remind observer are always registered together;
     * unRegisterForSpaceData undoes both.
     */
    private void registerForSpaceData() {
        LogUtils.info(TAG, "registerForSpaceData");
        StoryUserDynamicsDispatcher.getInstance().registerForStoryList(ACTIVITY_TAG, mHandler);
        StoryUserDynamicsDispatcher.getInstance().registerSpaceRemindObserver();
    }

    private void unRegisterForSpaceData() {
        LogUtils.info(TAG, "unRegisterForSpaceData");
        StoryUserDynamicsDispatcher.getInstance().unRegisterForStoryList(ACTIVITY_TAG);
        StoryUserDynamicsDispatcher.getInstance().unRegisterSpaceRemindObserver();
    }

    private void handleStoryDynamicsEvent(StoryDynamicsEvent event) {
        if (event == null) {
            LogUtils.error(TAG, "Event is null!");
            return;
        }

        // Both fields are overwritten before the null check, so a partial event discards the
        // earlier data without redrawing.
        mSpaceRemindData = event.getSpaceRemindData();
        mSpaceDataList = event.getStoryContactsDataList();

        if (mSpaceRemindData == null || mSpaceDataList == null) {
            return;
        }

        LogUtils.info(TAG, "MeeTime space data received, hasNewSpaceRemind:" +
                mSpaceRemindData.hasNewSpaceRemind() + " photoCount:" + mSpaceDataList.size());
        // Reversal happens in place before drawing: a list [A, B, C, D] becomes [D, C, B, A], and
        // refreshPhotoView then shows D, C and B.
        Collections.reverse(mSpaceDataList);
        handleMemberListUpdate();
    }

    /**
     * Order matters: updateViewByRemindType clears the photo container, so running
     * refreshPhotoView first would have its new photos removed.
     */
    private void handleMemberListUpdate() {
        updateViewByRemindType();
        refreshPhotoView();
    }

    private void refreshPhotoView() {
        if (mSpaceDataList == null) {
            LogUtils.error(TAG, "refreshPhotoView: mSpaceDataList is null");
            return;
        }

        // For example, a list of 5 draws indexes 0 to 2, and a list of 2 draws only indexes 0 and
        // 1. Photos are still added in SPACE_NORMAL, where the container is hidden.
        int size = Math.min(mSpaceDataList.size(), SPACE_CARD_PHOTO_NUMBERS);
        for (int index = 0; index < size; index++) {
            StoryContactsData spaceData = mSpaceDataList.get(index);
            ImageView imageView = addPhotoView(index);
            // A null photo string is passed to loadPhoto as a null Uri rather than being parsed.
            Uri photoUri = spaceData.getPhotoUriString() == null ? null :
                    Uri.parse(spaceData.getPhotoUriString());
            ContactPhotoManager.getInstance(mContext).loadPhoto(imageView,
                    photoUri, mPhotoSize, false, 0, null);
        }
    }

    private void updateViewByRemindType() {
        // Missing remind data is treated as SPACE_NORMAL, which hides the dot, badge and photos
        // and shows the plain subtitle.
        SpaceRemindType type = mSpaceRemindData == null ? SpaceRemindType.SPACE_NORMAL :
                mSpaceRemindData.getSpaceRemindType();
        LogUtils.info(TAG, "updateViewByRemindType: spaceRemindType=" + type);

        // Photos are cleared for every type, including the default branch, which otherwise leaves
        // visibility unchanged.
        clearPhotos();
        switch (type) {
            case SPACE_NORMAL:
                mDotLayout.setVisibility(View.GONE);
                mBadgeLayout.setVisibility(View.GONE);
                mPhotoContainer.setVisibility(View.GONE);
                mSubTitleView.setVisibility(View.VISIBLE);
                mSubTitleView.setText(mContext.getResources().getText(R.string.hicall_share_new_moment));
                break;
            case SPACE_OWN_UNREAD_MESSAGE:
                mDotLayout.setVisibility(View.GONE);
                mBadgeLayout.setVisibility(View.VISIBLE);
                // The badge is only set in this branch; with remind data gone it shows 0.
                setBadgeCount(mSpaceRemindData == null ? 0 : mSpaceRemindData.getUnreadMessage());
                mPhotoContainer.setVisibility(View.VISIBLE);
                mSubTitleView.setVisibility(View.VISIBLE);
                mSubTitleView.setText(mContext.getResources().getText(R.string.hicall_respond_to_new_moment));
                break;
            case SPACE_OTHER_UNREAD_DYNAMICS:
                mDotLayout.setVisibility(View.VISIBLE);
                mBadgeLayout.setVisibility(View.GONE);
                mPhotoContainer.setVisibility(View.VISIBLE);
                mSubTitleView.setVisibility(View.VISIBLE);
                mSubTitleView.setText(
                        mContext.getResources().getText(R.string.hicall_others_share_new_moment));
                break;
            default:
                LogUtils.info(TAG, "space remind type not support");
                break;
        }
    }

    private void setBadgeCount(int count) {
        if (mBadgeView != null) {
            HwEventBadge badgeDrawable = new HwEventBadge(mContext);
            badgeDrawable.setBadgeCount(count, 99);
            mBadgeView.setCompoundDrawables(badgeDrawable, null, null, null);
            // Keeps the spoken description in line with the badge limit of 99: a count of 5 reads
            // "5" and 150 reads "99+".
            String description = count <= 99 ? String.valueOf(count) : "99+";
            mBadgeView.setContentDescription(description);
        }
    }

    /**
     * Each photo is pinned to the end of the FrameLayout and pushed inward by index times
     * mPhotoMargin. With a 20 px margin, offsets are 0, 20 and 40 px, and later photos draw over
     * earlier ones.
     */
    private ImageView addPhotoView(int index) {
        ImageView imageView = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mPhotoSize,
                mPhotoSize);
        layoutParams.gravity = Gravity.END;
        layoutParams.setMarginEnd(index * mPhotoMargin);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(R.drawable.hicall_new_joined_contact_photo_frame);
        mPhotoContainer.addView(imageView);
        return imageView;
    }

    private void clearPhotos() {
        mPhotoContainer.removeAllViews();
    }

    public SpaceRemindData getSpaceRemindData() {
        return mSpaceRemindData;
    }

    /**
     * Only a change of value acts, so repeated calls with the same flag neither register twice nor
     * unregister twice. Registration here does not check whether the view is attached.
     */
    public void setIsMeeTimeSupportSpace(boolean meeTimeSupportSpace) {
        if (mIsMeeTimeSupportSpace == meeTimeSupportSpace) {
            LogUtils.debug(TAG, "same support space");
        } else {
            mIsMeeTimeSupportSpace = meeTimeSupportSpace;
            LogUtils.info(TAG, "update isMeeTimeSupportSpace=" + mIsMeeTimeSupportSpace);
            if (mIsMeeTimeSupportSpace) {
                registerForSpaceData();
            } else {
                unRegisterForSpaceData();
            }
        }
    }

    /**
     * Static, and holding the header view weakly, so queued messages do not keep the header alive;
     * once it is collected, matching messages are dropped.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<MeeTimeSpaceHeaderView> mHeaderViewRef;

        InnerHandler(MeeTimeSpaceHeaderView headerView, Looper looper) {
            super(looper);
            mHeaderViewRef = new WeakReference<>(headerView);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Messages without a StoryDynamicsEvent payload are rejected before msg.what is
            // checked.
            if (!(obj instanceof StoryDynamicsEvent)) {
                LogUtils.error(TAG, "msg Obj not valid");
                return;
            }

            MeeTimeSpaceHeaderView headerView = mHeaderViewRef.get();
            // Only the dispatcher's story list result message is handled
            if (msg.what == 2147473643 &&
                    headerView != null) {
                StoryDynamicsEvent event = (StoryDynamicsEvent) obj;
                headerView.handleStoryDynamicsEvent(event);
            }
        }
    }
}
