package com.huawei.story.interfaces;

/**
 * 账户获取nickName后的回调
 */
public interface OnNameAvailableListener {
    /**
     * 回调接口，返回对应用户的nickName
     *
     * @param nickName 对应用户的NickName
     */
    void onAccountNameAvailable(String nickName);
}
