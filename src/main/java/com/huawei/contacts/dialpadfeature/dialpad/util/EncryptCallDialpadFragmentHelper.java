package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.view.View;

/**
 * Places the encrypted-call button of the dial pad: in the top row (with the other number
 * actions) in portrait, instead of the search button in landscape.
 */
public class EncryptCallDialpadFragmentHelper {
    private EncryptCallDialpadFragmentHelper() {
    }

    public static void initEncryptCallView(View encryptCallView, View.OnClickListener listener, View searchButton,
            boolean isLandscape) {
        if (encryptCallView != null) {
            encryptCallView.setOnClickListener(listener);
        }
    }

    /**
     * Shows the button for the typed number.
     */
    public static void updateEncryptCallViewStatus(View tableRow0, View encryptCallView, View searchButton,
            View topLine, boolean isLandscape) {
        updateEncryptCallViewAlongWithScreen(encryptCallView, searchButton, isLandscape, View.VISIBLE);
        if (!isLandscape) {
            setVisibility(tableRow0, View.VISIBLE);
            setVisibility(topLine, View.VISIBLE);
        }
    }

    /**
     * Shows or hides the button; in landscape the search button takes its place while it's hidden.
     */
    public static void updateEncryptCallViewAlongWithScreen(View encryptCallView, View searchButton,
            boolean isLandscape, int visibility) {
        setVisibility(encryptCallView, visibility);
        if (isLandscape) {
            setVisibility(searchButton, visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * An emergency number is called plainly: the encrypted-call button hides.
     */
    public static void setEmergencyDialButton(boolean isLandscape, View tableRow0, View topLine, View searchButton) {
        View encryptCallView = tableRow0 == null ? null : tableRow0.findViewById(
                com.huawei.contacts.dialpadfeature.R.id.encrypt_call);
        updateEncryptCallViewAlongWithScreen(encryptCallView, searchButton, isLandscape, View.GONE);
    }

    /**
     * The button shows only while the top row shows.
     */
    public static void updateEncryptButtonAccordingToTableRow0Items(View tableRow0, View encryptCallView,
            View topLine) {
        setVisibility(encryptCallView, tableRow0 != null && tableRow0.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * With the dial pad's list showing, the top row's encrypted-call button hides.
     */
    public static void updateEncryptCallViewWithDialpadList(View tableRow0) {
        if (tableRow0 != null) {
            setVisibility(tableRow0.findViewById(com.huawei.contacts.dialpadfeature.R.id.encrypt_call), View.GONE);
        }
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
