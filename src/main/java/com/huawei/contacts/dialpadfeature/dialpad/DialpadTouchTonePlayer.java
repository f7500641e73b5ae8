package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;

import com.huawei.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;

/**
 * The DTMF tone and the vibration of a dial pad key. Key indexes follow DialerContainer.BUTTON_IDS:
 * 0 to 9 are the digits, 10 is star and 11 is pound. Tones play only while the system's "dial pad
 * touch tones" setting is on (read again by refreshToneType).
 */
public class DialpadTouchTonePlayer {
    private static final String TAG = "DialpadTouchTonePlayer";
    private static final int TONE_VOLUME = 80;
    private static final int SHORT_TONE_MS = 150;
    private static final int[] KEY_TONES = new int[]{ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1,
            ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4,
            ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
            ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S,
            ToneGenerator.TONE_DTMF_P};

    private final Context mContext;
    private final Object mToneLock = new Object();
    private ToneGenerator mToneGenerator;
    private boolean mIsToneEnabled = true;
    private boolean mIsReleased;

    public DialpadTouchTonePlayer(Context context) {
        mContext = context;
        refreshToneType();
    }

    /**
     * Reads the system's dial pad touch tone setting again (on when unset).
     */
    public void refreshToneType() {
        if (mContext != null && mContext.getContentResolver() != null) {
            mIsToneEnabled = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        }
    }

    /**
     * Plays the key's tone and vibrates.
     *
     * @param keyIndex the key, as an index of DialerContainer.BUTTON_IDS
     * @param isVibrate whether the key press vibrates as well
     * @param isContinuous true: the tone lasts until stop; false: a short tone
     * @param haptic the vibration of the key, may be null
     */
    public void playback(int keyIndex, boolean isVibrate, boolean isContinuous, HapticFeedback haptic) {
        if (isVibrate && haptic != null) {
            haptic.vibrate();
        }
        if (!mIsToneEnabled || keyIndex < 0 || keyIndex >= KEY_TONES.length) {
            return;
        }
        synchronized (mToneLock) {
            ToneGenerator generator = getToneGenerator();
            if (generator != null) {
                generator.startTone(KEY_TONES[keyIndex], isContinuous ? -1 : SHORT_TONE_MS);
            }
        }
    }

    /**
     * Stops the tone that plays.
     */
    public void stop() {
        synchronized (mToneLock) {
            if (mToneGenerator != null) {
                mToneGenerator.stopTone();
            }
        }
    }

    /**
     * Frees the tone generator.
     *
     * @param isFinal false: the next key press creates it again; true: no tone plays any more
     */
    public void release(boolean isFinal) {
        synchronized (mToneLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
            mIsReleased = isFinal;
        }
    }

    /**
     * The vibration of a key event: 2 a key (delete, or any key with TalkBack), 3 a long press,
     * 4 a long press of delete.
     */
    public void playVibrate(HapticFeedback haptic, int errorType) {
        if (haptic == null) {
            return;
        }
        switch (errorType) {
            case 3:
                haptic.vibrate("haptic.common.long_press");
                break;
            case 4:
                haptic.vibrate("haptic.common.delete_long_press");
                break;
            default:
                haptic.vibrate();
                break;
        }
    }

    private ToneGenerator getToneGenerator() {
        if (mToneGenerator == null && !mIsReleased) {
            try {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME);
            } catch (RuntimeException e) {
                HwLog.w(TAG, false, "no tone generator: %{public}s", e.getMessage());
            }
        }
        return mToneGenerator;
    }
}
