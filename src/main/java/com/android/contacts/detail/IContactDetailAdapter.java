package com.android.contacts.detail;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;

import java.util.ArrayList;

/**
 * Declares a list adapter over detail view entries that is read by position, filled by replacing
 * its whole entry list, and refreshed through notifyDataSetChanged. It also receives stop and
 * destroy lifecycle calls and a scroll-stop flag. RCS support is wired in with one call that hands
 * over five callback and fragment objects together.
 */
public interface IContactDetailAdapter {
    int getCount();

    ContactDetailEntry.ViewEntry getItem(int position);

    IRcsContactDetailAdapterCallBack getRcsListener();

    void notifyDataSetChanged();

    void onDestroy();

    void onStop();

    /**
     * Takes a whole new entry list instead of adding items; redrawing is a separate call to
     * notifyDataSetChanged.
     */
    void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> entries);

    void setIsScrollStopStatus(boolean isScrollStop);

    /**
     * All five RCS objects arrive in one call, so the adapter gets its fragment, presenter, model
     * and own callbacks at the same time.
     */
    void setRcsDetailFragment(IRcsContactDetailFragment iRcsContactDetailFragment, IRcsContactDetailFragmentCallBack iRcsContactDetailFragmentCallBack, IRcsContactDetailPresenterCallBack iRcsContactDetailPresenterCallBack, IRcsContactDetailAdapterCallBack iRcsContactDetailAdapterCallBack, IRcsContactDetailModelCallBack iRcsContactDetailModelCallBack);
}
