/*
 * Binds a list of StoryItem records to a RecyclerView with two row kinds: an add-story tile and a
 * contact row showing a name, an avatar and a ring coloured by the item's unread flag.
 * getItemViewType reads each item's StoryListViewType, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder attaches click handlers that open activities by explicit component
 * and report usage events. For contact rows, showUserDetails chooses the name source, ring or
 * publish animation, and avatar by whether the item's user id equals the signed-in account id.
 * Name lookups and the end of the publish animation finish later on recycled holders, so the bound
 * item is stored as the name view's tag and those callbacks compare against it before writing.
 */
package com.huawei.story.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.BitmapUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.story.callback.ContactsInfoCallback;
import com.huawei.story.helper.CollectionHelper;
import com.huawei.story.manager.ContactAvatarManger;
import com.huawei.story.model.StoryItem;
import com.huawei.story.model.StoryListViewType;
import com.huawei.story.model.StoryPublishStatus;
import com.huawei.story.utils.AccountUtils;
import com.huawei.story.utils.LogUtils;
import com.huawei.story.utils.NoDuplicateClickListener;
import com.huawei.story.utils.StoryCommonUtils;
import com.huawei.story.views.RingView;
import com.huawei.story.views.StoryPublishView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 联系人动态信息用RecyclerView显示
 */
