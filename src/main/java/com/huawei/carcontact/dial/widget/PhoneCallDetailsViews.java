/*
 * Looks up the child views of one call-entry row once and keeps them for later binding. The only
 * way to build an instance is the package-level fromView, which finds each view by id and fills
 * the fields through private setters. Callers then read the name, card type, incoming and outgoing
 * call icons and time axis through getters. The divider has no getter and is changed only through
 * showDivider and hideDivider.
 */
package com.huawei.carcontact.dial.widget;

import android.view.View;
import android.widget.TextView;

import com.huawei.carcontact.R;

public final class PhoneCallDetailsViews {
    private TextView mNameView;
    private TextView mCardType;
    private CallTypeIncomingIconsView mCallTypeIncoming;
    private TimeAxisWidget mTimeAxisWidget;
    private CallTypeIconsView mCallTypeOutgoing;
    private View mDivider;

    /**
     * Private so that every instance comes from fromView with all lookups already done.
     */
    private PhoneCallDetailsViews() {}

    /**
     * Any id missing from the given layout leaves that field null without an error, so callers
     * must be ready for null from the getters; a view of the wrong class for its id fails the cast
     * here.
     */
    static PhoneCallDetailsViews fromView(View rootView) {
        TextView name = (TextView) rootView.findViewById(R.id.hi_car_name);
        TextView cardType = (TextView) rootView.findViewById(R.id.card_type);
        View divider = rootView.findViewById(R.id.divider);
        CallTypeIncomingIconsView callTypeIncoming = (CallTypeIncomingIconsView)
                rootView.findViewById(R.id.incoming_call);
        CallTypeIconsView callTypeOutgoing = (CallTypeIconsView)
                rootView.findViewById(R.id.hi_car_outgoing_call);
        TimeAxisWidget timeAxisWidget = (TimeAxisWidget)
                rootView.findViewById(R.id.hi_car_layout_time_axis);
        PhoneCallDetailsViews views = new PhoneCallDetailsViews();

        views.setNameView(name);
        views.setCardType(cardType);
        views.setCallTypeIncoming(callTypeIncoming);
        views.setCallTypeOutgoing(callTypeOutgoing);
        views.setTimeAxisWidget(timeAxisWidget);
        views.setDivider(divider);

        return views;
    }

    public TextView getNameView() {
        return mNameView;
    }

    private void setNameView(TextView nameView) {
        this.mNameView = nameView;
    }

    public TextView getCardType() {
        return mCardType;
    }

    private void setCardType(TextView cardType) {
        this.mCardType = cardType;
    }

    public CallTypeIncomingIconsView getCallTypeIncoming() {
        return mCallTypeIncoming;
    }

    private void setCallTypeIncoming(CallTypeIncomingIconsView callTypeIncoming) {
        this.mCallTypeIncoming = callTypeIncoming;
    }

    public TimeAxisWidget getTimeAxisWidget() {
        return mTimeAxisWidget;
    }

    private void setTimeAxisWidget(TimeAxisWidget timeAxisWidget) {
        this.mTimeAxisWidget = timeAxisWidget;
    }

    public CallTypeIconsView getCallTypeOutgoing() {
        return mCallTypeOutgoing;
    }

    private void setCallTypeOutgoing(CallTypeIconsView callTypeOutgoing) {
        this.mCallTypeOutgoing = callTypeOutgoing;
    }

    private void setDivider(View divider) {
        this.mDivider = divider;
    }

    /**
     * The null check lets rows whose layout has no divider call this and hideDivider without
     * failing; hideDivider uses GONE, so the divider's space is removed too.
     */
    public void showDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    public void hideDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(View.GONE);
        }
    }
}
