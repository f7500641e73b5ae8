/*
 * Wraps a call-log row's root view and holds the details view group that
 * PhoneCallDetailsViews.fromView builds from it once, at construction, for callers to fetch later.
 */
package com.huawei.carcontact.dial.widget;

import android.view.View;

import androidx.annotation.NonNull;

public final class CallLogListItemViews {
    private final PhoneCallDetailsViews mPhoneCallDetailsViews;

    private CallLogListItemViews(@NonNull View rootView) {
        mPhoneCallDetailsViews = PhoneCallDetailsViews.fromView(rootView);
    }

    public static CallLogListItemViews fromView(View rootView) {
        return new CallLogListItemViews(rootView);
    }

    public PhoneCallDetailsViews getPhoneCallDetailsViews() {
        return mPhoneCallDetailsViews;
    }
}
