/*
 * Sets an activity's action bar title to a pluralized count of selected contacts, or to a fixed
 * not-selected text when the count is zero.
 */
package com.android.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.huawei.contacts.R;

public class ActionBarCustomTitle {
    private static String formatSelectedTitle(Context context, int number) {
        String selTitle = "";
        // Negative counts and a null context give the empty string.
        if(number > 0 && context != null) {
            Resources res = context.getResources();
            selTitle = res.getQuantityString(R.plurals.appbar_contacts_selected, number, number);
        }
        return selTitle;
    }

    public static void setSelectedTitle(Activity activity, int number) {
        if (activity == null || activity.getActionBar() == null) {
            return ;
        }
        // A negative number skips the zero branch, so the title becomes empty.
        activity.getActionBar().setTitle(number == 0?activity.getString(R.string.contacts_not_selected_text):formatSelectedTitle(activity, number));
    }
}
