package com.android.dialer.voicemail;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

/**
 * Plays one voicemail at a time for a screen and keeps its place across the screen's pause,
 * rotation and end. A row that shows the player asks to be told when playback collapses it.
 */
public class VoicemailPlaybackPresenter {
    private static final String KEY_VOICEMAIL_URI = "voicemail_uri";
    private static final String KEY_POSITION = "voicemail_position";

    private static VoicemailPlaybackPresenter sInstance;
    private static VoicemailPlaybackPresenter sDetailInstance;

    /**
     * Told when playback ends and the row showing the player should close.
     */
    public interface OnAutoCollapseListener {
        void onAutoCollapse();
    }

    private Activity mActivity;
    private MediaPlayer mMediaPlayer;
    private Uri mVoicemailUri;
    private int mPosition;
    private OnAutoCollapseListener mOnAutoCollapseListener;

    public VoicemailPlaybackPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The presenter of the call log's screen.
     */
    public static synchronized VoicemailPlaybackPresenter getInstance(Activity activity, Bundle savedInstanceState) {
        if (sInstance == null) {
            sInstance = new VoicemailPlaybackPresenter(activity);
        }
        sInstance.init(activity, savedInstanceState);
        return sInstance;
    }

    /**
     * The presenter of the call detail screen.
     */
    public static synchronized VoicemailPlaybackPresenter getInstance2(Activity activity, Bundle savedInstanceState) {
        if (sDetailInstance == null) {
            sDetailInstance = new VoicemailPlaybackPresenter(activity);
        }
        sDetailInstance.init(activity, savedInstanceState);
        return sDetailInstance;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        if (savedInstanceState != null) {
            mVoicemailUri = savedInstanceState.getParcelable(KEY_VOICEMAIL_URI);
            mPosition = savedInstanceState.getInt(KEY_POSITION, 0);
        }
    }

    public void setOnAutoCollapseListener(OnAutoCollapseListener listener) {
        mOnAutoCollapseListener = listener;
    }

    public void onResume() {
        if (mMediaPlayer != null && mPosition > 0) {
            mMediaPlayer.seekTo(mPosition);
        }
    }

    public void onPause() {
        pausePlayback();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && mVoicemailUri != null) {
            outState.putParcelable(KEY_VOICEMAIL_URI, mVoicemailUri);
            outState.putInt(KEY_POSITION, mPosition);
        }
    }

    public void pausePlayback() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPosition = mMediaPlayer.getCurrentPosition();
        }
    }

    /**
     * Stops and forgets the voicemail being played.
     */
    public void resetAll() {
        releasePlayer();
        mVoicemailUri = null;
        mPosition = 0;
    }

    public void onDestroy(Activity activity) {
        if (activity != mActivity) {
            return;
        }
        releasePlayer();
        if (activity != null && activity.isFinishing()) {
            mVoicemailUri = null;
            mPosition = 0;
            mOnAutoCollapseListener = null;
        }
        mActivity = null;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
