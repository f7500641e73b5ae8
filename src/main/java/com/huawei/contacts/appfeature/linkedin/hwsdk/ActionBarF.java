/*
 * Static pass-through helpers that hand action bar and toolbar setup calls, unchanged, to the
 * platform ActionBarEx class.
 */
package com.huawei.contacts.appfeature.linkedin.hwsdk;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class ActionBarF {
	/**
	 * The toolbar, visibility flag, drawable and click listener are passed on exactly as given;
	 * nothing is checked or altered here.
	 */
	public static void setStartIcon (ActionBar actionBar, HwToolbar toolbar, boolean iconVisible, Drawable icon, View.OnClickListener listener)
	{
		ActionBarEx.setStartIcon(actionBar, toolbar, iconVisible, icon, listener);
	}

	public static void setEndIcon (ActionBar actionBar, HwToolbar toolbar, boolean iconVisible, Drawable icon, View.OnClickListener listener)
	{
		ActionBarEx.setEndIcon(actionBar, toolbar, iconVisible, icon, listener);
	}

	public static void setCustomTitle (ActionBar actionBar, HwToolbar toolbar, View view)
	{
		ActionBarEx.setCustomTitle(actionBar, toolbar, view);
	}
}
