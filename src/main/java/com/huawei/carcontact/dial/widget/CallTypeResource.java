/*
 * Loads and caches the call-type icons and the icon margin for the call-log views in one
 * process-wide instance. get() builds it on first use from the context passed at that time and
 * returns the same object afterward; release() drops it so the next get() reloads everything. The
 * incoming, outgoing, missed and hang-up icons follow HiCarThemeManager's dark mode, which is read
 * when the instance is built or when update() is called. The voicemail icon and the margin are
 * read only once, at construction.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.huawei.carcontact.R;
import com.huawei.carcontact.dial.utils.HiCarThemeManager;

public class CallTypeResource {

    private Drawable mInComing;
    private Drawable mOutGoing;
    private Drawable mMissed;
    private Drawable mHangUp;
    private Drawable mVoiceMail;
    private int mIconMargin;
    private static CallTypeResource sIntance;

    /**
     * The voicemail icon has one version for both themes, so only the other four icons go through
     * updateIcons.
     */
    private CallTypeResource(@NonNull Context context) {
        mIconMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.hi_car_call_log_icon_margin);
        mVoiceMail = context.getDrawable(R.drawable.hicar_ic_call_voicemail_holo_dark);
        updateIcons(context, HiCarThemeManager.getManager().isDarkMode());
    }

    /**
     * While an instance exists, later calls ignore their context argument.
     */
    @UiThread
    public static CallTypeResource get(Context context) {
        if (sIntance == null) {
            sIntance = new CallTypeResource(context);
        }
        return sIntance;
    }

    @UiThread
    public static void release() {
        sIntance = null;
    }

    int getIconMargin() {
        return mIconMargin;
    }

    Drawable getVoiceMail() {
        return mVoiceMail;
    }

    Drawable getHangUp() {
        return mHangUp;
    }

    Drawable getMissed() {
        return mMissed;
    }

    Drawable getOutGoing() {
        return mOutGoing;
    }

    Drawable getInComing() {
        return mInComing;
    }

    /**
     * Update image in call record item use image in current theme
     * @param context context
     */
    public void update(@NonNull Context context) {
        // A null context leaves the current icons in place.
        if (context != null) {
            updateIcons(context, HiCarThemeManager.getManager().isDarkMode());
        }
    }

    /**
     * Replaces all four themed drawables together, so views that look them up afterward get the
     * new theme; drawables already handed to views are not touched here.
     */
    private void updateIcons(Context context, boolean isDarkMode) {
        if (isDarkMode) {
            mInComing = context.getDrawable(R.drawable.hicar_ic_car_phone_incoming_dark_v2);
            mOutGoing = context.getDrawable(R.drawable.hicar_ic_car_phone_dial_dark_v2);
            mMissed = context.getDrawable(R.drawable.hicar_ic_car_phone_missed_dark_v2);
            mHangUp = context.getDrawable(R.drawable.hicar_ic_car_phone_hangup_dark_v2);
        } else {
            mInComing = context.getDrawable(R.drawable.hicar_ic_car_phone_incoming_light_v2);
            mOutGoing = context.getDrawable(R.drawable.hicar_ic_car_phone_dial_light_v2);
            mMissed = context.getDrawable(R.drawable.hicar_ic_car_phone_missed_light_v2);
            mHangUp = context.getDrawable(R.drawable.hicar_ic_car_phone_hangup_light_v2);
        }
    }
}
