/*
 * Shows the detail screen for a contact or for a bare number, keeping only views and menus while
 * IContactInfoPresenter loads data, carries out actions and calls back through the
 * IContactInfoView methods. ShareState is the shared state: it is restored from the saved bundle
 * or created new, handed to ContactDetailMainPresenter, the info presenter and the call log
 * fragment, and saved again in onSaveInstanceState. Each lifecycle callback is forwarded to the
 * presenter. The child fragments are set up when the view is created and again when a number
 * becomes a contact. The menu is rebuilt from the presenter's contact type and InfoMenuStatus each
 * time it is prepared.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.ContactSaveService;
import com.android.contacts.calllog.CallLogDetailFragment;
import com.android.contacts.detail.ContactDetailFragment;
import com.android.contacts.detail.ContactDetailMainPresenter;
import com.android.contacts.detail.ContactInfoPresenter;
import com.android.contacts.detail.IContactInfoPresenter;
import com.android.contacts.detail.IContactInfoView;
import com.android.contacts.detail.ShareState;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.fragment.HwBaseFragment;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.widget.MultiShrinkScroller;
import com.android.contacts.model.Contact;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.widget.PagingScrollView;
import com.huawei.hwcollectdrawable.HwCollectDrawable;

/**
 * The contact detail screen: a header with the contact's photo and name, the contact's data
 * (ContactDetailFragment) and its call history (CallLogDetailFragment) below it, and the menu with
 * the actions on the contact. For a number without a contact it shows the number and its calls.
 */
public class ContactInfoFragment extends HwBaseFragment implements IContactInfoView, View.OnClickListener {
    private static final String TAG = "ContactInfoFragment";
    /**
     * Bundle key for mState, so the ShareState survives recreation of the fragment.
     */
    private static final String KEY_SHARE_STATE = "share_state";
    /**
     * The tags let setupChildFragments reuse child fragments restored by the child manager instead
     * of creating second copies.
     */
    private static final String DETAIL_FRAGMENT_TAG = "Contact_detail_fragment_tag";
    private static final String CALL_LOG_FRAGMENT_TAG = "Call_log_fragment_tag";
    /**
     * Used for the edit, create, save-to-existing and join intents; their results reach the
     * presenter through onActivityResult.
     */
    private static final int REQUEST_CODE_MENU_INTENT = 102;
    /**
     * Must match a FileProvider declared for the app, otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String FILE_AUTHORITY = "com.android.contacts.files";

    protected IContactInfoPresenter mIContactInfoPresenter;
    protected ShareState mState;
    /**
     * Runs on the main thread; onDestroy removes all of its callbacks and messages so none runs
     * after the screen is gone.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Refreshed from the presenter each time the menu is prepared.
     */
    protected ContactInfoPresenter.InfoMenuStatus mInfoMenuStatus;
    /** The star of a split-screen detail's own star button, which animates it. */
    protected HwCollectDrawable mCollectDrawable;

    private View mRootView;
    private MultiShrinkScroller mScroller;
    private PagingScrollView mPagingScrollView;
    private ImageView mPhotoView;
    private TextView mNameView;
    private TextView mCompanyView;
    private ImageView mCodeIndication;
    /**
     * Set by setQrCodeBitmap; while it is null, sharing the QR code passes a null uri to the
     * presenter.
     */
    private Bitmap mQrCodeBitmap;
    private ContactDetailFragment mContactDetailFragment;
    private CallLogDetailFragment mCallLogDetailFragment;
    /**
     * Kept so onStop can close the account dialog.
     */
    private AlertDialog mAccountDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When nothing was saved, or nothing usable comes back under the key, a fresh ShareState
        // is used, so mState is never null after these steps.
        if (savedInstanceState != null) {
            mState = SafetyBundleHelper.getSafeParcelable(savedInstanceState, KEY_SHARE_STATE);
        }
        if (mState == null) {
            mState = new ShareState();
        }
        // The main presenter joins the loader, detail and call log models and becomes the state's
        // listener; the info presenter takes them from there.
        new ContactDetailMainPresenter(getApplicationContext(), mState);
        // Created after mState exists, since the presenter keeps it; it also reads the activity's
        // intent.
        mIContactInfoPresenter = new ContactInfoPresenter(this, mState);
        mIContactInfoPresenter.onCreate(savedInstanceState, getIntent());
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches the returned view to the container.
        mRootView = inflater.inflate(R.layout.contact_info_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhotoView = view.findViewById(R.id.big_photo);
        mNameView = view.findViewById(R.id.name);
        mCompanyView = view.findViewById(R.id.company);
        mCodeIndication = view.findViewById(R.id.code_indication);
        mPagingScrollView = view.findViewById(R.id.detail_content_container);
        // The scroller must exist before setupChildFragments, which hands it the call log's
        // position listener only when mScroller is non-null; initBackView relies on mRootView set
        // in onCreateView.
        initScroller(view);
        initBackView();
        setupChildFragments();
    }

