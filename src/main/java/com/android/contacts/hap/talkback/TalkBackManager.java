/*
 * Sets accessibility content descriptions on views and posts spoken announcements through the
 * system accessibility service. Both plain setters end in the null-checked string overload, so a
 * null view is ignored. The contact-entry overload builds a description from the MIME type and an
 * email flag, and reports whether it set one.
 */
package com.android.contacts.hap.talkback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.android.contacts.hap.util.ContactStaticCache;
import com.huawei.contacts.R;

public class TalkBackManager {

    public static void setDescription(View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    /**
     * Looks the resource id up through the context's resources, so nothing happens when either the
     * view or the context is null.
     */
    public static void setDescription(View view, int descriptionInt, Context context) {
        if (view != null && context != null) {
            String description = context.getResources().getString(descriptionInt);
            setDescription(view, description);
        }
    }

    /**
     * IM, email and relation entries get kind followed by entryType. A phone entry gets the
     * non-phone caption plus entryType, but only when entryType does not contain kind; for
     * example, kind "Mobile" with entryType "Mobile 555" falls through. Any other case returns
     * false and leaves the view unchanged.
     */
    public static boolean setDescription(Context context, View view, String mimeType,
            String kind, boolean isEmailITem, String entryType) {
        boolean isPhoneItem = ContactStaticCache.isMimeTypeEqual(mimeType,
                1, "vnd.android.cursor.item/phone_v2");
        boolean isAIMItem = ContactStaticCache.isMimeTypeEqual(mimeType,
                5, "vnd.android.cursor.item/im");

        boolean isRelationItem = ContactStaticCache.isMimeTypeEqual(mimeType,
                9, "vnd.android.cursor.item/relation");
        if (isAIMItem) {
            setDescription(view, kind + entryType);
        } else if (isEmailITem) {
            setDescription(view, kind + entryType);
        } else if (isRelationItem) {
            setDescription(view, kind + entryType);
        } else if (isPhoneItem && !entryType.contains(kind)) {
            String phoneType = context.getResources().getString(
                    R.string.non_phone_caption);
            setDescription(view, phoneType + entryType);
        } else {
            return false;
        }
        return true;
    }

    public static void maybeSendAccessibilityEvent(Context context, String msg) {
        if (context != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Skips the event when accessibility is off or the message is null or empty.
            if (accessibilityManager != null && accessibilityManager.isEnabled() &&
                    !TextUtils.isEmpty(msg)) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.setPackageName(context.getPackageName());
                // Clears the event's text list before adding msg, so the announcement carries only
                // that message.
                event.getText().clear();
                event.getText().add(msg);
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }
}
