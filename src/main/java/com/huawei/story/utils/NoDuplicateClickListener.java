package com.huawei.story.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on one click per interval; clicks that come sooner go to
 * {@link #onDuplicateClick()}.
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
    private static final long DEFAULT_INTERVAL = 500L;

    private final long mInterval;
    private long mLastClickTime;

    protected NoDuplicateClickListener() {
        this(DEFAULT_INTERVAL);
    }

    protected NoDuplicateClickListener(long interval) {
        mInterval = interval;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < mInterval) {
            onDuplicateClick();
            return;
        }
        mLastClickTime = now;
        onNormalClick(view);
    }

    /**
     * A click that came at least one interval after the last one.
     */
    protected abstract void onNormalClick(View view);

    /**
     * A click that came too soon after the last one; dropped unless overridden.
     */
    protected void onDuplicateClick() {
    }
}