    private void initScroller(View view) {
        // Without the header animation feature mScroller stays null, and every use of it checks
        // for null.
        if (EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(getContext())) {
            mScroller = view.findViewById(R.id.multiscroller);
            mScroller.setFragment(this);
            mScroller.setScreenHeight(getResources().getDisplayMetrics().heightPixels);
            mScroller.initView();
        }
    }

    /**
     * The contact's data shows only for a contact; the call history for both a contact and a
     * number without one.
     */
    private void setupChildFragments() {
        FragmentManager manager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        // A number without a contact gets no data fragment, so mContactDetailFragment keeps its
        // earlier value, null on the first setup.
        if (!mState.isNoNameContact()) {
            Fragment detail = manager.findFragmentByTag(DETAIL_FRAGMENT_TAG);
            mContactDetailFragment = detail instanceof ContactDetailFragment
                    ? (ContactDetailFragment) detail : new ContactDetailFragment();
            transaction.replace(R.id.contact_detail_container, mContactDetailFragment, DETAIL_FRAGMENT_TAG);
        }
        Fragment callLog = manager.findFragmentByTag(CALL_LOG_FRAGMENT_TAG);
        // The call log fragment is added in every case; setState runs on a reused fragment too, so
        // it always shares this screen's ShareState.
        mCallLogDetailFragment = callLog instanceof CallLogDetailFragment
                ? (CallLogDetailFragment) callLog : new CallLogDetailFragment();
        mCallLogDetailFragment.setState(mState);
        transaction.replace(R.id.call_log_detail_container, mCallLogDetailFragment, CALL_LOG_FRAGMENT_TAG);
        // Runs the transaction at once so the fragments are attached before the scroller gets its
        // listener; allowing state loss keeps it from throwing when called after the state was
        // saved.
        transaction.commitNowAllowingStateLoss();
        if (mScroller != null) {
            mScroller.setDetailPositionListener(mCallLogDetailFragment.getDetailPositionListener());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets the intent again once the activity exists.
        mIContactInfoPresenter.onActivityCreated(savedInstanceState, getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        mIContactInfoPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIContactInfoPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mIContactInfoPresenter.onStop();
        // A dialog open when the screen stops is closed; only another account request shows it
        // again.
        if (mAccountDialog != null && mAccountDialog.isShowing()) {
            mAccountDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down first, then any posted work on mHandler is dropped.
        mIContactInfoPresenter.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key before the presenter is built.
        outState.putParcelable(KEY_SHARE_STATE, mState);
        mIContactInfoPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including REQUEST_CODE_MENU_INTENT, goes to the presenter.
        mIContactInfoPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new intent for the screen, e.g. the contact saved by the editor.
     */
    public void onNewIntent(Intent intent) {
        mIContactInfoPresenter.onNewIntent(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.view_contact, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The status is read fresh each time, so item visibility follows the latest loaded
        // contact.
        prepareOptionMenuMore(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items this screen does not handle fall through to the base class.
        return processOptionMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Shows the actions that fit the contact: a contact gets star, edit, share and delete, a number
     * without a contact gets create and add to a contact.
     */
    public void prepareOptionMenuMore(Menu menu) {
        mInfoMenuStatus = mIContactInfoPresenter.parseMenuStatus();
        IContactInfoPresenter.ContactType type = mIContactInfoPresenter.getContactType();
        // isContact covers normal contacts and the user profile, isNoName covers no-name and
        // unknown numbers, and isNormal only normal contacts. For a USER_PROFILE type, for
        // example, star, copy, join, separate and shortcut stay hidden, while edit and sharing
        // follow isContact.
        boolean isContact = type == IContactInfoPresenter.ContactType.NOMARL_CONTACT
                || type == IContactInfoPresenter.ContactType.USER_PROFILE;
        boolean isNoName = type == IContactInfoPresenter.ContactType.NO_NAME
                || type == IContactInfoPresenter.ContactType.UNKNOWN;
        boolean isNormal = type == IContactInfoPresenter.ContactType.NOMARL_CONTACT;
        ContactInfoPresenter.InfoMenuStatus status = mInfoMenuStatus;
        setItemVisible(menu, R.id.contact_menuitem_star, isNormal && !status.isUserProfile);
        MenuItem star = menu.findItem(R.id.contact_menuitem_star);
        if (star != null) {
            // The title toggles between adding and removing the star from the presenter's current
            // starred state.
            star.setTitle(mIContactInfoPresenter.isContactStarred() ? R.string.menu_removeStar : R.string.menu_addStar);
        }
        setItemVisible(menu, R.id.contact_menuitem_edit, isContact && status.isContactEditable);
        setItemVisible(menu, R.id.contact_menuitem_create_contact, isNoName);
        setItemVisible(menu, R.id.contact_menuitem_save_exist_contact, isNoName);
        setItemVisible(menu, R.id.menu_share_vcard, isContact);
        setItemVisible(menu, R.id.menu_share_text_card, isContact);
        setItemVisible(menu, R.id.menu_share_qr_code, isContact && mIContactInfoPresenter.isShareEnable());
        setItemVisible(menu, R.id.menu_send_number, status.isContactHasNumber);
        setItemVisible(menu, R.id.menu_copy_contact, isNormal && status.isCopyEnabled);
        MenuItem copy = menu.findItem(R.id.menu_copy_contact);
        // The copy title is replaced only when the status gives a non-empty one; otherwise the
        // menu resource's title stays.
        if (copy != null && !TextUtils.isEmpty(status.copyMenuTtile)) {
            copy.setTitle(status.copyMenuTtile);
        }
        setItemVisible(menu, R.id.menu_detail_add_to_blacklist, status.isContactHasNumber && !status.isUserProfile);
        MenuItem blacklist = menu.findItem(R.id.menu_detail_add_to_blacklist);
        if (blacklist != null) {
            // One item serves both ways: its title shows removal for a blacklisted contact and
            // adding otherwise.
            blacklist.setTitle(status.isBlackContact ? R.string.contact_menu_remove_from_blacklist
                    : R.string.contact_menu_add_to_blacklist);
        }
        setItemVisible(menu, R.id.menu_create_contact_shortcut, isNormal && status.isOptionsMenuCanCreateShortcut);
        setItemVisible(menu, R.id.menu_join_contacts, isNormal && status.isJoinContactsRequired);
        setItemVisible(menu, R.id.menu_separate_contacts, isNormal && status.isContactJoined);
        setItemVisible(menu, R.id.contact_menuitem_delete_calllog, status.hasCalllogConInfo);
        setItemVisible(menu, R.id.menu_delete, isContact && status.isContactEditable && !status.isUserProfile);
    }

    private static void setItemVisible(Menu menu, int id, boolean isVisible) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    /**
     * Carries out a menu item; false for an item this screen does not know.
     */
    public boolean processOptionMenuItemClick(MenuItem item) {
        final int id = item.getItemId();
        // Starring is handed to ContactSaveService as background work; no activity result comes
        // back.
        if (id == R.id.contact_menuitem_star) {
            ContactSaveService.enqueueWork(getApplicationContext(),
                    mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_star));
        } else if (id == R.id.contact_menuitem_edit || id == R.id.contact_menuitem_create_contact
                || id == R.id.contact_menuitem_save_exist_contact || id == R.id.menu_join_contacts) {
            // The presenter may give no intent, in which case nothing starts but the click still
            // counts as handled.
            Intent intent = mIContactInfoPresenter.getClickMenuIntent(id);
            if (intent != null) {
                ActivityStartHelper.startActivityForResult(this, intent, REQUEST_CODE_MENU_INTENT);
            }
        } else if (id == R.id.menu_share_vcard) {
            mIContactInfoPresenter.shareVcard();
        } else if (id == R.id.menu_share_text_card) {
            mIContactInfoPresenter.shareTextCard();
        } else if (id == R.id.menu_share_qr_code) {
            // The QR picture is written first; its uri is null when there is no bitmap or the
            // write fails.
            mIContactInfoPresenter.shareBusinessCard(saveQrCode());
        } else if (id == R.id.menu_separate_contacts) {
            onClickSepareteContacts();
        } else if (id == R.id.contact_menuitem_delete_calllog) {
            mIContactInfoPresenter.onClickDeleteAllCallLogsMenu();
        } else if (id == R.id.menu_detail_add_to_blacklist || id == R.id.menu_copy_contact
                || id == R.id.menu_send_number || id == R.id.menu_create_contact_shortcut || id == R.id.menu_delete) {
            // These items are told apart by the presenter from their id alone.
            mIContactInfoPresenter.processOptionMenuItemClick(id);
        } else {
            return false;
        }
        // True for every matched id, even when nothing was started.
        return true;
    }

    /**
     * The contact's QR code as a picture other apps can read, or null when there is none.
     */
    private Uri saveQrCode() {
        if (mQrCodeBitmap == null) {
            return null;
        }
        // The picture goes under the app's cache directory; if the folder neither exists nor can
        // be made, nothing is shared.
        java.io.File dir = new java.io.File(getApplicationContext().getCacheDir(), "qrcode");
        java.io.File file = new java.io.File(dir, "business_card.png");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The stream is closed by try-with-resources; PNG is lossless, so the quality value of 100
        // does not change the output.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            mQrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            HwLog.w(TAG, false, "cannot write the QR code");
            return null;
        }
        // The file name is fixed, so each share overwrites the previous picture.
        return androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), FILE_AUTHORITY, file);
    }

    /**
     * Splits the joined contact into its raw contacts.
     */
    protected void onClickSepareteContacts() {
        mIContactInfoPresenter.unJoinContacts();
    }

    protected void initBackView() {
        // mRootView is null before onCreateView, and the layout may lack a back button; either way
        // no listener is set.
        View back = mRootView == null ? null : mRootView.findViewById(R.id.backImg);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backImg) {
            onBackPressed();
        }
    }

    /**
     * The page of the screen in front: the details (0) come before the call history.
     */
    public int getCurrentSelected() {
        // Always 0 here.
        return 0;
    }

    /**
     * The contact's QR code in the header, shown once it is built.
     */
    public View getCodeIndication() {
        return mCodeIndication;
    }

    public HwCustContactDetailActivity getHwCust() {
        return mIContactInfoPresenter.getHwCust();
    }

    /**
     * The call history changed: the contact's data list takes the room it leaves.
     */
    public void updateDetailViewLayout(boolean needAdjustPadding, boolean needShowMore) {
        // Null for a number without a contact, in which case there is no data list to adjust.
        if (mContactDetailFragment != null) {
            mContactDetailFragment.updateListLayout(needAdjustPadding, needShowMore);
        }
    }

    @Override
    public void updateIntentForActivity(Intent intent) {
        // A null intent or a detached fragment leaves the activity's intent unchanged.
        if (getActivity() != null && intent != null) {
            getActivity().setIntent(intent);
        }
    }

    @Override
    public void updateHeaderView(Contact contact, boolean wasKeyguardLocked, boolean isAboutCard) {
        // Returns while the fragment is not valid or before onViewCreated has found the views.
        if (!isFragmentValid() || mNameView == null) {
            return;
        }
        String name;
        String identifier;
        // A number without a contact uses the presenter's no-name text as both the name and the
        // avatar identifier; a contact uses its display name and its id as text.
        if (contact == null || mState.isNoNameContact()) {
            name = mIContactInfoPresenter.getDisplayNameForNoName();
            identifier = name;
        } else {
            name = contact.getDisplayName();
            identifier = String.valueOf(contact.getId());
        }
        mNameView.setText(name);
        ContactPhotoManager.DefaultImageRequest request =
                new ContactPhotoManager.DefaultImageRequest(name, identifier, 2, true, false);
        // Stored photo bytes are decoded and shown round; otherwise a default avatar is built from
        // the name and identifier.
        if (contact != null && contact.photoBinaryData != null) {
            ContactPhotoManager.setImageViewRoundPhoto(mPhotoView, getResources(),
                    ContactPhotoManager.getFormatBitmap(contact.photoBinaryData));
        } else {
            mPhotoView.setImageDrawable(ContactPhotoManager.getDefaultAvatarDrawableForContact(getResources(), request));
        }
        if (mCompanyView != null) {
            // The second line is filled only when there is no contact, from the
            // EXTRA_CALL_LOG_MARKINFO intent extra; with a contact it is null and the line is
            // hidden.
            String company = contact == null ? IntentHelper.getStringExtra(getIntent(), "EXTRA_CALL_LOG_MARKINFO") : null;
            mCompanyView.setText(company);
            mCompanyView.setVisibility(TextUtils.isEmpty(company) ? View.GONE : View.VISIBLE);
        }
        if (mScroller != null) {
            mScroller.setTitleName();
        }
        // The presenter passes the new name on to the call history.
        mIContactInfoPresenter.setNameForCallLog();
    }

    @Override
    public void setQrCodeBitmap(Bitmap qrcode) {
        // The bitmap is kept for sharing, the header shows or hides it, and the menu is prepared
        // again.
        mQrCodeBitmap = qrcode;
        if (mCodeIndication != null) {
            mCodeIndication.setImageBitmap(qrcode);
            mCodeIndication.setVisibility(qrcode == null ? View.GONE : View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    @Override
    public MultiShrinkScroller getScroller() {
        return mScroller;
    }

    @Override
    public boolean isViewValid() {
        // Needs both a valid fragment and a created view; callers use it before touching views.
        return isFragmentValid() && getView() != null;
    }

    @Override
    public PagingScrollView getPagingScrollView() {
        return mPagingScrollView;
    }

    @Override
    public void initDetailView(ListView contactInfoListView) {
        // Without the scroller the list needs no extra setup.
        if (mScroller != null) {
            mScroller.initDetailView(contactInfoListView);
        }
    }

    @Override
    public void initCallLogView(ListView contactInfoListView) {
        if (mScroller != null) {
            mScroller.initCallLogView(contactInfoListView);
        }
    }

    @Override
    public void checkAndSetImageFromCust(HwCustContactDetailActivity custContactInfoActivity, Context context,
            Intent intent, String icon) {
    }

    /**
     * No account could take the contact's copy: the accounts to choose from are offered.
     */
    @Override
    public void selectAccoutDialog() {
        // A null account makes showAccountDialog offer every account from AccountTypeManager.
        showAccountDialog(null);
    }

    @Override
    public void hapSelectAccountDialog(AccountWithDataSet account) {
        showAccountDialog(account);
    }

    private void showAccountDialog(AccountWithDataSet account) {
        if (!isFragmentValid()) {
            return;
        }
        // Either the single given account or the full list; an empty list gives a dialog with only
        // the title and cancel.
        final java.util.List<AccountWithDataSet> accounts = account != null ? java.util.Collections.singletonList(account)
                : com.android.contacts.model.AccountTypeManager.getInstance(getContext()).getAccounts(true);
        // Labels are filled index for index with the accounts, so the clicked position selects the
        // matching account.
        String[] labels = new String[accounts.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = accounts.get(i).name;
        }
        // Choosing an entry asks the presenter to copy the contact into that account; cancel only
        // closes the dialog.
        mAccountDialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_new_contact_account)
                .setItems(labels, (dialog, which) -> mIContactInfoPresenter.createCopy(accounts.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mAccountDialog.show();
    }

    @Override
    public void showMergeDialog() {
        if (isFragmentValid()) {
            Toast.makeText(getContext(), R.string.contact_merge_done, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The number was added to a contact: the screen now shows that contact.
     */
    @Override
    public void operationAfterAddToExistContact() {
        // The number is now a contact, so a new setup adds the data fragment; the setup runs only
        // while the view exists, and the menu swaps the create items for the contact items.
        mState.setNoNameContact(false);
        if (isViewValid()) {
            setupChildFragments();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void operationAfterCreateContact() {
        // Same steps as after adding to an existing contact.
        mState.setNoNameContact(false);
        if (isViewValid()) {
            setupChildFragments();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void setMeetimeTips() {
        // Only a contact has the data fragment that shows the tips.
        if (mContactDetailFragment != null) {
            mContactDetailFragment.addMeetimeTipsView();
        }
    }

    @Override
    public void showSimNotReadyToast(String simAccountType) {
        if (isFragmentValid()) {
            Toast.makeText(getContext(), R.string.sim_not_ready, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ShareState getShareState() {
        return mState;
    }

    @Override
    public void invalidateOptionsMenu() {
        // Asks the activity to prepare the menu again only while attached; before or after that
        // nothing happens.
        if (isAdded() && getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
