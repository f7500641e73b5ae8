/*
 * An image key of the dial pad that reports each pressed-state change to its
 * DialpadKeyButton.OnPressedListener, and that hands hover events to a
 * DialpadKeyButton.Descriptions. That helper swaps in the long-press description while touch
 * exploration rests on the key, and the setters below only fill its fields.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A dial pad key drawn as one image (the large-theme key pad); it behaves as DialpadKeyButton.
 */
public class DialpadButton extends ImageView {
    private DialpadKeyButton.OnPressedListener mOnPressedListener;
    /**
     * The helper is posted on this view on hover enter and removed on hover exit, so the key's own
     * description comes back when the finger leaves.
     */
    private final DialpadKeyButton.Descriptions mDescriptions = new DialpadKeyButton.Descriptions(this);

    public DialpadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(DialpadKeyButton.OnPressedListener listener) {
        mOnPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The listener gets every call, for both press and release and after the view's state has
        // changed, including repeated calls with the same value.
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
        // A long hover falls back to the speed dial description only while this is on, and only
        // when no long-hover or voicemail description is set.
        mDescriptions.mIsSpeedDialEnabled = enable;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // The description is scheduled or cancelled before the view's own hover handling, which
        // still runs for touch exploration.
        mDescriptions.onHover(event);
        return super.onHoverEvent(event);
    }
}
