package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

/**
 * The dial pad's single-hand mode, kept in the system settings: whether the user turned it on, and
 * which hand the dial pad keeps to (0 none, 1 left, 2 right). The system's own one-handed screen
 * mode is read here as well.
 */
public class SingleHandModeManager {
    private static final String SINGLE_HAND_SWITCH = "dialpad_single_hand_switch";
    private static final String SINGLE_HAND_MODE = "dialpad_single_hand_mode";
    private static final String SYSTEM_ONE_HANDED_MODE = "one_handed_mode_activated";

    private static SingleHandModeManager sInstance;

    private final Context mContext;

    private SingleHandModeManager(Context context) {
        mContext = context;
    }

    public static synchronized SingleHandModeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SingleHandModeManager(context.getApplicationContext() == null ? context
                    : context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Whether the user turned the dial pad's single-hand mode on.
     */
    public boolean isSingleHandFeatureEnabled() {
        return Settings.System.getInt(mContext.getContentResolver(), SINGLE_HAND_SWITCH, 0) == 1;
    }

    /**
     * The hand the dial pad keeps to: 0 none, 1 left, 2 right.
     */
    public int getCurrentHandMode() {
        return isSingleHandFeatureEnabled()
                ? Settings.System.getInt(mContext.getContentResolver(), SINGLE_HAND_MODE, 0) : 0;
    }

    public void saveUserSelectionHandMode(int handMode) {
        Settings.System.putInt(mContext.getContentResolver(), SINGLE_HAND_MODE, handMode);
    }

    public Uri getUriForSingleHandMode() {
        return Settings.System.getUriFor(SINGLE_HAND_MODE);
    }

    public Uri getUriForSingleHandModeSwitch() {
        return Settings.System.getUriFor(SINGLE_HAND_SWITCH);
    }

    /**
     * Whether the system's one-handed screen mode (the whole screen shrunk) is on.
     */
    public boolean isSingleHandModeSwitchedOn() {
        return Settings.Secure.getInt(mContext.getContentResolver(), SYSTEM_ONE_HANDED_MODE, 0) == 1;
    }
}
