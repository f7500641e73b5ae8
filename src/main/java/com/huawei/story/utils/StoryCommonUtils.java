package com.huawei.story.utils;

import java.util.concurrent.TimeUnit;

/**
 * Story rules that need no provider.
 */
public final class StoryCommonUtils {
    /**
     * A story stays visible for one day after it was published.
     */
    private static final long STORY_VALID_DURATION = TimeUnit.DAYS.toMillis(1);

    private StoryCommonUtils() {
    }

    /**
     * The earliest creation time of a story that is still valid, from the local clock; used when
     * MeeTime gives no server time.
     */
    public static long getStoryValidTime() {
        return System.currentTimeMillis() - STORY_VALID_DURATION;
    }
}
