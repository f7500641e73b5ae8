package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A dial pad key: a layout holding the key's number and letters. It tells its listener when it is
 * pressed or released, and under touch exploration a long hover reads the key's long-press action.
 */
public class DialpadKeyButton extends FrameLayout {
    private OnPressedListener mOnPressedListener;
    private final Descriptions mDescriptions = new Descriptions(this);

    /**
     * Whether a key press is the first one since the dial pad opened.
     */
    public interface KeyTimes {
        boolean isFirstPress();
    }

    /**
     * Told when the key is pressed or released.
     */
    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(OnPressedListener listener) {
        mOnPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (mOnPressedListener != null) {
            mOnPressedListener.onPressed(this, pressed);
        }
    }

    public void setLongHoverContentDescription(String description) {
        mDescriptions.mLongHover = description;
    }

    public void setVoiceMailContentDescription(String description) {
        mDescriptions.mVoiceMail = description;
    }

    public void setSpeedDialContentDescription(String description) {
        mDescriptions.mSpeedDial = description;
    }

    public void setSpeedDialEnable(boolean enable) {
        mDescriptions.mIsSpeedDialEnabled = enable;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        mDescriptions.onHover(event);
        return super.onHoverEvent(event);
    }

    /**
     * The long-press descriptions of a key. A hover that lasts a long press shows the description
     * of what a long press does (voicemail on 1, speed dial on 2 to 9 while it is on, "+" on 0, ...),
     * and leaving the key puts the key's own description back.
     */
    static final class Descriptions implements Runnable {
        private final View mKey;
        String mLongHover;
        String mVoiceMail;
        String mSpeedDial;
        boolean mIsSpeedDialEnabled;
        private CharSequence mShortDescription;

        Descriptions(View key) {
            mKey = key;
        }

        void onHover(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                mKey.postDelayed(this, ViewConfiguration.getLongPressTimeout());
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                mKey.removeCallbacks(this);
                if (mShortDescription != null) {
                    mKey.setContentDescription(mShortDescription);
                    mShortDescription = null;
                }
            }
        }

        @Override
        public void run() {
            String longDescription = mLongHover != null ? mLongHover
                    : mVoiceMail != null ? mVoiceMail : mIsSpeedDialEnabled ? mSpeedDial : null;
            if (longDescription != null && mShortDescription == null) {
                mShortDescription = mKey.getContentDescription();
                mKey.setContentDescription(longDescription);
                mKey.announceForAccessibility(longDescription);
            }
        }
    }
}
