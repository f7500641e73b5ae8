/*
 * Turns the detail rows held in mAllEntries into views for a ListView. getView picks the layout by
 * the row's class. Data rows go through getDetailEntryView, which inflates a layout, fills a
 * ContactDetailEntryCache.DetailViewCache and hands it to bindKindTitle and bindActions. Taps,
 * long presses and the buttons' listeners all come from the presenter. An optional RCS feature,
 * loaded in setRcsDetailFragment, decides the RCS call button. Capability updates reach it through
 * updateCapMap, which redraws the list afterwards. onDestroy empties the rows and drops the
 * feature.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.detail.HiCallContactDetailAdapterHelper;
import com.android.contacts.hap.util.ContactStaticCache;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;

/**
 * Draws the rows of the contact detail list: a row per number, address, e-mail, ... with the kind's
 * title on the first row of each kind, the call, message and video buttons of a number, the titles
 * of the accounts' sections and the row that adds a connection.
 */
public class ContactDetailAdapter extends BaseAdapter implements IContactDetailAdapter, IRcsContactDetailAdapterCallBack {
    private final FragmentActivity mActivity;
    private final IContactDetailPresenter mPresenter;
    private final LayoutInflater mInflater;
    private final HwCustContactDetailAdapter mHwCust;
    /**
     * The adapter's own copy of the rows. It is replaced as a whole by setAllEntries and emptied
     * by onDestroy.
     */
    private ArrayList<ContactDetailEntry.ViewEntry> mAllEntries = new ArrayList<>();
    /**
     * Null until setRcsDetailFragment finds the feature, and null again after onDestroy. Every use
     * checks for null first.
     */
    private IRcsContactDetailAdapter mRcsAdapter;
    /**
     * Together with the entry's private-device flag, this decides whether a "hicall" row gets the
     * shared-device listeners.
     */
    private boolean mIsHasHiCallShareDevice;

    public ContactDetailAdapter(FragmentActivity activity, IContactDetailPresenter presenter) {
        mActivity = activity;
        mPresenter = presenter;
        mInflater = LayoutInflater.from(activity);
        Object cust = HwCustUtilsF.createObj(HwCustContactDetailAdapter.class);
        // HwCustUtilsF may return nothing or an object of another type. In both cases mHwCust
        // stays null, and onStop checks for that.
        mHwCust = cust instanceof HwCustContactDetailAdapter ? (HwCustContactDetailAdapter) cust : null;
    }

