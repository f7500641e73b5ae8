/*
 * Binds one call-log detail row: initViews takes a PhoneCallDetails and a ShareState, fills the
 * views of a CallLogDetailHolder in a fixed order, and wires the row's click and long-press
 * handlers. User actions go to an ICallLogDetailItemPresenter attached by bindPresenter, and that
 * presenter calls back into the menu-building, playback and setter methods here. The context-menu
 * listener keeps the menu it receives, so the presenter's later add-menu calls can append items to
 * it. Voicemail rows expand and collapse an actions area, track that in a flag, report each change
 * to a VoiceMailExpandedListener and register for auto-collapse with the shared
 * VoicemailPlaybackPresenter. initViews compares the parsed row id with the id given to
 * bindPresenter, so bindPresenter has to run first for the right row to open expanded.
 */
package com.android.contacts.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.MdmUtils;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.detail.ShareState;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.calllog.CallRecord;
import com.android.contacts.hap.rcs.calllog.RcsCallLogDetailHistoryHelper;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.android.contacts.hap.utils.ScreenHugeSizeUtils;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.hwsdk.HwDateUtilsF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.android.contacts.widget.AbstractExpandableViewAdapter;
import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.cspcommon.util.ViewUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A passive view for ICallLogDetailItemView: beyond the row index, id, expanded flag and share
 * state it keeps no call data, and it forwards each click and menu choice to mItemPresenter.
 */
public class CallLogDetailItemView implements ICallLogDetailItemView {
    /**
     * Menu from the most recent onCreateContextMenu callback; the add-menu methods and
     * setMenuHeader write into it and do nothing while it is still null.
     */
    private ContextMenu mMenu;
    private int mIndex;
    /**
     * Row id parsed from details.phoneCallDetailId; it keeps its previous value (0 before any
     * bind) when parsing fails.
     */
    private long mId;
    /**
     * Id passed to bindPresenter; the row whose mId equals it is bound with its actions area
     * already open.
     */
    private long mLastExpandedId;
    /**
     * True while this row's voicemail actions are open; the expand/collapse listener toggles it,
     * and auto-collapse and collapseVoiceMail clear it.
     */
    private boolean mIsExpended;
    private ICallLogDetailItemPresenter mItemPresenter;
    private VoicemailPlaybackPresenter mVoicemailPlaybackPresenter;
    private Context mContext;
    private VoiceMailExpandedListener mVoiceMailExpandedListener;
    private IRcsCallLogDetailFragment mRcsDetailHelper;
    private RcsCallLogDetailHistoryHelper mRcsHelper;
    private View mItemView;
    private CallLogDetailHolder mViewHolder;
    private CallLogDetailFragment mCallLogDetailFragment;
    /**
     * Stays null unless the product customization feature is on and HwCustUtilsF returns an
     * instance of this type; every customization hook below checks for null before using it.
     */
    private HwCustCallLogDetailHistoryAdapter mCustCallLogDetailHistoryAdapter;

