/*
 * Displays one contact's detail entries in a ListView and hands nearly all behavior to a
 * ContactDetailPresenter, while implementing IContactDetailView so the presenter can push back an
 * adapter, layout changes, header tips and picker dialogs. onCreate must run first: it takes the
 * ShareState and scroller from a parent ContactInfoFragment, builds the presenter with that state
 * and restores saved flags. onActivityCreated then finds the list and the "more" row, wires their
 * clicks to the presenter and gives it the list. Picker dialogs for VoIP calls and SMS track their
 * visibility in flags saved across recreation. On Wi-Fi-only virtual modem devices, a broadcast
 * receiver lives from onCreate to onDestroy.
 */
package com.android.contacts.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.contacts.ContactSaveService;
import com.android.contacts.ContactsUtils;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.fragment.HwBaseFragment;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.util.BackgroundViewCacher;
import com.android.contacts.hap.utils.ReflectionUtil;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.hap.widget.MultiShrinkScroller;
import com.android.contacts.model.Contact;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.manager.WifionlyVirtualModemManager;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.cspcommon.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactDetailFragment extends HwBaseFragment implements
IRcsContactDetailFragmentCallBack, IContactDetailView {
    private static final String TAG = ContactDetailFragment.class.getSimpleName();
    /**
     * Set only through setAdapter, and only while the list exists, so the capability receiver can
     * reapply the same adapter later.
     */
    private ContactDetailAdapter mAdapter;
    private BroadcastReceiver mContactDetailWifiOnlyCapabilityChangeReceiver;
    private DialerManager mDialer;
    /**
     * Dialog listing several numbers for a VoIP call; kept so onStop and onDestroy can dismiss it.
     */
    private AlertDialog mIpDialog;
    /**
     * True from just before the VoIP picker is shown until it is dismissed or an item is picked;
     * saved under "ip_dialog".
     */
    private boolean mIsIpDialogVisible;
    /**
     * Same role as the VoIP flag, for the SMS picker; saved under "sms_dialog".
     */
    private boolean mIsSmsDialogVisible;
    private Parcelable mListState;
    private ListView mListView;
    private AlertDialog mMessageDialog;
    private LinearLayout mMoreLayout;
    private MultiShrinkScroller mScroller;
    /**
     * Obtained only when the parent fragment is a ContactInfoFragment; it is also handed to the
     * presenter, and updateListLayout reads getShowAllEntries from it.
     */
    private ShareState mState;
    private IContactDetailPresenter mContactDetailPresenter = null;
    /**
     * Kept from onCreateView because the layout itself comes from a cache; this inflater is used
     * later for the tips header.
     */
    private LayoutInflater mDetailViewInflater = null;
    /**
     * Non-null exactly while the tips header is attached to the list, which keeps
     * addMeetimeTipsView from adding a second copy.
     */
    private View mMeetimeTipsView = null;
    /**
     * Set by callers through isPrivateDevice; one of the conditions for showing the tips header.
     */
    private boolean mIsPrivateDevice = false;
    /**
     * Set by callers through isFromCreateNewContact; another condition for showing the tips
     * header.
     */
    private boolean mIsFromCreateNewContact = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The parent state is read before the presenter is built, because the presenter receives
        // mState in its constructor.
        Fragment fragment = getParentFragment();
        if (fragment instanceof ContactInfoFragment) {
            mState = ((IContactInfoView) fragment).getShareState();
            mScroller = ((IContactInfoView) fragment).getScroller();
        }
        super.onCreate(savedInstanceState);
        mContactDetailPresenter = new ContactDetailPresenter(this, mState);
        // Saved flags are restored before the presenter's own onCreate, so they are in place for
        // anything the presenter calls back into.
        getValueFromSaveState(savedInstanceState);
        mContactDetailPresenter.onCreate(savedInstanceState, null);

        mDialer = DialerManager.getDialer();
        // The receiver exists only on Wi-Fi-only virtual modem builds; onDestroy unregisters it
        // under the same flag.
        if (WifionlyVirtualModemManager.IS_WIFIONLY_VIRTUAL_MODEM) {
            mContactDetailWifiOnlyCapabilityChangeReceiver = new ContactDetailWifiOnlyCapabilityChangeReceiver();
            IntentFilter boosterdFilter = new IntentFilter("com.huawei.boosterd.capabilityChanged");
            Activity activity = getActivity();
            if (activity != null) {
                // The permission argument means only broadcasters holding that permission reach
                // this receiver.
                activity.registerReceiver(mContactDetailWifiOnlyCapabilityChangeReceiver, boosterdFilter,
                        "com.huawei.systemserver.permission.dynamic.load.app", null);
            }
        }

    }

    private void getValueFromSaveState(Bundle savedState) {
        // On first creation there is no bundle, so the list state stays null and both dialog flags
        // stay false.
        if (savedState != null) {
            mListState = SafetyBundleHelper.getSafeParcelable(savedState, "list_state");
            mIsIpDialogVisible = SafetyBundleHelper.getSafeBoolean(savedState, "ip_dialog");
            mIsSmsDialogVisible = SafetyBundleHelper.getSafeBoolean(savedState, "sms_dialog");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list may not exist yet if the view was never created, so its scroll state is saved
        // only when it does.
        if (mListView != null) {
            outState.putParcelable("list_state", mListView.onSaveInstanceState());
        }
        outState.putBoolean("ip_dialog", mIsIpDialogVisible);
        outState.putBoolean("sms_dialog", mIsSmsDialogVisible);
        // The presenter saves its own state into the same bundle after the fragment's keys.
        mContactDetailPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // The presenter pauses before the fragment, and scroll-to-top on the list is turned off
        // until onResume turns it back on.
        mContactDetailPresenter.onPause();
        super.onPause();
        ReflectionUtil.setListViewScrollTopEnabled(mListView, false);
    }

    @Override
    public void onResume() {
        mContactDetailPresenter.onResume();
        // Assumes onActivityCreated has already run setListProperty, which assigns mListView; rows
        // are redrawn so data changed while paused shows up.
        mListView.invalidateViews();
        ReflectionUtil.setListViewScrollTopEnabled(mListView, true);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The fragment layout is taken ready-made from BackgroundViewCacher instead of being
        // inflated here, so the container argument is not used.
        BackgroundViewCacher cacher = BackgroundViewCacher.getInstance(getContext());
        mDetailViewInflater = inflater;
        View view = cacher.getViewFromCache(R.layout.contact_detail_fragment);
        return view;
    }

    @Override
    public void removeMeetimeTipsView() {
        // Clearing the reference after removal lets a later addMeetimeTipsView attach the header
        // again; onDestroy also calls this.
        if (mListView != null && mMeetimeTipsView != null) {
            mListView.removeHeaderView(mMeetimeTipsView);
            mMeetimeTipsView = null;
        }
    }

    @Override
    public void setMeetimeTipsMarked(int markedFlag) {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.setMeetimeTipsMarked(markedFlag);
        }
    }

    @Override
    public void isFromCreateNewContact(boolean isFromCreateNewContact) {
        this.mIsFromCreateNewContact = isFromCreateNewContact;
    }

    @Override
    public void addMeetimeTipsView() {
        // Goes on only when the list exists and no header is attached yet, so repeated calls never
        // stack headers.
        if (!(mListView == null || mMeetimeTipsView != null)) {
            boolean isMeetimeTipsShow = this.mContactDetailPresenter.isMeetimeTipsShow();
            // All five conditions must hold: the MeeTime app is installed, the feature is
            // supported, the device is private, the presenter says the tip should show and the
            // screen was opened after creating a new contact.
            if (HiCallUtils.Companion.isMeeTimeAppInstalled()
                    && EmuiFeatureManager.isSupportMeetimeDetailTipsFeature(getContext())
                    && this.mIsPrivateDevice && isMeetimeTipsShow && this.mIsFromCreateNewContact) {
                this.mMeetimeTipsView = this.mDetailViewInflater.inflate(R.layout.detail_hicall_opened_tips,
                        this.mListView, false);
                this.mMeetimeTipsView.setOnClickListener(this.mContactDetailPresenter.getMeetimeTipsClickListener());
                this.mListView.addHeaderView(this.mMeetimeTipsView);
                // Reports the tip as marked with flag 1 through the presenter once the header is
                // attached.
                setMeetimeTipsMarked(1);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches and drags landing on the root view are passed to the list, so the whole fragment
        // area scrolls the list.
        getView().setOnTouchListener(mForwardTouchToListView);
        getView().setOnDragListener(mForwardDragToListView);
        // Must come before initDetailView, because setListProperty is what assigns mListView.
        setListProperty();
        setMoreOnClick();
        mContactDetailPresenter.onActivityCreated(savedInstanceState, null);
        mContactDetailPresenter.initDetailView(mListView);
    }

        private View.OnTouchListener mForwardTouchToListView = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only when a list exists, so the root view consumes the touch after
                // forwarding it; with no list, the event goes unhandled.
                boolean handled = false;

                if (mListView != null) {
                    mListView.dispatchTouchEvent(event);
                    handled = true;
                }

                return handled;
            }
        };

        private View.OnDragListener mForwardDragToListView = new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Same forwarding rule as the touch listener, applied to drag events.
                boolean handled = false;

                if (mListView != null) {
                    mListView.dispatchDragEvent(event);
                    handled = true;
                }

                return handled;
            }
        };

    @Override
    public void setIsScrollStopStatus(boolean isScrollStopStatus){
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.setIsScrollStopStatus(isScrollStopStatus);
        }
    }

    @Override
    public void isPrivateDevice(boolean isPrivateDev) {
        this.mIsPrivateDevice = isPrivateDev;
    }

    private void setMoreOnClick(){
        // The "more" row is optional in the layout; if present, its clicks go to the presenter and
        // it gets the state-list icon.
        mMoreLayout = (LinearLayout) getView().findViewById(R.id.more_layout);
        if (mMoreLayout != null) {
            mMoreLayout.setOnClickListener(mContactDetailPresenter.getMoreClickListener());
            ViewUtil.setStateListIcon(getContext(), mMoreLayout, false);
        }
    }

    private void setListProperty() {
        mListView = (ListView) getView().findViewById(R.id.detail_list);
        // Row clicks go to the presenter; items can take focus so focusable children inside a row
        // stay reachable, and over-scroll glow is turned off.
        mListView.setOnItemClickListener(mContactDetailPresenter.getDetailItemClickListener());
        mListView.setItemsCanFocus(true);
        mListView.setFastScrollEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Sums the heights of all rows by measuring each one off-screen: each view is built fresh from
     * the adapter (no convert view) and measured at an exact width with unspecified height. For
     * example, a 1080 px list with 24 px safe padding measures rows at exactly 1032 px; rows of
     * 150, 150 and 200 px give 500. A null or empty adapter gives 0.
     */
    private int getDetailListHeight() {
        int totalListHeight = 0;
        ListAdapter detailAdapter = mListView.getAdapter();
        if (detailAdapter == null) {
            return totalListHeight;
        }
        // Measure each item at the list width minus the horizontal safe padding on both sides.
        int wholeWidth = mListView.getMeasuredWidth();
        int width = View.MeasureSpec.makeMeasureSpec(wholeWidth
                - BaseWindow.Companion.getHorizontalSafePadding(getContext()) * 2, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int viewCountForItits = detailAdapter.getCount();
        for (int i = 0; i < viewCountForItits; i++) {
            View childView = detailAdapter.getView(i, null, mListView);
            if (childView != null) {
                childView.measure(width, height);
                int childHeight = childView.getMeasuredHeight();
                totalListHeight = totalListHeight + childHeight;
            }
        }
        return totalListHeight;
    }

    private void updateMoreLayout(boolean isNeedShowMore) {
        if (mMoreLayout != null) {
            // GONE rather than INVISIBLE, so the hidden row takes no space below the list.
            mMoreLayout.setVisibility(isNeedShowMore ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateDetailViewLayout(boolean isNeedBottomMargin, boolean isNeedUpdateHeight,
            boolean isNeedShowMore) {
        // The list is resized first, then the "more" row is shown or hidden.
        updateListLayout(isNeedBottomMargin, isNeedUpdateHeight);
        updateMoreLayout(isNeedShowMore);
    }

    public void updateListLayout(boolean isNeedBottomMargin, boolean isNeedUpdateHeight) {
        // Does nothing when the list is missing or the fragment is detached, because resources and
        // layout params would not be usable.
        if (!(mListView == null || !isAdded() || getActivity() == null)) {
            boolean isPortrait = true;
            if (getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = false;
            }
            ViewGroup.LayoutParams param = mListView.getLayoutParams();
            // Only MarginLayoutParams carry the bottom margin changed here; any other type leaves
            // the list as it is.
            if (param instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margParam = (ViewGroup.MarginLayoutParams) param;
                if (isNeedUpdateHeight) {
                    // Height is replaced by the measured total of all rows only when the caller
                    // asks; otherwise the layout's own height stays.
                    margParam.height = getDetailListHeight();
                }

                // The footer-height margin is used only in portrait, when the caller asks for it
                // and ShareState shows all entries; in every other case it is reset to 0 so an
                // earlier margin does not linger.
                if (isPortrait && isNeedBottomMargin && mState.getShowAllEntries()) {
                    margParam.bottomMargin = getResources().getDimensionPixelOffset(
                            R.dimen.button_footer_height);
                } else {
                    margParam.bottomMargin = 0;
                }
                // Setting the params again makes the list lay itself out with the new height and
                // margin.
                mListView.setLayoutParams(margParam);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        mContactDetailPresenter.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Allow detail entries to Handle menu selection, and prevent other views from reacting
        // to same
        // selection.
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        // Context menus from views that are not adapter-backed are left to others by returning
        // false.
        if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo adapterMenuInfo;
        try {
            adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            HwLog.e(TAG, "bad menuInfo", e);
            return false;
        }
        int itemId = item.getItemId();
        switch (itemId) {
            // Each handled id is passed to the presenter or ContactSaveService with the
            // long-pressed row; any other id falls through to the superclass.
            case 1003:
                mContactDetailPresenter.editBeforeCall(adapterMenuInfo);
                return true;
            case 1004:
                mContactDetailPresenter.editorHiCallSharedDeviceNote(adapterMenuInfo);
                return true;
            case 1000:
                mContactDetailPresenter.copyToClipboard(adapterMenuInfo.position);
                return true;
            case 1001: {
                Context context = getContext();
                // The list item id at the pressed position is passed as the data id, and the
                // change runs as queued background work in ContactSaveService.
                final Intent intent = ContactSaveService.createClearPrimaryIntent(context,
                        mListView.getItemIdAtPosition(adapterMenuInfo.position));
                ContactSaveService.enqueueWork(context, intent);
                return true;
            }
            case 1002: {
                Context context = getContext();
                // Same data-id lookup as the case above, here used to build a set-super-primary
                // request with false as its last argument.
                final long dataId = mListView.getItemIdAtPosition(adapterMenuInfo.position);
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, false, "onContextItemSelected dataId: %s", dataId);
                }
                final Intent intent = ContactSaveService.createSetSuperPrimaryIntent(context,
                        dataId, false);
                ContactSaveService.enqueueWork(context, intent);
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContactDetailPresenter.onDestroy();
        // Dialogs still showing are dismissed so they do not outlive the fragment's window.
        if (mIpDialog != null && mIpDialog.isShowing()) {
            mIpDialog.dismiss();
        }
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
        removeMeetimeTipsView();
        if (WifionlyVirtualModemManager.IS_WIFIONLY_VIRTUAL_MODEM) {
            Activity activity = getActivity();
            // Unregisters under the same build flag as the registration in onCreate, and only if
            // the receiver was created.
            if (mContactDetailWifiOnlyCapabilityChangeReceiver != null && activity != null) {
                activity.unregisterReceiver(mContactDetailWifiOnlyCapabilityChangeReceiver);
            }
        }
    }

    @Override
    public void onStart() {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Both pickers are closed when the fragment stops; closeDialog can throw
        // IllegalArgumentException, which is logged so the presenter's onStop still runs.
        if (mIpDialog != null && mIpDialog.isShowing()) {
            mIpDialog.dismiss();
        }
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
        try {
            mDialer.closeDialog();
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "ContactDetailFragment stop error.");
        }
        mContactDetailPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Any result other than RESULT_OK is only logged; the presenter never sees it.
        if (aResultCode != Activity.RESULT_OK) {
            HwLog.e(TAG, "onActivityResult result not ok for aResultCode:" + aResultCode);
        } else {
            switch(aRequestCode){
                // Request 1000 is forwarded to the presenter and also reported to MainUsageReport
                // as event 4048; request 1004 is only forwarded.
                case 1000:
                    mContactDetailPresenter.processActivityResult(aRequestCode, aResultCode, aData);
                    MainUsageReport.report(4048);
                    break;
                case 1004: {
                    mContactDetailPresenter.processActivityResult(aRequestCode, aResultCode, aData);
                    break;
                }
                default:
                    /* do nothing if aRequestCode doesn't match those above */
                    break;
            }
        }
    }

    @Override
    public void setAdapter(ContactDetailAdapter adapter) {
        // The adapter is neither stored nor attached when the list does not exist yet.
        if (mListView != null) {
            mAdapter = adapter;
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void registerContextMenu(ActionsViewContainer actionsViewContainer) {
        registerForContextMenu(actionsViewContainer);
    }

    @Override
    public IRcsContactDetailFragmentCallBack getRcsListener() {
        // The fragment is itself the RCS callback.
        return this;
    }

    @Override
    public void setSmsDialogVisibleStatus(boolean isVisible) {
        mIsSmsDialogVisible = isVisible;
    }

    @Override
    public void showEspaceDialog(ArrayList<ContactDetailEntry.DetailViewEntry> forEntities, Contact contactData,
            boolean isNeedShowDialog) {
        // Nothing happens without at least one entry and a contact.
        if (forEntities == null || forEntities.isEmpty() || contactData == null) {
            return;
        }
        // Proceeds when the caller forces it, or when the flag is set and an earlier dialog exists
        // but is not showing.
        if (isEspaceDialogshow() || isNeedShowDialog) {
            final ArrayList<ContactDetailEntry.DetailViewEntry> phoneEntries = forEntities;
            final Context dialogViewContext = getContext();
            ContactDetailUtils.UserAdapter adapter = new ContactDetailUtils.UserAdapter(phoneEntries,
                    dialogViewContext);
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            // With exactly one number there is no dialog: the number, passed through
            // removeDashesAndBlanks, is dialed at once as a VoIP call under the contact's display
            // name.
            if (adapter.getCount() == 1) {
                String number = ContactsUtils.removeDashesAndBlanks(
                        phoneEntries.get(0).data);
                mDialer.dialVoIpCall(dialogViewContext, number, contactData.getDisplayName());
            } else {
                DialogInterface.OnClickListener clickListener = (dialog, which) -> {
                    dialog.dismiss();
                    mIsIpDialogVisible = false;
                    // Guards against a clicked index beyond the captured entry list before dialing
                    // the chosen number.
                    if (phoneEntries.size() > which) {
                        String phoneNumber = ContactsUtils.removeDashesAndBlanks(
                                phoneEntries.get(which).data);
                        if (contactData != null) {
                            mDialer.dialVoIpCall(dialogViewContext, phoneNumber,
                                    contactData.getDisplayName());
                        }
                    }
                };
                builder.setTitle(mDialer.getTitle());
                builder.setAdapter(adapter, clickListener);
                builder.setNegativeButton(android.R.string.cancel, null);
                // The flag is raised before show and cleared by the dismiss listener, so it
                // matches what onSaveInstanceState writes.
                mIsIpDialogVisible = true;
                mIpDialog = builder.create();
                mIpDialog.setOnDismissListener(dialog -> mIsIpDialogVisible = false);
                mIpDialog.show();
                // Dividers and over-scroll header and footer are cleared on the dialog's list
                // after it is shown.
                mIpDialog.getListView().setDivider(null);
                mIpDialog.getListView().setOverscrollFooter(new ColorDrawable(0));
                mIpDialog.getListView().setOverscrollHeader(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void showMessageDialog(ArrayList<ContactDetailEntry.DetailViewEntry> forEntities) {
        // Returns unless there is at least one entry and isMessageDialogshow holds, meaning the
        // flag is set and an earlier dialog exists but is hidden.
        if (forEntities == null || forEntities.isEmpty() || !isMessageDialogshow()) {
            return;
        }

        final ArrayList<ContactDetailEntry.DetailViewEntry> ipCallEntries = forEntities;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.select_dialog_item);
        int primaryCounter = -1;
        int entryLength = ipCallEntries.size();
        final HashMap<Integer, String> numbersDetails = new HashMap<Integer, String>();

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Fills the adapter and an index-to-number map in entry order; primaryCounter ends on the
        // last primary entry, or stays -1 if none is primary.
        for (int i = 0; i < entryLength; i++) {
            adapter.insert(ipCallEntries.get(i).data, i);
            if (ipCallEntries.get(i).isPrimary) {
                primaryCounter = i;
            }
            numbersDetails.put(i, ipCallEntries.get(i).data);
        }
        // One number gets an SMS compose intent directly, with no dialog; a null number only logs
        // a warning and returns.
        if (adapter.getCount() == 1) {
            if (numbersDetails.get(0) == null) {
                HwLog.w(TAG, false, "showMessageDialog, null number 1, return.");
                return;
            }
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto",
                    numbersDetails.get(0), null));
            HelpUtils.addIntentSafePrintFlag(smsIntent);
            ActivityStartHelper.startActivityWithToast(getContext(), smsIntent);
        } else {
            // With several numbers, a primary one is messaged directly; for three entries with
            // index 1 primary, the SMS goes to entry 1. Only when no entry is primary does the
            // picker appear.
            if (primaryCounter >= 0) {
                if (numbersDetails.get(primaryCounter) == null) {
                    HwLog.w(TAG, false, "showMessageDialog, null number 2, return.");
                    return;
                }
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto",
                        numbersDetails.get(primaryCounter), null));
                HelpUtils.addIntentSafePrintFlag(smsIntent);
                ActivityStartHelper.startActivityWithToast(getContext(), smsIntent);
            } else {
                DialogInterface.OnClickListener clickListener = (dialog, which) -> {
                    dialog.dismiss();
                    mIsSmsDialogVisible = false;
                    // The clicked index is looked up in the map; a null number only logs a
                    // warning.
                    if (numbersDetails.get(which) == null) {
                        HwLog.w(TAG, false, "showMessageDialog, null number 3, return.");
                    } else {
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto",
                                numbersDetails.get(which), null));
                        HelpUtils.addIntentSafePrintFlag(smsIntent);
                        ActivityStartHelper.startActivityWithToast(getContext(), smsIntent);
                    }
                };
                setMessageDialog(builder, adapter, primaryCounter, clickListener);
            }
        }
    }

    /**
     * The caller reaches here only when no entry is primary, so primaryCounter is -1 and no item
     * is preselected in the single-choice list.
     */
    private void setMessageDialog(AlertDialog.Builder builder, ArrayAdapter<String> adapter, int primaryCounter,
            DialogInterface.OnClickListener clickListener) {
        Activity activity = getActivity();
        // Without an activity there is no title string to load and no window to show the dialog
        // in, so it returns early.
        if (activity == null) {
            HwLog.w(TAG, false, "setMessageDialog, invalid activity.");
            return;
        }
        builder.setTitle(activity.getString(R.string.contact_menu_send_message));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setSingleChoiceItems(adapter, primaryCounter, clickListener);
        // As with the VoIP picker, the flag goes up before show and the dismiss listener lowers
        // it.
        mIsSmsDialogVisible = true;
        mMessageDialog = builder.create();
        mMessageDialog.setOnDismissListener(dialog -> mIsSmsDialogVisible = false);
        mMessageDialog.show();
        mMessageDialog.getListView().setDivider(getActivity().getDrawable(R.drawable.list_divider));
        mMessageDialog.getListView().setOverscrollFooter(new ColorDrawable(0));
        mMessageDialog.getListView().setOverscrollHeader(new ColorDrawable(0));
    }

    private boolean isEspaceDialogshow() {
        // True only when the VoIP picker was marked visible, still exists and is not on screen.
        return mIsIpDialogVisible && mIpDialog != null && !mIpDialog.isShowing();
    }

    private boolean isMessageDialogshow() {
        // The SMS counterpart of isEspaceDialogshow, with the same three conditions.
        return mIsSmsDialogVisible && mMessageDialog != null && !mMessageDialog.isShowing();
    }

    @Override
    public void invalidateViews() {
        if (mListView != null) {
            mListView.invalidateViews();
        }
    }

    @Override
    public boolean isViewStateValid() {
        // Lets the presenter check, through the view interface, whether the fragment can still be
        // updated.
        return isFragmentValid();
    }

    /**
     * Inner class, so it reaches the fragment's list and stored adapter when a capability
     * broadcast arrives.
     */
    private class ContactDetailWifiOnlyCapabilityChangeReceiver extends BroadcastReceiver {
        private static final String TAG = "ContactDetailWifiOnlyCapabilityChangeReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null context or intent is logged and ignored.
            if (context == null || intent == null) {
                HwLog.i(TAG, "no context or intent");
                return;
            }
            String action = intent.getAction();
            if ("com.huawei.boosterd.capabilityChanged".equals(action)) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d(TAG,
                            "Capability change action received in ContactDetailWifiOnlyCapabilityChangeReceiver");
                }
                // After the new capability is recorded, setting the stored adapter again makes the
                // list rebuild every row with the updated capability.
                EmuiFeatureManager.setWifiOnlyCapabilityChanged(context, intent);
                if (mListView != null) {
                    mListView.setAdapter(mAdapter);
                }
            } else {
                HwLog.w(TAG, false, "ACTION is do nothing");
            }
        }
    }
}
