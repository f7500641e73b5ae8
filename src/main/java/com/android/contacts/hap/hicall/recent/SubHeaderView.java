package com.android.contacts.hap.hicall.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.Locale;

/**
 * Builds the section header view placed in the HiCall contact list.
 */
public class SubHeaderView {

    /**
     * Inflate the sub header view.
     *
     * @param context       which use for android system
     * @param headerText    which use for display
     * @param rootContainer The parent that this new view will be added to.
     * @return Configured sub header view
     */
    public static View getSubHeaderView(Context context, String headerText, ListView rootContainer) {
        // Returns null when the context or container is null.
        View view = null;
        if (context != null && rootContainer != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The container is passed only for layout params; the caller adds the view.
            view = inflater.inflate(R.layout.hicall_contact_sub_header,
                    rootContainer, false);

            // With null header text, the view is still returned, but without safe padding or a
            // title.
            if (view != null && headerText != null) {
                BaseWindow.Companion.setSideRegionSafePadding(
                        view.findViewById(R.id.hicall_contact_subheader_content));
                TextView titleView = view.findViewById(R.id.hi_contact_list_title);
                if (titleView != null) {
                    // Casing follows the default locale's rules, so results differ per locale.
                    titleView.setText(headerText.toUpperCase(Locale.getDefault()));
                }
            }
            // With TalkBack on, the header content becomes focusable so it is a reading stop.
            if (CommonUtilMethods.isTalkBackEnabled(context) &&
                    view != null) {
                boolean isSelection = true;
                view.findViewById(R.id.hicall_contact_subheader_content).
                        setFocusable(isSelection);
            }
        } else {
            HwLog.i("SubHeaderView", "input parameter invalid");
        }
        return view;
    }
}
