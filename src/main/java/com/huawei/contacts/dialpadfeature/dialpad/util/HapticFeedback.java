package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import com.android.contacts.hwsdk.VibratorF;

/**
 * Vibration for dial pad keys. It vibrates only when the app's config enables it and the system's
 * "vibrate on touch" setting is on; checkSystemSetting reads that setting again.
 */
public class HapticFeedback {
    private static final String TAG = "HapticFeedback";
    private static final long KEY_DURATION_MS = 10L;
    private static final long LON_KEY_DURATION_MS = 20L;

    private Context mContext;
    private Vibrator mVibrator;
    private VibratorF mHwVibrator;
    private boolean mIsEnabled;
    private boolean mIsSettingEnabled;
    private boolean mIsLon;

    /**
     * @param context the context whose vibrator and settings are used
     * @param enabled the app's config: false turns every vibration off
     */
    public void init(Context context, boolean enabled) {
        mIsEnabled = enabled;
        if (enabled && context != null) {
            mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            checkSystemSetting();
        }
    }

    /**
     * Front fingerprint navigation phones get a longer key pulse.
     */
    public void setLon() {
        mIsLon = true;
    }

    /**
     * Reads the system's "vibrate on touch" setting again.
     */
    public void checkSystemSetting() {
        if (!mIsEnabled || mContext == null) {
            return;
        }
        mIsSettingEnabled = Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }

    /**
     * Whether the device's vibrator plays the named effect (e.g. "haptic.common.long_press").
     */
    public boolean isSupportHwVibrator(String effect) {
        return getHwVibrator().isSupportHwVibrator(effect);
    }

    /**
     * Plays the named effect of the device's vibrator, when vibration is on.
     */
    public void vibrate(String effect) {
        if (isVibrationOn()) {
            getHwVibrator().vibrate(effect);
        }
    }

    /**
     * A short pulse for a key press, when vibration is on.
     */
    public void vibrate() {
        vibrate(mIsLon ? LON_KEY_DURATION_MS : KEY_DURATION_MS);
    }

    private void vibrate(long durationMs) {
        if (isVibrationOn() && mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.vibrate(durationMs);
        } else {
            HwLog.d(TAG, false, "vibrate: vibration is off");
        }
    }

    private boolean isVibrationOn() {
        return mIsEnabled && mIsSettingEnabled;
    }

    private VibratorF getHwVibrator() {
        if (mHwVibrator == null) {
            mHwVibrator = new VibratorF();
        }
        return mHwVibrator;
    }
}
