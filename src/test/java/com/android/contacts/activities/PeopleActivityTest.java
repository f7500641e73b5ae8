/*
 * Starts the app as the launcher would and checks that the people activity opens on the dialer tab
 * of a two-item bottom bar. It then checks that tapping the profile tab switches to it.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.contacts.start.ProgramStart;

import huawei.android.widget.HwBottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {
    @Test
    public void launcherStartsPeopleActivityWithItsTabs() throws Exception {
        // No arguments gives the plain launch intent.
        Activity activity = ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();
        assertTrue(activity instanceof PeopleActivity);
        PeopleActivity people = (PeopleActivity) activity;
        HwBottomNavigationView tabs = people.getmBottomNavigationView();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getChildCount());
        assertEquals(ActionBarAdapter.TabState.getDialerTabIndex(), people.getCurrentTab());
        // Labels come in the form ProgramStart.visibleTexts reports them, and the whole list is
        // printed if an assertion fails.
        List<String> texts = ProgramStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("-: Phone"));
        assertTrue(texts.toString(), texts.contains("-: HiCall"));

        // The bar's children are indexed the same way as the tab indices.
        tabs.getChildAt(ActionBarAdapter.TabState.getUserProfileTabIndex()).performClick();
        assertEquals(ActionBarAdapter.TabState.getUserProfileTabIndex(), people.getCurrentTab());
    }
}
