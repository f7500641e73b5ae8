package com.huawei.story.model;

/**
 * What the space entry header shows: nothing new, a badge for unread messages on the user's own
 * moments, or a dot for new moments of others.
 */
public enum SpaceRemindType {
    SPACE_NORMAL,
    SPACE_OWN_UNREAD_MESSAGE,
    SPACE_OTHER_UNREAD_DYNAMICS
}
