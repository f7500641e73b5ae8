package com.android.contacts.activities;

/**
 * The tabs of {@link PeopleActivity}.
 */
public class ActionBarAdapter {
    /**
     * Tab indexes, in the order the bottom navigation shows them.
     */
    public static class TabState {
        static final int DIALER = 0;
        static final int USER_PROFILE = 1;
        static final int COUNT = 2;

        public static int getDialerTabIndex() {
            return DIALER;
        }

        public static int getUserProfileTabIndex() {
            return USER_PROFILE;
        }

        /**
         * The contacts list tab: this app has none (-1 matches no tab).
         */
        public static int getDefaultTabIndex() {
            return -1;
        }

        /**
         * The favourites or yellow-pages tab: this app has none (-1 matches no tab).
         */
        public static int getFavorOrYellowPageTabIndex() {
            return -1;
        }
    }
}