    /**
     * Saves the menu so the presenter's later addXxxMenu calls have somewhere to add items, then
     * lets the presenter decide which items to add.
     */
    private View.OnCreateContextMenuListener mContextMenuListner =
         new View.OnCreateContextMenuListener(){
             @Override
             public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                 mMenu = menu;
                 if (mItemPresenter != null) {
                    // The flag is true only when the long-pressed view is the main call-and-SMS
                    // action view, so the presenter can offer a different item set for other
                    // views.
                    mItemPresenter.onCreateContextMenu(v.getId() == R.id.call_and_sms_main_action);
                 }
             }
      };

    /**
     * Registered with the playback presenter only while the row is expanded, so the player can
     * close the row itself.
     */
    private VoicemailPlaybackPresenter.OnAutoCollapseListener mOnAutoCollapseListener =
            new VoicemailPlaybackPresenter.OnAutoCollapseListener(){
        @Override
        public void onAutoCollapse() {
            // Acts only while the row is still open, so a repeated auto-collapse, or one after a
            // manual collapse, does nothing.
            if(mIsExpended && mViewHolder.getActionsView() != null) {
                // Uses the same shared collapse animation as collapseVoiceMail, then reports the
                // row as closed so the owner's record of the expanded row stays in step.
                AbstractExpandableViewAdapter.animateView(mViewHolder.getActionsView(), 1);
                mIsExpended = false;
                mVoiceMailExpandedListener.onVoiceMailExpanded(mIndex, mId, false);
            }
        }
    };

    /**
     * Builds the holder for the given root view straight away; the other collaborators are stored
     * as given, and the RCS detail helper and fragment are supplied later through setRcs and
     * setCallLogDetailFragment.
     */
    CallLogDetailItemView(Context context, @NonNull View root, VoicemailPlaybackPresenter vmPlayer
            ,RcsCallLogDetailHistoryHelper rcsHelper, VoiceMailExpandedListener voiceMailExpandedListener) {
        mContext = context;
        mRcsHelper = rcsHelper;
        mItemView = root;
        mVoicemailPlaybackPresenter = vmPlayer;
        mVoiceMailExpandedListener = voiceMailExpandedListener;
        mViewHolder = new CallLogDetailHolder(root,context,vmPlayer);
        // The encrypt-call sub-holder is optional here, so its views are set up only when the
        // holder provides one.
        if(mViewHolder.getEncryptCallLogDetailHistoryAdapterViewHolder() != null){
            mViewHolder.getEncryptCallLogDetailHistoryAdapterViewHolder().initEncryptCallView(root);
        }
        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            Object obj = HwCustUtilsF.createObj(HwCustCallLogDetailHistoryAdapter.class);
            if (obj instanceof HwCustCallLogDetailHistoryAdapter) {
                this.mCustCallLogDetailHistoryAdapter = (HwCustCallLogDetailHistoryAdapter) obj;
            }
        }
    }

    /**
     * Optional; when set, each tap that expands or collapses a voicemail row asks this fragment to
     * update its list layout.
     */
    public void setCallLogDetailFragment(CallLogDetailFragment fragment) {
        mCallLogDetailFragment = fragment;
    }

    public HwCustCallLogDetailHistoryAdapter getHwCust() {
        return this.mCustCallLogDetailHistoryAdapter;
    }

    @Override
    public void addCopyTextMenu() {
        if (mMenu != null) {
            MenuItem item = mMenu.add(mContext.getString(R.string.copy_text));
            // The lambda calls mItemPresenter without a null check, so the item only works once
            // bindPresenter has supplied a presenter.
            item.setOnMenuItemClickListener((MenuItem mi) -> {
                mItemPresenter.onClickCopyTextMenu();
                return true;
            });
        }
    }

    @Override
    public void addCallPlusMenu(PhoneCallDetails details) {
        // details.number is turned into a string without a null check, so callers must pass
        // details with a number; mRcsDetailHelper must also have been set through setRcs.
        if (details != null && mMenu != null) {
            MenuItem item = mMenu.add(R.string.menu_call_to_precall);
            String phoneNumber = details.number.toString();
            boolean isNeedShowDetailEntry = mViewHolder.isNeedShowDetailEntry();
            mRcsDetailHelper.setRcsCallView(item, phoneNumber, isNeedShowDetailEntry);
            // Which capability request is sent depends on the holder's detail-entry flag, which
            // setPrimaryInfo copied from the ShareState during initViews.
            if (!isNeedShowDetailEntry) {
                mRcsDetailHelper.sendPreCallCap(phoneNumber);
            } else {
                mRcsDetailHelper.sendRcsQuestCapability(phoneNumber);
            }
            item.setOnMenuItemClickListener((MenuItem mi) -> {
                // The click handler reads number, id and primary flag from details at click time,
                // not from values copied when the item was added.
                mRcsDetailHelper.rcsCallMenuItemClick(getActivity(), details.number,
                    details.phoneCallDetailId, details.isPrimary);
                return true;
            });
        }
    }

    @Override
    public void addDeleteCallLogMenu() {
        if (mMenu != null) {
            MenuItem deleteItem = mMenu.add(R.string.str_delete_call_log_entry);
            deleteItem.setOnMenuItemClickListener((MenuItem mi) -> {
                mItemPresenter.onClickDeleteCallLogMenu();
                return true;
            });
        }
    }

    @Override
    public void addEditBeforeCallMenu() {
        if (mMenu != null) {
            MenuItem deleteItem = mMenu.add(R.string.recentCalls_editBeforeCall);
            deleteItem.setOnMenuItemClickListener((MenuItem mi) -> {
                mItemPresenter.onClickEditBeforeCallMenu();
                return true;
            });
        }
    }

    @Override
    public void addTrashVoiceMailMenu() {
        if (mMenu != null) {
            MenuItem trashtItem = mMenu.add(R.string.recentCalls_trashVoicemail);
            trashtItem.setOnMenuItemClickListener((MenuItem mi) -> {
                mItemPresenter.onClickTrackMailMenu();
                return true;
            });
        }
    }

    @Override
    public void setMenuHeader(String headerStr) {
        if (mMenu != null) {
            // Uses the phone launcher icon for every header; only the title varies with headerStr.
            mMenu.setHeaderIcon(R.mipmap.ic_launcher_phone);
            mMenu.setHeaderTitle(headerStr);
        }
    }

    /**
     * Call before initViews: the stored id decides whether the row is bound expanded.
     */
    public void bindPresenter(ICallLogDetailItemPresenter presenter, long id) {
        // Stored even when presenter is null, in which case the previous presenter, if any, stays
        // bound.
        mLastExpandedId = id;
        if (presenter != null) {
            mItemPresenter = presenter;
            // Gives the presenter a back-reference so it can call the add-menu, playback and
            // setter methods on this view.
            mItemPresenter.bindView(this);
        }
    }

    @Override
    public void initViews(int index, PhoneCallDetails details, ShareState state) {
        if (details != null) {
            mIndex = index;
            // Must be assigned before the setters run, since setPrimaryInfo and setCallNumberView
            // read mState.
            mState = state;
            try {
                // A non-numeric id is only logged; mId then keeps its earlier value and is still
                // compared with mLastExpandedId below.
                mId =  Long.parseLong(details.phoneCallDetailId);
            } catch (NumberFormatException nfe) {
                HwLog.w("CallLogDetailItemView", false, "initViews parse long error "
                    + details.phoneCallDetailId);
            }
            setPrimaryInfo(details);
            setEncryptCallView(details);
            showCallRecord(details);
            setCardTypeImage(details);
            setCallTypeView(details);
            setActionView(details);
            setCallNumberView(details);
            setEspaceView(details);
            setDurationView(details);
            setDateTextView(details);
            setRingTimesView(details);
            setRcsView(details);
            setCustView(details);
            // Runs after setCallNumberView, so for a matching Meetime or HiCall log its text and
            // visibility replace the plain number shown there.
            setHiCallView(details);
            setCustVowifiIcon(details);
            changeTextViewSize();
            // Opens the actions area again for the expanded row, after all setters have bound
            // their data.
            if (mId == mLastExpandedId) {
                mViewHolder.initActionView();
            }
        }
    }

    /**
     * On extra-huge display sizes, restacks the row vertically, widens the date block to the full
     * width, narrows the number text, and left-aligns the status, ring-times and duration texts;
     * other sizes are left unchanged.
     */
    private void changeTextViewSize() {
        if (ScreenHugeSizeUtils.isExtraHuge(mContext)) {
            View itemView = mViewHolder.getActionView();
            ((LinearLayout) itemView.findViewById(R.id.call_detail_linear_layout))
                    .setOrientation(LinearLayout.VERTICAL);
            RelativeLayout contactDateFirst =
                    (RelativeLayout) itemView.findViewById(R.id.contact_date_first);
            ViewGroup.LayoutParams contactDateFirstParams = contactDateFirst.getLayoutParams();
            contactDateFirstParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contactDateFirst.setLayoutParams(contactDateFirstParams);
            TextView contactText = (TextView) itemView.findViewById(R.id.call_number_text);
            // The number text is capped at 8 ems, and at 4 ems when the maximum font scale is also
            // active, so it wraps before it pushes the other texts out.
            contactText.setMaxEms(8);
            if (ScreenHugeSizeUtils.isMaxFont(mContext)) {
                contactText.setMaxEms(4);
            }
            LinearLayout timeDurationLayout =
                    (LinearLayout) itemView.findViewById(R.id.call_log_status);
            timeDurationLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Gravity and margins are changed only when the status layout's parameters are
            // LinearLayout ones; otherwise only the gravity set above applies.
            if (timeDurationLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams timeDurationParams =
                        (LinearLayout.LayoutParams) timeDurationLayout.getLayoutParams();
                timeDurationParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                timeDurationParams.gravity = Gravity.CENTER_VERTICAL;
                // Theme attribute id provided by the system theme
                int padding = ThemeUtils.getDimensionPixelSize(mContext.getResources(),
                        mContext.getTheme(), 33620168);
                timeDurationParams.setMarginStart(padding);
                timeDurationParams.setMargins(0, 0, 0,
                        (int) mContext.getResources().getDimension(
                        R.dimen.contact_list_item_padding_top));
                timeDurationLayout.setLayoutParams(timeDurationParams);
            }
            TextView ringTimes = (TextView) itemView.findViewById(R.id.ring_times);
            ringTimes.setGravity(Gravity.START);
            TextView duration = (TextView) itemView.findViewById(R.id.duration);
            duration.setGravity(Gravity.START);
        }
    }

    /**
     * Sharing state for the current bind; set by initViews and read to hide the number for unknown
     * callers and to set the detail-entry flag.
     */
    private ShareState mState;

    private void showCallRecord(PhoneCallDetails details) {
        // Shown only when the details carry at least one call-record item; a null or empty array
        // hides both the record view and its button.
        boolean isShow = details.callRecordItems != null && details.callRecordItems.length > 0;
        // The click listener is set on every bind, even when the button ends up hidden.
        mViewHolder.getCallRecordButton().setOnClickListener(
                v -> mItemPresenter.onClickCallRecordButton());
        if (isShow) {
            ViewUtil.setStateListIcon(mViewHolder.getCallRecordButton().getContext(),
                    mViewHolder.getCallRecordButton(), false);
            mViewHolder.getCallRecord().setVisibility(View.VISIBLE);
            mViewHolder.getCallRecordButton().setVisibility(View.VISIBLE);
        } else {
            mViewHolder.getCallRecord().setVisibility(View.GONE);
            mViewHolder.getCallRecordButton().setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the context is not an Activity; every caller checks the result before
     * starting anything.
     */
    private Activity getActivity() {
        Activity a = null;
        if (mContext instanceof Activity){
            a = (Activity) mContext;
        }
        return a ;
    }

    @Override
    public void startPlaybackRecord(String data) {
        if (TextUtils.isEmpty(data)) {
            HwLog.i("CallLogDetailItemView", false, "startPlayRecord path is empty");
            return;
        }
        Activity activity  = getActivity();
        Intent localIntent = IntentHelper.getIntentForSoundRecorder(data, activity);
        if (activity != null) {
            ActivityStartHelper.startActivityForResultWithToast(activity, localIntent,
                    103,
                    "Activity not found for playing record.");
        }
    }

    @Override
    public void playCallRecord(String[] items, String[] records) {
        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
           PlayCallRecordDialogfragment fragment = PlayCallRecordDialogfragment.newInstance(items, records);
           FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
           CommonUtilMethods.showFragment(manager, fragment, "PlayCallRecord");
        }
    }

    private void setCallNumberView(PhoneCallDetails details) {
        // Unknown-number calls hide the number view but still have its text set below.
        boolean unknownNumber = mState.isUnknownNumberCall();
        mViewHolder.getCallNumber().setVisibility(unknownNumber ? View.GONE : View.VISIBLE);
        String hideNumberStr = MdmUtils.hideNumberIfNeeded(details.getFormattedNumberStr(),details);
        mViewHolder.getCallNumber().setText(hideNumberStr);
        if (this.mCustCallLogDetailHistoryAdapter != null) {
            this.mCustCallLogDetailHistoryAdapter.setAttCallProtectionCallNumber(
                    this.mViewHolder.getCallNumber(), details.name);
        }
    }

    /**
     * Runs only when the details list at least one call type, and only the first type counts.
     * Voicemail rows toggle open on tap; all others run the primary action. setCallTypeView
     * installs the same listeners earlier in initViews, so the choice made here is the one that
     * stays.
     */
    private void setActionView(PhoneCallDetails details) {
        if (details.callTypes.length > 0) {
            if (details.callTypes[0] == CallLog.Calls.VOICEMAIL_TYPE) {
                mViewHolder.getActionView().setOnClickListener(mExpandCollapseListener);
                mViewHolder.setTranscription(details.transcription);
            } else {
                mViewHolder.getActionView().setOnClickListener(mPrimaryActionListener);
            }
            mViewHolder.getActionView().setOnCreateContextMenuListener(mContextMenuListner);
            // Opening the remembered row also reports it as expanded, so the listener learns about
            // rows that start open and not only about taps.
            if (mId == mLastExpandedId) {
                mViewHolder.initActionView();
                mIsExpended = true;
                mVoiceMailExpandedListener.onVoiceMailExpanded(mIndex, mId, true);
           } else {
                mIsExpended = false;
           }
           // Matches the expanded state just decided: the actions area is shown only for the row
           // whose id equals mLastExpandedId.
           mViewHolder.showActions(mId == mLastExpandedId);
        }
    }

    private void setCallTypeView(PhoneCallDetails details) {
        // Only the first call type drives the icon and label; with an empty array nothing here
        // changes.
        if (details.callTypes.length > 0) {
            int callType = details.callTypes[0];
            TextView callTypeTextView = mViewHolder.getCallTypeTextView();
            CallTypeIconsView callTypeIconView = mViewHolder.getCallTypeIconView();
            // Cleared first so icons from the previous bind of this view are not kept alongside
            // the new one.
            callTypeIconView.clear();
            callTypeIconView.add(callType,
                    details.getCallsTypeFeatures(),
                    details.readState);

            if (callType == CallLog.Calls.VOICEMAIL_TYPE) {
                mViewHolder.getActionView().setOnClickListener(mExpandCollapseListener);
                mViewHolder.setTranscription(details.transcription);
            } else {
                mViewHolder.getActionView().setOnClickListener(mPrimaryActionListener);
            }
            mViewHolder.getActionView().setOnCreateContextMenuListener(mContextMenuListner);
            // An outgoing call with zero duration is labelled as not connected; for all other
            // cases the label is emptied so no earlier text stays.
            if (callType == CallLog.Calls.OUTGOING_TYPE && details.duration == 0) {
                callTypeTextView.setText(R.string.miss_outgoing);
            } else {
                callTypeTextView.setText("");
            }
        }
    }

    /**
     * Toggles a voicemail row. Playback is reset before either direction, the auto-collapse
     * listener is present only while the row is open, and each change is reported to the expanded
     * listener with the row index and id.
     */
    private final  View.OnClickListener mExpandCollapseListener =
        new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 mVoicemailPlaybackPresenter.resetAll();
                 if (mIsExpended) {
                     mViewHolder.showActions(false);
                     // Removing the listener on collapse stops a later auto-collapse callback from
                     // acting on this row.
                     mVoicemailPlaybackPresenter.setOnAutoCollapseListener(null);
                     mIsExpended = false;
                     mVoiceMailExpandedListener.onVoiceMailExpanded(mIndex, mId, false);
                 } else {
                     mViewHolder.showActions(true);
                     mVoicemailPlaybackPresenter.setOnAutoCollapseListener(mOnAutoCollapseListener);
                     mIsExpended = true;
                     mVoiceMailExpandedListener.onVoiceMailExpanded(mIndex, mId, true);
                 }

                 // Runs after the state change, so the fragment lays out the list with the new
                 // height of the row.
                 if(mCallLogDetailFragment != null) {
                     mCallLogDetailFragment.updateListLayout(true, false);
                 }
             }
    };

    @Override
    public void collapseVoiceMail() {
        if (!mIsExpended) {
            HwLog.i("CallLogDetailItemView", false, "collapseVoiceMail voice mail not expanded");
            return;
        }

        if(mViewHolder.getActionsView() != null) {
            AbstractExpandableViewAdapter.animateView(mViewHolder.getActionsView(), 1);
        }

        mIsExpended = false;
    }

    /**
     * Runs the presenter's call-log action on tap when a presenter is bound, and sends usage
     * report 1203 on every tap either way.
     */
    private  final  View.OnClickListener mPrimaryActionListener =
       new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemPresenter != null) {
                    mItemPresenter.onClickCallLogView();
                }
                MainUsageReport.report(1203);
            }
    };

    /**
     * The SIM badge is hidden for app-call and VoIP features and when fewer than two SIMs are
     * enabled. Otherwise it is shown and picked from the subscription id, with a matching content
     * description for accessibility.
     */
    private void setCardTypeImage(PhoneCallDetails details) {
        ImageView cardTypeImage = this.mViewHolder.getCardTypeImage();
        if (DialerManager.isFeaturesHwAppCall(details.getCallsTypeFeatures()) ||
                CaasUtils.isVoipNumberbyFeature(details.getCallsTypeFeatures())) {
            cardTypeImage.setVisibility(View.GONE);
        } else if (!SimFactoryManager.isBothSimEnabled()) {
            cardTypeImage.setVisibility(View.GONE);
        } else {
            cardTypeImage.setVisibility(View.VISIBLE);
            int subId = details.subscriptionID;
            int simCombination = SimFactoryManager.getSimCombination();
            // In the combination equal to 2, subId 0, 1 and 2 map to the SIM 1, SIM 2 and roaming
            // badges; any other subId only logs, leaving the badge visible with whatever image it
            // already had.
            if (simCombination == 2) {
                if (subId == 0) {
                    cardTypeImage.setImageResource(R.drawable.stat_sys_sim1);
                    cardTypeImage.setContentDescription(this.mContext
                            .getString(R.string.str_filter_sim1));
                } else if (subId == 1) {
                    cardTypeImage.setImageResource(R.drawable.stat_sys_sim2);
                    cardTypeImage.setContentDescription(this.mContext
                            .getString(R.string.str_filter_sim2));
                } else if (subId == 2) {
                    cardTypeImage.setImageResource(R.drawable.stat_sys_g_roaming);
                    cardTypeImage.setContentDescription(this.mContext
                            .getString(R.string.content_description_card_type_g_roaming));
                } else {
                    HwLog.i("CallLogDetailItemView", false, "setCardTypeImage do nothing.");
                }
            } else if (subId == 0) {
                cardTypeImage.setImageResource(R.drawable.stat_sys_sim1);
                cardTypeImage.setContentDescription(this.mContext
                        .getString(R.string.str_filter_sim1));
            } else {
                cardTypeImage.setImageResource(R.drawable.stat_sys_sim2);
                cardTypeImage.setContentDescription(this.mContext
                        .getString(R.string.str_filter_sim2));
            }
        }
    }

    private void setEspaceView(PhoneCallDetails details) {
        // The same app-call feature check that hides the SIM badge shows this label instead.
        if (DialerManager.isFeaturesHwAppCall(details.getCallsTypeFeatures())) {
            mViewHolder.getEspacetext().setVisibility(View.VISIBLE);
            mViewHolder.getEspacetext().setText("WeLink");
        } else {
            mViewHolder.getEspacetext().setVisibility(View.GONE);
        }
    }

    /**
     * Shifts the date view to the no-name start margin when the detail entry is shown, forces
     * left-to-right layout for Urdu in a right-to-left layout, then sets the text and its color.
     */
    private void setDateTextView(PhoneCallDetails details) {
        long date = details.date;
        TextView dateView = mViewHolder.getDateView();
        if (mViewHolder.isNeedShowDetailEntry()) {
            int noNamedMarginStart = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.detail_calllog_nonamed_marginstart);
            ViewGroup.LayoutParams layoutParams = dateView.getLayoutParams();
            // The margin is changed only when the date view sits in a RelativeLayout; other parent
            // types keep their margins.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMarginStart(noNamedMarginStart);
                dateView.setLayoutParams(layoutParams);
            }
        }

        if (CommonUtilMethods.isLayoutRTL() && isLanguageForUrdu()) {
            dateView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setDateText(date);
        setDateTextColor(details);
    }

    /**
     * Reads the language of the resources' configuration, not the default Locale that
     * formatDuration uses.
     */
    private boolean isLanguageForUrdu(){
        Configuration cfg = mContext.getResources().getConfiguration();
        String language = cfg.locale.getLanguage();
        return !TextUtils.isEmpty(language) && "ur".equals(language);
    }

    /**
     * Picks one of three formats by comparing the call time with now in the default time zone:
     * another year shows date, year and time; the same day shows only the time; any other day this
     * year shows month, day and time.
     */
    private void setDateText(long date) {
        TextView dateView = mViewHolder.getDateView();
        CharSequence dateStr;

        boolean is24format = DateFormat.is24HourFormat(mContext);

        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DATE);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowYear = calendar.get(Calendar.YEAR);

        Date formatDate = new Date(date);
        int formatDay = formatDate.getDate();
        int formatMonth = formatDate.getMonth();
        // Date.getYear counts from 1900, so a 2023 timestamp gives 123 and the addition yields the
        // same kind of year as Calendar.YEAR.
        int formatYear = formatDate.getYear() + 1900;

        // Years are compared first, so the same-day test below only needs day of month and month;
        // for example a call on the 5th of March when today is the 5th of March of the same year
        // shows the time alone.
        if (nowYear != formatYear) {
            int formatYearAndMonthAndDate = getFormat(true);
            // In a 12-hour setting with a Chinese language, HwDateUtilsF formats with the same
            // flags in place of the platform DateUtils; the same choice repeats in each branch.
            if (!is24format && CommonUtilMethods.isChineseLanguage()) {
                dateStr = HwDateUtilsF.formatChinaDateTime(mContext, date, formatYearAndMonthAndDate);
            } else {
                dateStr = DateUtils.formatDateTime(mContext, date, formatYearAndMonthAndDate);
            }
        } else if (nowDay - formatDay == 0 && nowMonth == formatMonth) {
                int hourTimeFormat = com.android.contacts.util.DateUtils.getHourTimeFormat();
                if (!is24format && CommonUtilMethods.isChineseLanguage()) {
                    dateStr = HwDateUtilsF.formatChinaDateTime(mContext, date, hourTimeFormat);
                } else {
                    dateStr = DateUtils.formatDateTime(mContext, date, hourTimeFormat);
                }
        } else {
                int monthAndDateOnly = getFormat(false);
                if (!is24format && CommonUtilMethods.isChineseLanguage()) {
                    dateStr = HwDateUtilsF.formatChinaDateTime(mContext, date, monthAndDateOnly);
                } else {
                    dateStr = DateUtils.formatDateTime(mContext, date, monthAndDateOnly);
                }
        }
        dateView.setText(dateStr);
    }

    /**
     * Missed calls use the error color, except calls answered elsewhere; unread voicemails (read
     * state 0) also use it. Zero-duration outgoing calls, read voicemails and everything else use
     * the primary text color.
     */
    private void setDateTextColor(PhoneCallDetails details) {
        TextView dateView = mViewHolder.getDateView();
        // The call type comes from the holder, which setPrimaryInfo filled in; with an empty type
        // array the holder keeps whatever type it had before.
        int callType = mViewHolder.getCallType();
        if (CommonUtilMethods.isMissedType(callType)) {
            // Answered-elsewhere calls count as missed types here, so they are tested first to
            // keep them out of the error color.
            if (CommonUtilMethods.isAnsweredExternallyType(callType)) {
                dateView.setTextColor(mContext.getResources()
                        .getColor(R.color.attr_text_color_primary, mContext.getTheme()));
            } else {
                dateView.setTextColor(ThemeUtils.getColor(mContext.getResources(),
                        mContext.getTheme(), android.R.attr.colorError));
            }
        } else if (callType == CallLog.Calls.OUTGOING_TYPE && details.duration == 0) {
            dateView.setTextColor(mContext.getResources()
                    .getColor(R.color.attr_text_color_primary, mContext.getTheme()));
        } else if (callType == CallLog.Calls.VOICEMAIL_TYPE){
            if (details.readState == 0) {
                dateView.setTextColor(ThemeUtils.getColor(mContext
                        .getResources(), mContext.getTheme(), android.R.attr.colorError));
            } else {
                dateView.setTextColor(mContext.getResources().getColor(
                        R.color.attr_text_color_primary, mContext.getTheme()));
            }
        } else {
            dateView.setTextColor(mContext.getResources()
                    .getColor(R.color.attr_text_color_primary, mContext.getTheme()));
        }
    }

    private void setPrimaryInfo(PhoneCallDetails details) {
        // Only the first call type is copied; with an empty array the holder's previous call type
        // stays.
        if (details.callTypes.length > 0) {
            mViewHolder.setCallType(details.callTypes[0]);
        }
        // Fills the holder before the other setters, which read back the call type and the
        // detail-entry flag.
        mViewHolder.setNumber(details.number.toString());
        mViewHolder.setVoicemailUri(details.voiceMailNumber);
        mViewHolder.setNeedShowDetailEntry(mState.needShowDetailEntry());
    }

    @Override
    public View getItemView() {
        return mItemView;
    }

    private void setEncryptCallView(PhoneCallDetails phoneCallDetails) {
        // Visibility follows the encrypt status for every call; the special drawable is set only
        // when the property check passes and the call was encrypted.
        mViewHolder.getEncryptCallLogDetailHistoryAdapterViewHolder().
            updateEncryptCallViewVisibility(phoneCallDetails.getEncryptCallStatus());
        if (HapEncryptCallUtils.isCmccEncryptEnabledByProp()
            && phoneCallDetails.getEncryptCallStatus().isEncryptCall()) {
            mViewHolder.getEncryptCallLogDetailHistoryAdapterViewHolder().
                setEncryptCallViewDrawable(mContext.getDrawable(R.drawable.ic_encryption_cmcc));
        }
    }

    /**
     * Hides the duration for missed calls, for call type 7 and for any zero-duration call that is
     * not incoming; an incoming call of 0 seconds still shows its formatted duration.
     */
    private void setDurationView(PhoneCallDetails details) {
        if (details.callTypes.length > 0) {
            long duration = details.duration;
            int callType = details.callTypes[0];
            TextView durationView = mViewHolder.getDurationView();
            boolean isNoduration = duration == 0 && callType != CallLog.Calls.INCOMING_TYPE;
            boolean isMissType = CommonUtilMethods.isMissedType(callType);
            // Type 7: call accepted on another device
            boolean isAcceptOthersType = callType == 7;
            if (isMissType || isNoduration || isAcceptOthersType) {
                // INVISIBLE rather than GONE keeps the space, so the row layout does not shift;
                // the text is also cleared.
                durationView.setVisibility(View.INVISIBLE);
                durationView.setText("");
                return;
            }
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(formatDuration(duration));
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. For 3725 seconds: minutes = 62,
     * which is 60 or more, so hours = 1, minutes = 2 and seconds = 125, then seconds = 5, giving 1
     * hour, 2 minutes, 5 seconds. Values under 60 stay as seconds only.
     */
    private String formatDuration(long time) {
        long hours = 0;
        long minutes = 0;
        long seconds = time;

        if (seconds >= 60) {
            minutes = seconds / 60;

            if (minutes >= 60) {
                hours = minutes / 60;
                minutes -= hours * 60;
                seconds -= hours * 60 * 60;
            }
            seconds -= minutes * 60;
        }

        // The plural forms are chosen by the int-cast count, while the long value is what goes
        // into the text.
        String strMinute = mContext.getResources().
                getQuantityString(R.plurals.callDetailsDurationFormatHours_Minutes,
                        (int) minutes,
                        new Object[] { minutes });
        String strSecond = mContext.getResources().
                getQuantityString(R.plurals.callDetailsDurationFormatHours_Seconds,
                        (int) seconds,
                        new Object[] { seconds });

            // Arabic gets its own seconds-only and minutes-and-seconds templates; for an hour or
            // more the shared template is used in every language.
            String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
            boolean isArLanguage = "ar".equals(language);
            CharSequence timeFormat;
        // Under an hour the hour slot is an empty string, and under a minute the minute slot is
        // too, so only the parts that are not zero appear.
        if (hours < 1) {
                if (minutes < 1) {
                    if (isArLanguage) {
                        timeFormat = mContext.getString(R.string.callDetailsDurationFormat_Merge_S,
                            "", "", strSecond);
                    } else {
                        timeFormat = mContext.getString(R.string.callDetailsDurationFormat_Merge,
                            "", "", strSecond);
                    }
                } else {
                    if (isArLanguage) {
                        timeFormat = mContext.getString(R.string.callDetailsDurationFormat_Merge_M_S,
                            "", strMinute, strSecond);
                    } else {
                        timeFormat = mContext.getString(R.string.callDetailsDurationFormat_Merge,
                            "", strMinute, strSecond);
                    }
                }

        } else {
            String strHour = mContext.getResources().
                    getQuantityString(R.plurals.callDetailsDurationFormatHours_Hours,
                    (int) hours,
                    new Object[] { hours });
            timeFormat = mContext.getString(R.string.callDetailsDurationFormat_Merge,
                strHour, strMinute, strSecond);
        }
            return String.valueOf(timeFormat);
    }

    /**
     * When customization is active, lets it hide the call-type label and the duration after they
     * were filled in above.
     */
    private void setCustView(PhoneCallDetails details) {
        if (this.mCustCallLogDetailHistoryAdapter != null) {
            this.mCustCallLogDetailHistoryAdapter.hideCallTypeAndDurationView(
                    this.mViewHolder.getCallTypeTextView(), this.mViewHolder.getDurationView());
        }
    }

    /**
     * Runs only when the RCS feature properties are on; mRcsHelper must then be non-null, since it
     * is used without a check.
     */
    private void setRcsView(PhoneCallDetails details) {
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            mRcsHelper.updateViewHolderWithRcs(mViewHolder, mItemView, details);
            mRcsHelper.getViewForRcs(mViewHolder, details);
        }
    }

    /**
     * Both variants show date and time with an abbreviated month and no noon or midnight words;
     * true adds the year and false suppresses it.
     */
    private int getFormat(boolean isYear) {
        int format = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_NOON
                | DateUtils.FORMAT_NO_MIDNIGHT;
        if (isYear) {
            format |= DateUtils.FORMAT_SHOW_YEAR;
        } else {
            format |= DateUtils.FORMAT_NO_YEAR;
        }
        return format;
    }

    /**
     * Only the first call type counts. With ring-time display on and a missed type, the text names
     * rejected calls, type 304, calls answered elsewhere, or else the ring count. Otherwise only
     * type 7 shows a text, and all other rows hide the view.
     */
    private void setRingTimesView(PhoneCallDetails details) {
        if (details.callTypes.length > 0) {
            int ringTimes = details.ringTimes;
            int callType = details.callTypes[0];
            TextView ringTimesTv = mViewHolder.getRingTimesView();
            if (ringTimesTv != null){
                if (EmuiFeatureManager.isRingTimesDisplayEnabled() &&
                    CommonUtilMethods.isMissedType(callType)) {
                    if (callType == CallLog.Calls.REJECTED_TYPE) {
                        ringTimesTv.setText(mContext.getResources().getString(R.string.call_reject));
                        ringTimesTv.setVisibility(View.VISIBLE);
                    } else if (callType == 304) {
                        // Type 304: call refused on another device
                        ringTimesTv.setText(mContext.getResources().getString(
                            R.string.refuse_other_devices));
                        ringTimesTv.setVisibility(View.VISIBLE);
                    } else if (CommonUtilMethods.isAnsweredExternallyType(callType)) {
                        ringTimesTv.setText(mContext.getResources().getString(
                            R.string.answer_elsewhere));
                        ringTimesTv.setVisibility(View.VISIBLE);
                    } else {
                        // The plural is chosen by ringTimes and then formatted with Locale.ROOT,
                        // so for ringTimes 3 the number is inserted with plain ASCII digits.
                        String times = mContext.getResources().getQuantityText(
                                R.plurals.contacts_ring_times, ringTimes).toString();
                        String textViewStr=  String.format(Locale.ROOT, times, ringTimes);
                        ringTimesTv.setText(textViewStr);
                        ringTimesTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Type 7 is labelled here whether or not ring-time display is on;
                    // setDurationView hides the duration for the same type.
                    if (callType == 7) {
                        ringTimesTv
                            .setText(mContext.getResources().getString(R.string.accept_other_devices));
                        ringTimesTv.setVisibility(View.VISIBLE);
                    } else {
                        ringTimesTv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void setPictureImage(Bitmap bitmap) {
        if (this.mViewHolder.getPictureImage() != null) {
            this.mViewHolder.getPictureImage().setImageBitmap(bitmap);
        }
    }

    @Override
    public void setVoiceDuration(String voicemailDuration) {
        if (this.mViewHolder.getVoiceDuration() != null) {
            this.mViewHolder.getVoiceDuration().setText(voicemailDuration);
        }
    }

    /**
     * Must be called before addCallPlusMenu, which uses this helper without a null check.
     */
    public void setRcs(IRcsCallLogDetailFragment rcsCallLogDetailFragment) {
        this.mRcsDetailHelper = rcsCallLogDetailFragment;
    }

    /**
     * Does nothing when the holder or its divider is missing.
     */
    public void setDividerEnable(boolean enable) {
        if (this.mViewHolder != null) {
            if (this.mViewHolder.getDivider() != null) {
                this.mViewHolder.getDivider().setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Public and checked for null on its own, as well as being called from initViews. A Meetime
     * yellow-page log shows its feature string; a HiCall log whose number is not a VoIP number
     * shows a device description. In both cases the number view is made visible.
     */
    public void setHiCallView(PhoneCallDetails details) {
        if (details == null || mContext == null) {
            HwLog.w("CallLogDetailItemView", false, "setHiCallView param is invalid");
            return;
        }
        // The Meetime check is tested first, so a log that matches both shows the feature string.
        if (EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(mContext) &&
            YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(details.callsTypeFeatures,
            String.valueOf(details.formattedNumber))) {
            mViewHolder.getCallNumber().setVisibility(View.VISIBLE);
            String meetimeStr = CaasUtils.getStringbyFeature(mContext, details.getCallsTypeFeatures());
            mViewHolder.getCallNumber().setText(meetimeStr);
        } else if (EmuiFeatureManager.isSupportHiCall() && CaasUtils
            .isHiCallbyFeature(details.callsTypeFeatures)
            && !CaasUtils.isVoipNumber(String.valueOf(details.formattedNumber))) {
            mViewHolder.getCallNumber().setVisibility(View.VISIBLE);
            String hicallDeviceType;
            int deviceType = CaasUtils.getDeviceTypeByFeature(details.getCallsTypeFeatures());
            // These device types show the feature string instead of the device type string
            if (deviceType == 2 || deviceType == 12 || deviceType == 9) {
                // The feature string is the same text the Meetime branch shows; all other device
                // types get the device-type string.
                hicallDeviceType = CaasUtils.getStringbyFeature(mContext, details.getCallsTypeFeatures());
            } else {
                hicallDeviceType = CaasUtils.getDeviceTypeStringByFeature(mContext, details.getCallsTypeFeatures());
            }
            mViewHolder.getCallNumber().setText(hicallDeviceType);
        }
    }

    /**
     * The customization may set the HD call icon for the second call log from these details;
     * without customization the icon is not touched.
     */
    private void setCustVowifiIcon(PhoneCallDetails details) {
        if (this.mCustCallLogDetailHistoryAdapter != null) {
            this.mCustCallLogDetailHistoryAdapter.setVowifiIconForSecondCallLog(
                    this.mContext, this.mViewHolder.getHdCallIconImage(), details);
        }
    }
}
