/*
 * Drives the star toggle on a contact detail screen. startCollectAnim reads the current starred
 * state from the presenter and puts the animated HwCollectDrawable into the star MenuItem, or into
 * a star View when there is no menu item, then plays the animation. Only the animation's finish
 * callback reports usage and hands the star intent to ContactSaveService. The updateStarMenuItem
 * overloads set the static icon and label for a given state, and getHwThemeContext wraps a context
 * in a fixed theme.
 */
package com.android.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.android.contacts.ContactSaveService;
import com.android.contacts.detail.ContactInfoPresenter;
import com.android.contacts.statistical.MainUsageReport;
import com.huawei.contacts.R;
import com.huawei.hwcollectdrawable.HwCollectDrawable;

import java.util.Optional;

public class ContactInfoCollectHelper {
    private static final String TAG = ContactInfoCollectHelper.class.getSimpleName();

    private ContactInfoCollectHelper() {
    }

    /**
     * A null presenter, drawable or context, or having neither a menu item nor a view, ends the
     * call before any state changes. The menu path receives !isStarred, so its checked state,
     * title and announcement already show the state after the toggle, while the drawable receives
     * the current state to animate from.
     */
    public static void startCollectAnim(ContactInfoPresenter contactInfoPresenter,
            HwCollectDrawable hwCollectDrawable, Context context, MenuItem menuStar, View starView) {
        if (contactInfoPresenter == null || hwCollectDrawable == null || context == null) {
            HwLog.d(TAG, "startCollectAnim(), input params is error.");
            return;
        }
        final boolean isStarred = contactInfoPresenter.isContactStarred();
        HwLog.i(TAG, "start collect anim, isStarred: " + isStarred);

        if (menuStar != null) {
            initCollectAnimConfiguration(context, menuStar, hwCollectDrawable, !isStarred);
        } else {
            if (starView == null) {
                HwLog.w(TAG, "menuStar and starView is null, that's error case.");
                return;
            }

            initCollectAnimConfiguration(context, starView, hwCollectDrawable);
        }

        // The load-finished flag is cleared before the animation starts, and the save request is
        // queued only once the animation finishes; an unstarred contact reports 1104 and a starred
        // one reports 1105.
        contactInfoPresenter.setIsLoadFinished(false);
        hwCollectDrawable.startCollectAnim(isStarred, () -> {
            HwLog.i(TAG, "collect anim finish callback.");
            MainUsageReport.report(!isStarred ? 1104 : 1105);
            ContactSaveService.enqueueWork(context, contactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_star));
        });
    }


    /**
     * The title names the action the next tap performs, so a starred contact shows
     * contacts_un_starred.
     */
    public static void updateStarMenuItem(Context context, MenuItem menuStar, boolean isStarred) {
        if (context == null || menuStar == null) {
            HwLog.w(TAG, "updateStarMenuItem(), input params is error from ContactInfoFragment.");
            return;
        }

        HwLog.i(TAG, "update star icon, isStarred:" + isStarred);
        if (isStarred) {
            menuStar.setChecked(true);
        } else {
            menuStar.setChecked(false);
        }

        menuStar.setIcon(context.getDrawable(isStarred
                ? R.drawable.static_favorite_filled : R.drawable.static_favorite));
        menuStar.setTitle(isStarred
                ? R.string.contacts_un_starred : R.string.contacts_starred);
    }

    /**
     * The star ImageView is looked up as btnStarred inside menuStar and must exist; its content
     * description carries the action label, in place of a title.
     */
    public static void updateStarMenuItem(Context context, View menuStar, boolean isStarred) {
        if (context == null || menuStar == null) {
            HwLog.w(TAG, "updateStarMenuItem(), input params is wrong from ContactInfoSplitScreenFragment.");
            return;
        }
        HwLog.i(TAG, "update star icon, isStarred:" + isStarred);

        ImageView icon = menuStar.findViewById(R.id.btnStarred);
        icon.setImageDrawable(context.getDrawable(isStarred
                ? R.drawable.static_favorite_filled : R.drawable.static_favorite));
        String contentString = context.getString(isStarred
                ? R.string.contacts_un_starred : R.string.contacts_starred);
        icon.setContentDescription(contentString);
    }

    /**
     * Turns off clipping on the parent of the star action view, so the animated drawable can draw
     * beyond its own bounds. This happens only when the context is an Activity and the view is
     * found.
     */
    private static void initCollectAnimConfiguration(Context context, MenuItem menuStar,
            HwCollectDrawable hwCollectDrawable, boolean isStarred) {
        if (context instanceof Activity) {
            final View favorItemView = ((Activity) context).findViewById(R.id.contact_menuitem_star);
            if (favorItemView != null && favorItemView.getParent() instanceof ViewGroup) {
                final ViewGroup parentView = ((ViewGroup) favorItemView.getParent());
                parentView.setClipChildren(false);
                parentView.setClipToPadding(false);
            }
        }

        if (isStarred) {
            menuStar.setChecked(true);
        } else {
            menuStar.setChecked(false);
        }
        menuStar.setIcon(hwCollectDrawable);
        menuStar.setTitle(isStarred
                ? R.string.contacts_un_starred : R.string.contacts_starred);
        populateForAnnounce(context, isStarred);
    }

    /**
     * Sends a spoken announcement only while accessibility is enabled; the text is built from the
     * state passed in, which is the state after the toggle.
     */
    private static void populateForAnnounce(Context context, boolean isStarred) {
        if (context == null) {
            return;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager.isEnabled()) {
            AccessibilityEvent e = AccessibilityEvent.obtain();
            e.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            e.setClassName(context.getClass().getName());
            e.setPackageName(context.getApplicationContext().getPackageName());
            String contentString = context.getString(isStarred
                    ? R.string.contacts_favorite : R.string.contacts_un_favorite);
            e.getText().add(contentString);
            manager.sendAccessibilityEvent(e);
        }
    }

    /**
     * Turns off clipping on menuStar itself when it is a ViewGroup; a null drawable leaves the
     * btnStarred image as it is.
     */
    private static void initCollectAnimConfiguration(Context context, View menuStar,
            HwCollectDrawable drawable) {
        if (context == null || menuStar == null) {
            HwLog.w(TAG, "input params is wrong.");
            return;
        }
        if (menuStar instanceof ViewGroup) {
            ((ViewGroup) menuStar).setClipChildren(false);
            ((ViewGroup) menuStar).setClipToPadding(false);
        }
        ImageView icon = menuStar.findViewById(R.id.btnStarred);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
    }

    /**
     * Returns empty for a null context; otherwise each call creates a new ContextThemeWrapper with
     * the fixed theme resource id.
     */
    public static Optional<Context> getHwThemeContext(Context context) {
        return context == null ? Optional.empty() : Optional.of(new ContextThemeWrapper(context,
                33947656));
    }
}