    @Override
    public void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> entries) {
        // The rows are copied, so later changes to the caller's list don't reach the adapter. A
        // null list gives no rows. This method does not call notifyDataSetChanged.
        mAllEntries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
    }

    public void setIsHasHiCallShareDevice(boolean isHasHiCallShareDevice) {
        mIsHasHiCallShareDevice = isHasHiCallShareDevice;
    }

    @Override
    public void setIsScrollStopStatus(boolean isScrollStop) {
        // Only the stop of a scroll redraws the list; a false value is ignored.
        if (isScrollStop) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void setRcsDetailFragment(IRcsContactDetailFragment rcsContactDetailFragment,
            IRcsContactDetailFragmentCallBack fragmentCallBack, IRcsContactDetailPresenterCallBack presenterCallBack,
            IRcsContactDetailAdapterCallBack adapterCallBack, IRcsContactDetailModelCallBack modelCallBack) {
        // The feature is looked up by name. When it is absent or of another type, mRcsAdapter
        // stays null and every RCS step is skipped.
        IFeature feature = AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                IRcsContactDetailAdapter.class.getCanonicalName());
        mRcsAdapter = feature instanceof IRcsContactDetailAdapter ? (IRcsContactDetailAdapter) feature : null;
        if (mRcsAdapter != null) {
            // The feature is initialised with the activity before it gets the fragment's helpers
            // and callbacks.
            mRcsAdapter.initForCustomizations(mActivity);
            mRcsAdapter.setRcsContactDetailFragmentHelper(rcsContactDetailFragment, fragmentCallBack,
                    presenterCallBack, adapterCallBack, modelCallBack);
        }
    }

    /**
     * The RCS service answered for one of the contact's numbers: the rows' RCS buttons follow it.
     */
    @Override
    public void updateCapMap(String number, boolean isCapable, boolean isFtSupported, String answeredNumber) {
        if (mRcsAdapter != null) {
            mRcsAdapter.updateCapMap(number, isCapable, isFtSupported, answeredNumber);
            // The redraw happens only when the feature is loaded, since without it no row shows
            // RCS buttons.
            notifyDataSetChanged();
        }
    }

    @Override
    public IRcsContactDetailAdapterCallBack getRcsListener() {
        // The adapter itself receives the RCS callbacks.
        return this;
    }

    @Override
    public int getCount() {
        return mAllEntries.size();
    }

    @Override
    public ContactDetailEntry.ViewEntry getItem(int position) {
        // A position out of range gives null instead of an exception. The methods below treat null
        // as an empty data row.
        return position >= 0 && position < mAllEntries.size() ? mAllEntries.get(position) : null;
    }

    /**
     * The data id of the row, which the default-number menu writes to.
     */
    @Override
    public long getItemId(int position) {
        ContactDetailEntry.ViewEntry entry = getItem(position);
        // -1 for a position out of range. Otherwise it is the entry's id, which is also -1 for
        // rows not built from a data item.
        return entry == null ? -1 : entry.id;
    }

    @Override
    public int getViewTypeCount() {
        return ContactDetailEntry.VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ContactDetailEntry.ViewEntry entry = getItem(position);
        // A position out of range reports the data-row type, which stays within 0 to
        // VIEW_TYPE_COUNT - 1.
        return entry == null ? ContactDetailEntry.VIEW_TYPE_DETAIL_ENTRY : entry.getViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        ContactDetailEntry.ViewEntry entry = getItem(position);
        return entry != null && entry.isEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactDetailEntry.ViewEntry entry = getItem(position);
        if (entry instanceof ContactDetailEntry.NetworkTitleViewEntry) {
            // A recycled view is reused here. The ListView hands back only views of the same view
            // type, so it already has this layout.
            View view = convertView != null ? convertView
                    : mInflater.inflate(R.layout.contact_detail_network_title_entry_view, parent, false);
            ContactDetailEntryCache.NetworkTitleViewCache cache =
                    new ContactDetailEntryCache.NetworkTitleViewCache(view);
            cache.name.setText(((ContactDetailEntry.NetworkTitleViewEntry) entry).label);
            return view;
        }
        if (entry instanceof ContactDetailEntry.AddConnectionViewEntry) {
            View view = convertView != null ? convertView
                    : mInflater.inflate(R.layout.contact_detail_add_connection_entry_view, parent, false);
            ContactDetailEntryCache.AddConnectionViewCache cache =
                    new ContactDetailEntryCache.AddConnectionViewCache(view);
            cache.name.setText(R.string.add_connection_button);
            return view;
        }
        // Every entry that is not a title or add-connection row is drawn as a data row.
        return getDetailEntryView(position, (ContactDetailEntry.DetailViewEntry) entry, parent);
    }

    /**
     * Rows of different kinds take different layouts (a number, a MeeTime device, the others), so
     * each row is built from its own layout.
     */
    private View getDetailEntryView(int position, ContactDetailEntry.DetailViewEntry entry, ViewGroup parent) {
        // The mimetype string is mapped to an int id. The row counts as a number only for id 1
        // with no customMimetype, and as a device row for id 27.
        final int mimeType = ContactStaticCache.getMimeTypeIntFromMap(entry.mimetype);
        final boolean isPhone = mimeType == 1 && entry.customMimetype == null;
        final boolean isHiCall = mimeType == 27;
        // getView passes no convertView here, so each data row is inflated anew on every draw.
        View view = mInflater.inflate(isPhone ? R.layout.detail_item_phone
                : isHiCall ? R.layout.detail_item_hicall : R.layout.detail_item_default, parent, false);
        // The cache gets the presenter's click listeners 0, 1 and 2, the customization object and
        // the VT/LTE status. bindActions later wires some of the same listeners onto its views.
        ContactDetailEntryCache.DetailViewCache cache = new ContactDetailEntryCache.DetailViewCache(mActivity, view,
                false, mimeType, entry, mPresenter.getDetailActionClickListener(0),
                mPresenter.getDetailActionClickListener(1), mPresenter.getDetailActionClickListener(2), mHwCust,
                mPresenter.getVtLteStatus());
        bindKindTitle(view, entry);
        cache.data.setText(entry.data);
        // A row never shows fewer than one line. For example, maxLines 0 gives 1.
        cache.data.setMaxLines(Math.max(entry.maxLines, 1));
        if (cache.type != null) {
            // With no type label the type view is hidden, so it takes no room.
            if (TextUtils.isEmpty(entry.typeString)) {
                cache.type.setVisibility(View.GONE);
            } else {
                cache.type.setText(entry.typeString);
                cache.type.setVisibility(View.VISIBLE);
            }
        }
        if (cache.dataRecentText != null) {
            cache.dataRecentText.setVisibility(entry.isRecentPhone ? View.VISIBLE : View.GONE);
        }
        if (cache.dataRecentThirdLine != null) {
            // The location line is hidden when there is no location text.
            cache.dataRecentThirdLine.setText(entry.location);
            cache.dataRecentThirdLine.setVisibility(TextUtils.isEmpty(entry.location) ? View.GONE : View.VISIBLE);
        }
        // This runs after the type binding above, so a default row always shows the default label,
        // even where the type view was just hidden. A null typeString is formatted as "".
        if (entry.isPrimary && cache.type != null) {
            cache.type.setText(mActivity.getString(R.string.contact_detail_default_label,
                    entry.typeString == null ? "" : entry.typeString));
            cache.type.setVisibility(View.VISIBLE);
        }
        // Actions are bound after the text, once the cache's views exist.
        bindActions(position, entry, cache, isPhone);
        // It runs after bindActions, so what it sets on the row's buttons is not replaced by
        // bindActions.
        if (isHiCall && mIsHasHiCallShareDevice && !entry.getIsPrivateDevice()) {
            HiCallContactDetailAdapterHelper.setCustomPhoneActionListenerForHiCallSharedDevice(mActivity, cache,
                    entry);
        }
        return view;
    }

    private void bindKindTitle(View view, ContactDetailEntry.DetailViewEntry entry) {
        TextView kindView = view.findViewById(R.id.kind);
        if (kindView == null) {
            return;
        }
        // The kind's title shows only on the row flagged isFristEntry, and only when the kind has
        // text. The text is set either way, so a reused view never keeps an old title.
        boolean isShowTitle = entry.isFristEntry && !TextUtils.isEmpty(entry.kind);
        kindView.setText(entry.kind);
        kindView.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on the row does the entry's action; a number's row also calls, messages and video
     * calls from its buttons, and a long press opens the row's menu.
     */
    private void bindActions(int position, ContactDetailEntry.DetailViewEntry entry,
            ContactDetailEntryCache.DetailViewCache cache, boolean isPhone) {
        // The container carries the entry and its position. It gets the tap listener 0, follows
        // the row's enabled state and is registered for the presenter's context menu.
        if (cache.actionsViewContainer instanceof ActionsViewContainer) {
            ActionsViewContainer container = (ActionsViewContainer) cache.actionsViewContainer;
            container.setTag(entry);
            container.setPosition(position);
            container.setOnClickListener(mPresenter.getDetailActionClickListener(0));
            container.setEnabled(entry.isEnabled);
            mPresenter.registerContextMenu(container);
        }
        // Every row's buttons carry its entry: the listeners the cache gives them read it.
        if (cache.primaryActionButton != null) {
            cache.primaryActionButton.setTag(entry);
        }
        ImageView videoAction = cache.videoAction;
        if (videoAction != null) {
            videoAction.setTag(entry);
            // Rows of the "hicall" mimetype start their video action through HiCallUtils. The
            // number branch below, which sets listener 2, is not reached for them.
            if ("hicall".equals(entry.mimetype)) {
                videoAction.setOnClickListener(view -> HiCallUtils.Companion.startHiCall(mActivity, entry, true,
                        mActivity.getSupportFragmentManager()));
            }
        }
        // Rows other than numbers get no call, message, video or RCS listeners below.
        if (!isPhone) {
            return;
        }
        // The normalized number is preferred for the message. When it is empty, the shown data is
        // used, e.g. "650 555 1234".
        String number = TextUtils.isEmpty(entry.normalizedNumber) ? entry.data : entry.normalizedNumber;
        if (cache.primaryActionCallButton != null) {
            cache.primaryActionCallButton.setTag(entry);
            cache.primaryActionCallButton.setOnClickListener(mPresenter.getDetailActionClickListener(0));
        }
        if (cache.primaryActionButton != null) {
            cache.primaryActionButton.setOnClickListener(
                    new ContactDetailUtils.SendSmsListener(number, mPresenter.getMainListener()));
        }
        if (videoAction != null) {
            // For number rows this replaces any video listener set above with the presenter's
            // listener 2.
            videoAction.setOnClickListener(mPresenter.getDetailActionClickListener(2));
        }
        if (cache.rcsCallAction != null && mRcsAdapter != null) {
            // The RCS login state is read again on each bind, so a redraw picks up a change of
            // login.
            boolean isRcsRegistered = RcsContactUtils.getLoginState();
            mRcsAdapter.setVisiblityForOtherEntry(cache.rcsCallAction, null, null, null, null, entry.data,
                    entry.customMimetype, isRcsRegistered);
            mRcsAdapter.setRcsCallAction(cache.rcsCallAction, entry.data, entry.typeString, entry.mimetype,
                    isRcsRegistered);
        }
    }

    @Override
    public void onStop() {
        if (mHwCust != null) {
            mHwCust.dismissDialogOnStop();
        }
    }

    @Override
    public void onDestroy() {
        // After this, getCount is 0 and getItem returns null for every position.
        mAllEntries.clear();
        mRcsAdapter = null;
    }
}
