/*
 * Caches the child views of rows in a contact detail list so each row's widgets are looked up once
 * rather than on every bind. For a regular row, the DetailViewCache constructor first looks up the
 * shared widgets, computes a maximum width and installs an accessibility delegate. An integer mime
 * type then picks a helper that fills the type-specific fields, hides buttons that do not apply
 * and attaches click listeners. These helpers read and write the instance's own fields, so they
 * must run after the shared lookup. Two small holders cover add-connection rows and network title
 * rows.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.android.contacts.hap.EmuiFeatureManager;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.manager.WifionlyVirtualModemManager;
import com.huawei.cspcommon.util.ViewUtil;

/**
 * Holds only static nested view holders and keeps no state of its own.
 */
public class ContactDetailEntryCache {

    /**
     * A field left null by the chosen branch means that row kind has no such control; for example,
     * the recent-call text fields stay null for WeChat, SNS and default rows.
     */
    public static class DetailViewCache {
        public TextView data;
        public TextView type;
        public ImageView primaryActionButton;
        public ImageView mIcon;
        public View dataSplitView;
        public TextView dataRecentText;
        public TextView dataRecentThirdLine;
        /**
         * Final, so the constructor assigns it exactly once after the switch instead of inside the
         * helpers.
         */
        public final ImageView videoAction;
        public ImageView rcsCallAction;
        public ImageView hicallVideoAction;
        public ImageView hiCallSendSmsActionButton;
        public ImageView primaryActionCallButton;
        public View primaryActionView;
        public View actionsViewContainer;
        public RelativeLayout hiCallSubHeader;
        /**
         * Only the phone path without a custom mime type writes this, so every other row keeps
         * false.
         */
        public boolean isVtLteOn = false;
        /**
         * Maximum width in pixels computed in initDefaultViewHead; it stays 0.0 when the context
         * is null.
         */
        public double primaryActionMaxWidth = 0.0;

        /**
         * Branches use the listeners selectively: the ordinary phone path attaches none of them,
         * while WeChat attaches all three.
         */
        public DetailViewCache(
                Context context,
                @NonNull View view,
                Boolean isEditMode,
                int mimeType,
                final ContactDetailEntry.DetailViewEntry detailViewEntry,
                OnClickListener primaryActionClickListener,
                OnClickListener secondaryActionClickListener,
                OnClickListener tertiaryActionClickListener,
                HwCustContactDetailAdapter hwCust,
                boolean isVtLteOn) {

            // Must run first: it sets actionsViewContainer and primaryActionCallButton, which
            // initActionViewHead, initPrimaryActionCallButton and the phone helper dereference.
            initDefaultViewHead(context, view, detailViewEntry);
            // A final field cannot be assigned inside a helper method, so each branch returns its
            // view into these locals and the fields are set once after the switch.
            ImageView videoActionTemp = null;
            ImageView rcsCallActionTemp = null;
            ImageView hicallVideoActionTemp = null;

            switch (mimeType) {
                // phone
                case 1:
                    // A null entry or one carrying a custom mime type falls back to the default
                    // layout, with no action buttons cached.
                    if (detailViewEntry != null && detailViewEntry.customMimetype == null) {
                        // The yellow-page Meetime case shows only the HiCall video button, so
                        // videoAction and rcsCallAction stay null.
                        if (YellowPageMeetimeUtil.isYellowPageMeetime(detailViewEntry.isYellowPage, detailViewEntry.getDeviceType(), detailViewEntry.data)) {
                            hicallVideoActionTemp = initViewWithPhoneIsYellowPageMeetime(context, view);
                        } else {
                            videoActionTemp = initViewWithPhoneAndNoCustomType(context, view, isEditMode, hwCust, isVtLteOn);
                            // Without a context the RCS button is not looked up, so rcsCallAction
                            // stays null.
                            if (context != null) {
                                rcsCallActionTemp = (ImageView)view.findViewById(R.id.rcs_call_action);
                                ViewUtil.setStateListIcon(context, rcsCallActionTemp, false);
                            }
                        }
                    } else {
                        initDefaultView(view);
                    }
                    break;
                // WeChat
                case 17:
                    videoActionTemp = initViewWithWeChat(context, view, primaryActionClickListener, secondaryActionClickListener, tertiaryActionClickListener);
                    break;
                // SNS and Skype entries
                case 21:
                // All three types share the head setup. Only 21 and 22 get the call button wired,
                // and only 22 gets a video button.
                case 22:
                case 23:
                    initViewWithHeadAndSns(context, view,
                        mimeType, primaryActionClickListener, secondaryActionClickListener);
                    initPrimaryActionCallButton(detailViewEntry, primaryActionClickListener, mimeType);
                    videoActionTemp = initViewWithSkypeAndEnd(context, view, mimeType, tertiaryActionClickListener);
                    break;
                // HiCall
                case 27:
                    videoActionTemp = initViewWithHiCall(context, view,
                        primaryActionClickListener, tertiaryActionClickListener);
                    break;
                default:
                    // Unrecognised types cache just the icon and the type label.
                    initDefaultView(view);
                    break;
            }
            // Any local the chosen branch did not set stays null; for example, a WeChat row ends
            // with null rcsCallAction and hicallVideoAction.
            videoAction = videoActionTemp;
            rcsCallAction = rcsCallActionTemp;
            hicallVideoAction = hicallVideoActionTemp;

        }

