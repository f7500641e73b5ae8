package com.huawei.contacts.appfeature.linkedin;

/**
 * Told whether a social profile was opened.
 */
public interface IViewSocialProfileCallback {
    void onSocialProfileShowed();

    void onSocialProfileNotShow();
}
