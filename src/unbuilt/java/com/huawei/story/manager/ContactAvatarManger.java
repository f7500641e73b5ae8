/*
 * Looks up the nickname for an account off the calling thread and reports it through a Handler
 * that the callback supplies. getAccountName queries MemberDbManager on the contacts thread pool.
 * It then posts either a message carrying the nickname or an empty failure message to that
 * handler.
 */
package com.huawei.story.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.story.callback.ContactsInfoCallback;
import com.huawei.story.model.MemberAvatar;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 头像获取，调用入口类
 */
public class ContactAvatarManger {
    // 构造函数
    private ContactAvatarManger() {
    }

    /**
     * 获取实例对象。
     *
     * @return ContactAvatarManger实例对象
     */
    public static ContactAvatarManger getInstance() {
        return StoryManagerInner.CONTACT_AVATAR_MANGER;
    }

    /**
     * story或者user对应的账户名信息获取
     *
     * @param accountIds 需要查询的accountIds
     * @param responseCallback account对应的账户名回调
     */
    public void getAccountName(final List<String> accountIds, final ContactsInfoCallback responseCallback) {
        // Runs on the pool, so the caller learns the result only from the messages the handler
        // receives.
        ContactsThreadPool.getInstance().execute(() -> {
            Map<String, MemberAvatar> memberAvatarMap = MemberDbManager.getInstance().queryMembers(accountIds);
            // Without a handler the query result is dropped and nothing is sent.
            Optional<Handler> handler = responseCallback.getHandler();
            if (!handler.isPresent()) {
                return;
            }

            // Only the first requested id is checked; a null map, a missing entry or an empty
            // nickname each send the empty message 1009.
            if (memberAvatarMap == null || !memberAvatarMap.containsKey(accountIds.get(0))
                    || TextUtils.isEmpty(memberAvatarMap.get(accountIds.get(0)).getNickname())) {
                handler.get().sendEmptyMessage(1009);
                return;
            }
            MemberAvatar memberAvatar = memberAvatarMap.get(accountIds.get(0));
            String nickName = memberAvatar.getNickname();
            // Message 1000 carries the nickname in its obj field.
            Message nickNameMessage = Message.obtain(handler.get(), 1000, nickName);
            handler.get().sendMessage(nickNameMessage);
        });
    }

    /**
     * 静态内部类，实现单例模式
     */
    private static class StoryManagerInner {
        // 单例对象
        static final ContactAvatarManger CONTACT_AVATAR_MANGER = new ContactAvatarManger();
    }
}