        /**
         * Tagging the button with the entry lets a listener shared by many rows get the entry back
         * from the clicked view. Type 23 receives no tag or listener here.
         */
        private void initPrimaryActionCallButton(final ContactDetailEntry.DetailViewEntry detailViewEntry,
                                                 OnClickListener primaryActionClickListener, int mimeType) {
            if (mimeType == 21
                    || mimeType == 22) {
                primaryActionCallButton.setTag(detailViewEntry);
                primaryActionCallButton.setOnClickListener(primaryActionClickListener);
            }
        }

        /**
         * The whole actions container gets the primary listener, while primary_action_button gets
         * the secondary one. For type 23 the call button shows the profile drawable instead of its
         * default image.
         */
        private void initViewWithHeadAndSns(
                Context context,
                @NonNull View view,
                int mimeType,
                OnClickListener primaryActionClickListener,
                OnClickListener secondaryActionClickListener) {
            initActionViewHead(view, primaryActionClickListener, R.id.primary_action_button);
            if (mimeType == 23) {
                ImageView imageView = (ImageView) view.findViewById(R.id.primary_action_call_button);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.contacts_hwsns_profile_normal);
                }
            }
            ViewUtil.setStateListIcon(context, primaryActionButton, false);
            ViewUtil.setStateListIcon(context, view.findViewById(R.id.primary_action_call_button), false);
            primaryActionButton.setOnClickListener(secondaryActionClickListener);
        }

        /**
         * Clears the phone-only text fields. Only type 22 returns a video button wired to the
         * tertiary listener; types 21 and 23 return null.
         */
        private ImageView initViewWithSkypeAndEnd(
                Context context,
                @NonNull View view,
                int mimeType,
                OnClickListener tertiaryActionClickListener) {
            ImageView videoAction;
            this.mIcon = (ImageView) view.findViewById(R.id.icon);
            this.type = null;
            this.dataSplitView = null;
            this.dataRecentText = null;
            this.dataRecentThirdLine = null;
            if (mimeType != 22) {
                videoAction = null;
            } else {
                videoAction = (ImageView) view.findViewById(R.id.video_action);
                ViewUtil.setStateListIcon(context, videoAction, false);
                videoAction.setOnClickListener(tertiaryActionClickListener);
            }
            return videoAction;
        }

        @Nullable
        private ImageView initViewWithPhoneAndNoCustomType(
                Context context,
                @NonNull View view,
                Boolean isEditMode,
                HwCustContactDetailAdapter hwCust,
                boolean isVtLteOn) {
            // Used only to hide the button when the field itself is left null.
            ImageView primaryActionButtonTemp;
            // The SMS button is kept only when SMS is available and the row is neither in edit
            // mode nor in ride mode. With edit mode on, for example, the field becomes null and
            // the view is set to GONE.
            if ((EmuiFeatureManager.isSystemSmsCapable() || WifionlyVirtualModemManager.isWifiOnlySmsCapabilityChanged())
                    && !isEditMode && !EmuiFeatureManager.isRideModeEnabled()) {
                this.primaryActionButton = (ImageView) view.findViewById(R.id.primary_action_button);
                ViewUtil.setStateListIcon(context, primaryActionButton, false);
            } else {
                this.primaryActionButton = null;
                primaryActionButtonTemp = (ImageView) view.findViewById(R.id.primary_action_button);
                setButtonVisibilityGone(primaryActionButtonTemp);
            }

            // The call button field keeps its reference from initDefaultViewHead even when voice
            // is unavailable and the view is hidden.
            if ((EmuiFeatureManager.isSystemVoiceCapable() || WifionlyVirtualModemManager.isWifiOnlyPhoneCapabilityChanged())) {
                ViewUtil.setStateListIcon(context, primaryActionCallButton, false);
            } else {
                ImageView primaryActionCallButtonTemp;
                primaryActionCallButtonTemp = (ImageView) view.findViewById(R.id.primary_action_call_button);
                setButtonVisibilityGone(primaryActionCallButtonTemp);
            }

            // In edit mode the container's end padding is replaced with the width of one action
            // button, keeping the start, top and bottom padding.
            if (isEditMode && context != null) {
                actionsViewContainer.setPaddingRelative(actionsViewContainer.getPaddingStart(),
                        actionsViewContainer.getPaddingTop(),
                        context.getResources().getDimensionPixelSize(R.dimen.detail_item_action_button_width),
                        actionsViewContainer.getPaddingBottom());
            }

            ImageView videoAction;
            this.isVtLteOn = isVtLteOn;

            // Precedence runs as follows: the custom video support first, then VT over LTE,
            // otherwise the button is hidden. In that last case edit mode returns null, while
            // outside edit mode the hidden view is still returned.
            if (hwCust != null && hwCust.isAttVideoCallSupported() && context != null ) {
                videoAction = hwCust.checkAndUpdateVideoCallButton(context, view, isEditMode);
            } else if (this.isVtLteOn && !isEditMode) {
                videoAction = (ImageView) view.findViewById(R.id.video_action);
                videoAction.setVisibility(View.VISIBLE);
                ViewUtil.setStateListIcon(context, videoAction, false);
            } else {
                videoAction = (ImageView) view.findViewById(R.id.video_action);
                videoAction.setVisibility(View.GONE);
                if(isEditMode) {
                    videoAction = null;
                }
            }

            // Phone rows show the type label and the recent-call lines but no icon.
            this.type = (TextView) view.findViewById(R.id.type);
            this.mIcon = null;
            this.dataSplitView = view.findViewById(R.id.data_split_line);
            this.dataRecentText = (TextView) view.findViewById(R.id.data_recent);
            this.dataRecentThirdLine = (TextView) view.findViewById(R.id.data_recent_thirdline);
            return videoAction;
        }


        /**
         * The HiCall voice button becomes primaryActionButton with the tertiary listener, and the
         * container takes the primary listener. The returned video button gets an icon but no
         * listener here, and the SMS button is only cached and styled.
         */
        private ImageView initViewWithHiCall(Context context, @NonNull View view,
                                             OnClickListener primaryActionClickListener,
                                             OnClickListener tertiaryActionClickListener) {
            hiCallSubHeader = (RelativeLayout) view.findViewById(R.id.contacts_detail_hicall_subheader_content);
            ViewUtil.setStateListIcon(context, view.findViewById(R.id.primary_action_call_button), false);
            initActionViewHead(view, primaryActionClickListener, R.id.hicall_voice_action);
            ViewUtil.setStateListIcon(context, this.primaryActionButton, false);
            primaryActionButton.setOnClickListener(tertiaryActionClickListener);
            this.type = (TextView) view.findViewById(R.id.type);
            this.mIcon = (ImageView)view.findViewById(R.id.icon);
            ImageView videoAction = (ImageView) view.findViewById(R.id.hicall_video_action);
            ViewUtil.setStateListIcon(context, videoAction, false);
            hiCallSendSmsActionButton = (ImageView) view.findViewById(R.id.hicall_sms_button);
            ViewUtil.setStateListIcon(context, hiCallSendSmsActionButton, false);

            return videoAction;
        }

        /**
         * Same head setup as the SNS path. The video button is always returned with the tertiary
         * listener, and the phone-only text fields are cleared.
         */
        @NonNull
        private ImageView initViewWithWeChat(
                Context context,
                @NonNull View view,
                OnClickListener primaryActionClickListener,
                OnClickListener secondaryActionClickListener,
                OnClickListener tertiaryActionClickListener) {
            ImageView videoAction;

            initActionViewHead(view, primaryActionClickListener, R.id.primary_action_button);

            ViewUtil.setStateListIcon(context, this.primaryActionButton, false);
            ViewUtil.setStateListIcon(context, view.findViewById(R.id.primary_action_call_button), false);
            primaryActionButton.setOnClickListener(secondaryActionClickListener);
            this.mIcon = (ImageView) view.findViewById(R.id.icon);
            this.type = null;
            this.dataSplitView = null;
            this.dataRecentText = null;
            this.dataRecentThirdLine = null;
            videoAction = (ImageView) view.findViewById(R.id.video_action);
            ViewUtil.setStateListIcon(context, videoAction, false);
            videoAction.setOnClickListener(tertiaryActionClickListener);
            return videoAction;
        }

        /**
         * Relies on actionsViewContainer already being set and overwrites primaryActionButton with
         * the given view id.
         */
        private void initActionViewHead(
                @NonNull View view,
                OnClickListener primaryActionClickListener,
                int imageViewResourceID) {
            actionsViewContainer.setOnClickListener(primaryActionClickListener);
            this.primaryActionButton = (ImageView) view.findViewById(imageViewResourceID);
        }

        /**
         * These lookups are the shared part every row type depends on. The width math and the
         * delegate are skipped entirely when the context is null.
         */
        private void initDefaultViewHead(
                Context context,
                @NonNull View view,
                final ContactDetailEntry.DetailViewEntry detailViewEntry) {
            this.actionsViewContainer = view.findViewById(R.id.actions_view_container);
            this.primaryActionView = view.findViewById(R.id.primary_action_view);
            this.primaryActionCallButton = (ImageView)view.findViewById(R.id.primary_action_call_button);
            this.data = (TextView) view.findViewById(R.id.data);
            if (context != null) {
                // Worked example: in portrait with widthPixels 1080, the base is 1080. In
                // landscape with widthPixels 2330, 2330 * 14 is computed as an int (32620) and
                // then divided by 23.3, giving 1400.0. The three margin dimensions are then
                // subtracted from that base.
                double maxEntryWidth = context.getResources().getDisplayMetrics().widthPixels;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    maxEntryWidth
                            = context.getResources().getDisplayMetrics().widthPixels * 14 / 23.3;
                }
                primaryActionMaxWidth
                        = maxEntryWidth
                        - context.getResources().getDimensionPixelSize(R.dimen.contact_detail_item_side_margin_start)
                        - context.getResources().getDimensionPixelSize(R.dimen.contact_detail_item_side_margin_end)
                        - context.getResources().getDimensionPixelSize(R.dimen.contact_detail_item_action_gap);

                // The delegate captures the entry and context, so the accessibility node reflects
                // the entry bound when this cache was built.
                ViewCompat.setAccessibilityDelegate(actionsViewContainer, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        // When the entry or its kind is null this returns before super, so the
                        // node gets none of the default population either.
                        if (host == null || info == null || context == null || detailViewEntry == null ||
                                detailViewEntry.kind == null) {
                            return;
                        }
                        super.onInitializeAccessibilityNodeInfo(host, info);

                        // Kinds are compared with localised label strings. Nickname, groups,
                        // phonetic name and notes rows lose the click action and the clickable
                        // flag, and ringtone rows lose the long-click action.
                        if (detailViewEntry.kind != null
                                && (detailViewEntry.kind.equals(context.getString(R.string.nicknameLabelsGroup))
                                || detailViewEntry.kind.equals(context.getString(R.string.contactsGroupsLabel))
                                || detailViewEntry.kind.equals(context.getString(R.string.name_phonetic))
                                || detailViewEntry.kind.equals(context.getString(R.string.label_notes)))) {
                            info.setClickable(false);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        }

                        if (detailViewEntry.kind != null
                                && detailViewEntry.kind.equals(context.getString(R.string.label_ringtone))) {
                            info.setLongClickable(false);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                        }
                    }
                });
            }
        }

        /**
         * Default rows have no action button and no recent-call lines, only the icon and the type
         * label.
         */
        private void initDefaultView(@NonNull View view) {
            this.mIcon = (ImageView) view.findViewById(R.id.icon);
            this.primaryActionButton = null;
            this.type = (TextView) view.findViewById(R.id.type);
            this.dataSplitView = null;
            this.dataRecentText = null;
            this.dataRecentThirdLine = null;
        }

        /**
         * Tolerates a null view, since some layouts may lack the button being hidden.
         */
        private void setButtonVisibilityGone(ImageView buttonVisibilityGone) {
            if (buttonVisibilityGone != null) {
                buttonVisibilityGone.setVisibility(View.GONE);
            }
        }

        /**
         * Shows only the HiCall video button and hides the three regular buttons. The text fields
         * are filled the same way as for an ordinary phone row.
         */
        private ImageView initViewWithPhoneIsYellowPageMeetime(Context context, @NonNull View view) {
            ImageView hicallVideoActionTemp;
            hicallVideoActionTemp = (ImageView) view.findViewById(R.id.hicall_video_action);
            hicallVideoActionTemp.setVisibility(View.VISIBLE);
            ViewUtil.setStateListIcon(context, hicallVideoActionTemp, false);

            ImageView imageView;
            imageView = (ImageView) view.findViewById(R.id.primary_action_button);
            setButtonVisibilityGone(imageView);
            imageView = (ImageView) view.findViewById(R.id.primary_action_call_button);
            setButtonVisibilityGone(imageView);
            imageView = (ImageView) view.findViewById(R.id.video_action);
            setButtonVisibilityGone(imageView);

            this.type = (TextView) view.findViewById(R.id.type);
            this.mIcon = null;
            this.dataSplitView = view.findViewById(R.id.data_split_line);
            this.dataRecentText = (TextView) view.findViewById(R.id.data_recent);
            this.dataRecentThirdLine = (TextView) view.findViewById(R.id.data_recent_thirdline);

            return hicallVideoActionTemp;

        }

    }
    /**
     * Three references looked up once for an add-connection row. They are final, so they never
     * change after construction.
     */
    protected static class AddConnectionViewCache {
        public final TextView name;
        public final ImageView icon;
        public final View primaryActionView;

        public AddConnectionViewCache(@NonNull View view) {
            name = (TextView) view.findViewById(R.id.add_connection_label);
            icon = (ImageView) view.findViewById(R.id.add_connection_icon);
            primaryActionView = view.findViewById(R.id.primary_action_view);
        }
    }

    /**
     * Holds just the title text of a network title row.
     */
    protected static class NetworkTitleViewCache {
        public final TextView name;

        public NetworkTitleViewCache(@NonNull View view) {
            name = (TextView) view.findViewById(R.id.network_title);
        }
    }
}
