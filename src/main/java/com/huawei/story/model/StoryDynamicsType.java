package com.huawei.story.model;

/**
 * Why a contact's avatar is shown on the space entry: interactions on the user's own stories,
 * interactions on others' stories, or others' new stories.
 */
public enum StoryDynamicsType {
    STORY_OWN_UNREAD_MESSAGE,
    STORY_OWN_UNREAD_LIKE,
    STORY_OTHER_UNREAD_INTERACTIVE_MESSAGE,
    STORY_OTHER_UNREAD_INTERACTIVE_LIKE,
    STORY_OTHER_UNREAD_DYNAMICS
}
