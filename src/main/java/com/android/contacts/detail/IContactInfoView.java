/*
 * Declares what a contact-detail screen exposes to its presenter: header and QR-code rendering,
 * its scroller and paging view, and list setup. It also covers the account-selection and merge
 * dialogs, follow-up steps after adding to or creating a contact, toasts, and the current share
 * state.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.hap.widget.MultiShrinkScroller;
import com.android.contacts.model.Contact;
import com.android.contacts.model.account.AccountWithDataSet;
import com.huawei.contacts.widget.PagingScrollView;

public interface IContactInfoView {
    void updateIntentForActivity(Intent intent);

    void updateHeaderView(Contact mContactDataRestult, boolean wasKeyguardLocked,
            boolean isAboutCard);

    void setQrCodeBitmap(Bitmap qrcode);

    MultiShrinkScroller getScroller();

    boolean isViewValid();

    PagingScrollView getPagingScrollView();

    void initDetailView(ListView contactInfoListView);

    /**
     * Pairs with initDetailView, and both take a ListView. IContactInfoPresenter declares the same
     * pair with the same signatures.
     */
    void initCallLogView(ListView contactInfoListView);

    void checkAndSetImageFromCust(HwCustContactDetailActivity custContactInfoActivity,
            Context context, Intent intent, String icon);

    void selectAccoutDialog();

    void hapSelectAccountDialog(AccountWithDataSet accounts);

    void showMergeDialog();

    void operationAfterAddToExistContact();

    void operationAfterCreateContact();

    void setMeetimeTips();

    void showSimNotReadyToast(String sipsimnotready);

    ShareState getShareState();

    void invalidateOptionsMenu();
}
