/*
 * Holds the content URIs for the story, comment and space-remind tables. Each URI sits in a public
 * class that extends a package-private column holder implementing BaseColumns, so each table
 * inherits the _ID and _COUNT column names.
 */
package com.huawei.story.manager;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Message表以及各个列字段。
 */
public final class MessageTable {
    /**
     * An empty holder; the table's only column names come from BaseColumns.
     */
    static class StoryColumns implements BaseColumns {
    }

    /**
     * Story表。
     */
    public static final class Story extends StoryColumns {

        /**
         * 内容uri。
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.huawei.meetime.messages/story");
    }

    static class StoryCommentColumns implements BaseColumns {
    }

    /**
     * 评论表。
     */
    public static final class StoryComment extends StoryCommentColumns {

        /**
         * 内容uri。
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.huawei.meetime.messages/comment");
    }

    /**
     * The space-remind URI uses a different provider authority from the story and comment tables.
     */
    static class SpaceRemindColumns implements BaseColumns {
    }

    /**
     * 空间提醒表。
     */
    public static final class SpaceRemind extends SpaceRemindColumns {

        /**
         * 内容uri。
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.huawei.hicaas.provider.threads/space");

    }
}