public class StoryUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = StoryUserListAdapter.class.getSimpleName();

    /**
     * 用户数据源
     */
    private List<StoryItem> mUserList;
    /**
     * Used for inflation, account and nickname lookups, resources and starting activities; the
     * same context is also handed to ContactPhotoManager.getInstance in the constructor.
     */
    private Context mContext;
    /**
     * 记录开始发布动画的时间，通过该时间来判断结束动画的时间
     */
    private long mPublishTime;
    
    /**
     * 联系人命名和默认头像加载
     */
    private ContactPhotoManager mPhotoManager;

    /**
     * The list reference is kept as given, not copied, so later changes to it reach the screen
     * only after the usual RecyclerView notify calls.
     */
    public StoryUserListAdapter(Context context, List<StoryItem> userList) {
        mContext = context;
        mUserList = userList;
        mPhotoManager = ContactPhotoManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    /**
     * 获取viewType
     * @param position item位置
     * @return 列表项的viewType，无数据时为普通列表项
     */
    @Override
    public int getItemViewType(int position) {
        // getValueFromList yields an Optional, so a position with no item maps to the plain
        // LIST_ITEM index instead of throwing; every other position returns the index of the
        // item's own StoryListViewType.
        return CollectionHelper.getValueFromList(mUserList, position).map(storyUserItem ->
                storyUserItem.getStoryListViewType().getIndex())
                .orElse(StoryListViewType.LIST_ITEM.getIndex());
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // 根据viewType的值来判断是哪一项
        if (StoryListViewType.getEnumByIndex(viewType) == StoryListViewType.ADD_STORY) {
            // 创建一个添加视频的视图
            AddStoryViewHolder holder =
                    new AddStoryViewHolder(inflater.inflate(R.layout.st_create_add_story_item, parent, false));
            // 适配全面屏
            ViewGroup.LayoutParams layoutParams = holder.rootLayout.getLayoutParams();
            // The horizontal safe padding is added on top of the layout's existing start margin,
            // only for the add-story tile, and only when its params support margins; otherwise the
            // tile keeps its layout margins.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams paramsTemp = (ViewGroup.MarginLayoutParams) layoutParams;
                paramsTemp.setMarginStart(paramsTemp.getMarginStart()
                        + BaseWindow.Companion.getHorizontalSafePadding(mContext));
                holder.rootLayout.setLayoutParams(paramsTemp);
            }
            
            // When isChinaArea() is false the beta badge keeps the drawable set in the layout.
            if (StoryCommonUtils.isChinaArea()) {
                holder.mBetaIconView.setImageResource(R.drawable.ic_msg_st_beta_chinese);
            }

            return holder;
        } else {
            return new StoryUserListViewHolder(inflater.inflate(R.layout.st_create_main_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // 当该位置没有数据的时候不绑定
        CollectionHelper.getValueFromList(mUserList, position).ifPresent(storyUserItem -> {
            // viewholder类型匹配对应的holder来绑定数据
            if (viewHolder instanceof AddStoryViewHolder) {
                ((AddStoryViewHolder) viewHolder).addStoryImage.setOnClickListener(
                        new NoDuplicateClickListener() {
                            // A new listener replaces the previous one on every bind, so a
                            // recycled tile never keeps a stale handler.
                            @Override
                            protected void onNormalClick(View view) {
                                // 启动HiMeetime添加视频
                                lunchMeetimeAddStoryActivity(mContext);
                                // The usage event id is a fixed number passed straight to
                                // MainUsageReport.
                                MainUsageReport.report(6029);
                            }

                            // Left empty, so clicks that NoDuplicateClickListener routes here do
                            // nothing.
                            @Override
                            protected void onDuplicateClick() {
                                
                            }
                        }
                );
            } else if (viewHolder instanceof StoryUserListViewHolder) {
                StoryUserListViewHolder storyUserListViewHolder = (StoryUserListViewHolder) viewHolder;
                // 把数据对应的设置到控件上
                showUserDetails(storyUserListViewHolder, storyUserItem);
                // The listener captures this bind's storyUserItem, and because each bind sets a
                // new one, a recycled row opens the viewer for its current item.
                storyUserListViewHolder.contactAvatar.setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            protected void onNormalClick(View view) {
                                // 启动HiMeetime播放视频
                                launchStoryViewer(storyUserItem);

                                String userAccountId = AccountUtils.getAccountId(mContext);
                                // TextUtils.equals is null-safe and returns true when both ids are
                                // null, so an item with no user id counts as "me" when no account
                                // id is available.
                                boolean isMe = TextUtils.equals(storyUserItem.getUserId(), userAccountId);
                                // The two branches differ only in the event id reported after the
                                // viewer is launched.
                                if (isMe) {
                                    MainUsageReport.report(6031);
                                } else {
                                    MainUsageReport.report(6030);
                                }
                            }

                            @Override
                            protected void onDuplicateClick() {

                            }
                        }
                );
            } else {
                // Reached only for holder classes other than the two defined below, which
                // onCreateViewHolder never creates.
                LogUtils.error(TAG, "Invalid view holder type.");
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 联系人列表项
     *
     */
    static class StoryUserListViewHolder extends RecyclerView.ViewHolder {
        // 定义控件
        private final TextView contactName;

        private final ImageView contactAvatar;

        private final RingView borderRing;

        private final StoryPublishView storyPublishView;

        /**
         * Child views are looked up once here so binding does not search the view tree again.
         */
        public StoryUserListViewHolder(@NonNull View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.st_create_avatar_name);
            contactAvatar = itemView.findViewById(R.id.st_create_avatar_image);
            borderRing = itemView.findViewById(R.id.st_create_border_ring);
            storyPublishView = itemView.findViewById(R.id.st_create_border_publish_view);
        }
    }

    /**
     * 添加动态列表项
     *
     */
    static class AddStoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView addStoryImage;
        private final ConstraintLayout rootLayout;
        private final ImageView mBetaIconView;
        
        /**
         * Same caching as the contact holder; rootLayout is needed in onCreateViewHolder to adjust
         * the start margin.
         */
        public AddStoryViewHolder(@NonNull View itemView) {
            super(itemView);
            addStoryImage = itemView.findViewById(R.id.st_create_add_image);
            rootLayout = itemView.findViewById(R.id.st_create_add_story_root_layout);
            mBetaIconView = itemView.findViewById(R.id.st_create_story_beta_icon);
        }
    }

    /**
     * 启动HiMeetime添加视频的Activity
     */
    private void lunchMeetimeAddStoryActivity(Context context) {
        // 组装HiMeetime的Component
        ComponentName componentName =
                new ComponentName("com.huawei.meetime", "com.huawei.capture.CaptureActivity");

        // The intent targets a fixed package and activity by explicit component, so no intent
        // resolution takes place.
        Intent intent = new Intent();
        intent.setComponent(componentName);

        // Both extras are bundled and copied onto the intent in one putExtras call.
        Bundle bundle = new Bundle();
        bundle.putString("extra data", "image");
        bundle.putBoolean("isFormContacts", true);
        intent.putExtras(bundle);
        // The member mContext is used here rather than the context parameter; both are the same
        // object when called from onBindViewHolder.
        ActivityStartHelper.startActivity(mContext, intent);
    }
    
    /**
     * 启动播放视频的Activity
     * @param storyItem
     */
    private void launchStoryViewer(StoryItem storyItem){
        // 组装HiMeetime的Component
        // 跳转查阅页面
        ComponentName componentName = new ComponentName("com.huawei.meetime",
                "com.huawei.story.view.ui.StoryViewActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // The view mode and entrance type are fixed values passed as they are; only storyUserId
        // depends on the clicked item.
        intent.putExtra("storyViewMode", 101);
        intent.putExtra("storyUserId", storyItem.getUserId());
        // 跳转来源：联系人
        intent.putExtra("story_entrance_type", "3");
        intent.putExtra("isFormContacts", true);
        ActivityStartHelper.startActivity(mContext, intent);
    }

    /**
     * Item显示数据
     *
     * @param viewHolder
     * @param storyUserItem
     */
    private void showUserDetails(StoryUserListViewHolder viewHolder, StoryItem storyUserItem) {
        // 获取用户ID
        String userAccountId = AccountUtils.getAccountId(mContext);
        // The bound item is kept on the holder so that late async results can check it.
        viewHolder.contactName.setTag(storyUserItem);
        // 用户ID不为空时才显示
        if (!TextUtils.isEmpty(userAccountId)) {
            // A self item goes through three states: PUBLISHING shows the publish view; SUCCESS
            // while the view still reports publishing runs the finish animation; any other case
            // shows the ring.
            boolean isMe = TextUtils.equals(storyUserItem.getUserId(), userAccountId);
            if (isMe) {
                // 如果用户正在发布动态
                if (storyUserItem.getStoryPublishStatus() == StoryPublishStatus.PUBLISHING) {
                    //正在发布动画，显示发布动画，隐藏环形线
                    viewHolder.storyPublishView.setVisibility(View.VISIBLE);
                    // The start time is kept in an adapter field so a later bind with SUCCESS can
                    // work out how long the publish animation has already run.
                    mPublishTime = System.currentTimeMillis();
                    viewHolder.borderRing.setVisibility(View.GONE);
                } else if (viewHolder.storyPublishView.isPublishing() &&
                        storyUserItem.getStoryPublishStatus() == StoryPublishStatus.SUCCESS) {
                    // 完成发布动画，开始消失动画
                    storyFinishAnimation(viewHolder, storyUserItem);
                } else {
                    // 发布动画已经消失，显示环形线，隐藏发布动画
                    showBorderRing(viewHolder.borderRing, storyUserItem);
                    viewHolder.storyPublishView.setVisibility(View.GONE);
                    // Clearing the flag ensures a later SUCCESS bind takes this branch instead of
                    // starting the finish animation again.
                    viewHolder.storyPublishView.setPublishing(false);
                }
            } else {
                // 非自己都显示环形线，隐藏发布动画
                viewHolder.storyPublishView.setVisibility(View.GONE);
                viewHolder.borderRing.setVisibility(View.VISIBLE);
                showBorderRing(viewHolder.borderRing, storyUserItem);
            }

            // 本人
            if(isMe) {
                // 显示本地缓存的水牛昵称
                String mtUserNickName = AccountUtils.getMtNickName(mContext);
                // With an empty cached nickname the name view is not written at all in this
                // branch.
                if(!TextUtils.isEmpty(mtUserNickName)) {
                    setMarqueeText(viewHolder.contactName, mtUserNickName);
                }
            }
            // 其他人显示联系人姓名
            else{
                // Contact rows prefer the saved contact name, then the nickname, then an
                // asynchronous account lookup.
                loadContactName(viewHolder, storyUserItem);
            }
            // 联系人信息加载，展示本人头像或者他人头像
            loadUserInfo(isMe, viewHolder, storyUserItem);
        }
    }

    /**
     * 加载联系人姓名
     * @param viewHolder 列表项的holder
     * @param storyUserItem 列表项的数据对象
     */
    private void loadContactName(StoryUserListViewHolder viewHolder, StoryItem storyUserItem){
        // 已经保存联系人的显示联系人姓名
        if(!TextUtils.isEmpty(storyUserItem.getContactName())){
            setMarqueeText(viewHolder.contactName, storyUserItem.getContactName());
        }
        // 未保存联系人的显示联系人昵称
        else if(!TextUtils.isEmpty(storyUserItem.getNickName())){
            setMarqueeText(viewHolder.contactName, storyUserItem.getNickName());
        }
        // 没有姓名和昵称的通过账号异步查询姓名
        else{
            // The lookup is keyed by the item's contact id, wrapped in a one-element list.
            List<String> accountList = new ArrayList<>();
            accountList.add(storyUserItem.getContactId());
            // The old text is cleared first so that a recycled holder does not show the previous
            // name while the async lookup runs. The callback writes to this holder only if it is
            // still bound to the same item.
            viewHolder.contactName.setText("");
            ContactsInfoCallback contactsInfoCallback = new ContactsInfoCallback(name -> {
                // The reference check against the tag drops results that arrive after the holder
                // was rebound to another item; an empty name is ignored and the text stays blank.
                if (!TextUtils.isEmpty(name) && viewHolder.contactName.getTag() == storyUserItem) {
                    setMarqueeText(viewHolder.contactName, name);
                }
            });
            ContactAvatarManger.getInstance().getAccountName(accountList, contactsInfoCallback);
        }
    }

    /**
     * 发布结束动画
     * @param viewHolder 列表项的holder
     * @param storyUserItem 列表项的数据对象
     */
    private void storyFinishAnimation(StoryUserListViewHolder viewHolder,
                                      StoryItem storyUserItem) {

        // Elapsed time since publishing began decides the fade-out length: under 350 ms the
        // remainder of 500 ms is used, otherwise a floor of 150 ms. For example, 100 ms elapsed
        // gives 400 ms, 349 ms gives 151 ms, and 600 ms gives 150 ms.
        long time =  System.currentTimeMillis() - mPublishTime;
        final long delayAnimTime = 500L;
        final long minAnimTime = 150L;
        if (time < delayAnimTime - minAnimTime) {
            time = delayAnimTime - time;
        } else {
            //如果已经超过了动画的执行时间，则恢复默认值
            time = minAnimTime;
        }
        // The same duration is passed to the animation and to the delayed callback below, so the
        // ring appears just as the fade-out ends.
        viewHolder.storyPublishView.finishAnimation(time);
        // The Handler is created on the calling thread's looper, so the callback runs on the
        // thread that bound the row.
        new Handler().postDelayed(() -> {
            // If the holder was rebound during the delay, the callback leaves the new item's views
            // untouched.
            if (viewHolder.contactName.getTag() != storyUserItem) {
                return;
            }
            showBorderRing(viewHolder.borderRing, storyUserItem);
            viewHolder.storyPublishView.setVisibility(View.GONE);
            // Resetting the publish view clears its publishing state, so the next SUCCESS bind for
            // this holder goes straight to the ring branch.
            viewHolder.storyPublishView.reset();
        }, time);
    }

    /**
     * TextView的文本末尾使用省略号的方案
     * @param textView 显示文本的view
     * @param text 显示的文本内容
     */
    private void setMarqueeText(TextView textView, CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text from index 0 to its length; the visible truncation comes
        // from setEllipsize on the next line.
        spannableString.setSpan(TextUtils.TruncateAt.END, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(spannableString);
    }

    /**
     * 加载用户头像
     * @param isMe
     * @param viewHolder
     * @param storyUserItem
     */
    private void loadUserInfo(boolean isMe, StoryUserListViewHolder viewHolder, StoryItem storyUserItem){
        // 头像显示
        if (isMe) {
            // 如果是自己，显示自己手机華為账户头像
            loadSelfAccountPhoto(viewHolder.contactAvatar);
        } else {
            // 显示本地联系人头像，或者默认头像
            bindPhoto(viewHolder.contactAvatar, storyUserItem);
        }
    }

    /**
     * 设置自己的头像（水牛）
     * @param imageView
     */
    private void loadSelfAccountPhoto(ImageView imageView) {
        // The default avatar is built up front because two branches below fall back to it: not
        // logged in, or no account photo could be obtained.
        ContactPhotoManager.DefaultImageRequest request =
            new ContactPhotoManager.DefaultImageRequest(null, null,
                5, true, true);
        Drawable drawable = ContactPhotoManager.getDefaultAvatarDrawableForContact(
                mContext.getResources(), request);
        if (!LoginStatus.Companion.getInstance().isHwAccountLogin()) {
            imageView.setImageDrawable(drawable);
        } else {
            // The account photo is decoded from its stored string once and cached on the
            // LoginStatus singleton; if decoding yields null, it is tried again on the next bind.
            if (LoginStatus.Companion.getInstance().getPhoto() == null) {
                String strPhoto = HiCallUtils.Companion.getAccountPhoto(mContext);
                LoginStatus.Companion.getInstance()
                    .setPhoto(BitmapUtil.stringToBitmap(strPhoto));
            }

            if (LoginStatus.Companion.getInstance().getPhoto() != null) {
                // Converting to bytes, formatting and shaping run on the thread pool; the result
                // is posted back to the ImageView so it is set on the view's UI thread.
                ContactsThreadPool.getInstance().execute(() -> {
                    byte[] data = BitmapUtil.bitmapToBytes(
                        LoginStatus.Companion.getInstance().getPhoto());
                    Bitmap formatBitmap = ContactPhotoManager.getFormatBitmap(data);
                    Bitmap bitmap = ContactPhotoManager.getPhotoDependOnShape(formatBitmap, true);
                    imageView.post(() ->
                            ContactPhotoManager.setImageViewRoundPhoto(imageView,
                                mContext.getResources(), bitmap));
                });
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * 设置联系人头像
     * @param imageView
     * @param storyUserItem
     */
    private void bindPhoto(ImageView imageView, StoryItem storyUserItem) {
        // 本地联系人头像
        long photoId = storyUserItem.getPhotoId();
        // Only positive photo ids load a stored thumbnail; zero or negative ids use the
        // directory-photo path with a default-image request.
        if(photoId > 0){
            mPhotoManager.loadThumbnail(imageView, photoId, false,
                null, 2);
        }
        // 非本地联系人显示默认头像逻辑
        else{
            ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest();
            request.displayName = storyUserItem.getContactName();
            // The identifier is the contact id converted by convertContactIdToLocal, and
            // isCircular asks for a round default avatar.
            request.identifier = ContactPhotoManager.convertContactIdToLocal(storyUserItem.getContactId());
            request.isCircular = true;
            // An empty or null URI string becomes null rather than an empty Uri, so
            // loadDirectoryPhoto receives either a parsed URI or nothing.
            Uri photoUri = TextUtils.isEmpty(storyUserItem.getPhotoUriString()) ? null
                    : Uri.parse(storyUserItem.getPhotoUriString());

            mPhotoManager.loadDirectoryPhoto(imageView, photoUri,
                    false, 0, request);
        }
    }

    /**
     * 显示viewholder绑定的状态
     * @param borderRing 外层圆环view
     * @param storyUserItem 绑定的数据
     */
    private void showBorderRing(RingView borderRing, StoryItem storyUserItem) {
        // 显示环形线
        borderRing.setVisibility(View.VISIBLE);
        // 设置线的属性（已读未读）
        setBorderRing(borderRing, storyUserItem);
    }

    /**
     * 根据已读未读状态设置环形线颜色
     * @param borderRing
     * @param storyUserItem
     */
    private void setBorderRing(RingView borderRing, StoryItem storyUserItem) {
        // 设置已读未读状态
        if (storyUserItem.isUnRead()) {
            // 未读颜色
            borderRing.setRingColor(R.color.st_create_border_unread_color);
        } else {
            // 已读颜色
            borderRing.setRingColor(R.color.st_create_border_read_color);
        }
    }
}
