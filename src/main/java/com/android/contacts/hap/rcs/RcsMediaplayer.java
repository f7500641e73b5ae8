package com.android.contacts.hap.rcs;

import android.media.MediaPlayer;

/**
 * Plays the audio of RCS messages, one at a time.
 */
public final class RcsMediaplayer {
    private static final RcsMediaplayer INSTANCE = new RcsMediaplayer();

    private MediaPlayer mMediaPlayer;

    private RcsMediaplayer() {
    }

    public static RcsMediaplayer getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what plays and lets the player go.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
