/*
 * Declares the presenter for the contact detail list, extending IFragmentPresenter. The view takes
 * click and item-click listeners from it and forwards context-menu creation, activity results,
 * start and scroll-stop events to it. It also exposes SIM video-call and LTE state, contact id and
 * profile checks, and meeting tips handling. A nested listener lets a main listener take the list
 * view and a concrete ContactDetailPresenter.
 */
package com.android.contacts.detail;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public interface IContactDetailPresenter extends IFragmentPresenter {

    /**
     * Extends the info presenter's ContactListener, so one object can receive contact events and
     * also set up the detail list.
     */
    interface IContactMainDetailListener extends IContactInfoPresenter.ContactListener {
        void initDetailView(ListView listView);

        void setContactDetailPresenter(ContactDetailPresenter contactDetailPresenter);
    }

    void copyToClipboard(int position);

    /**
     * AdapterContextMenuInfo carries the position and id of the long-pressed row, which tells the
     * call which entry to edit.
     */
    void editBeforeCall(AdapterView.AdapterContextMenuInfo adapterContextMenuInfo);

    void editorHiCallSharedDeviceNote(AdapterView.AdapterContextMenuInfo adapterContextMenuInfo);

    long getContactId();

    /**
     * Returns a separate listener for each list position, so an action button is bound to its own
     * row.
     */
    View.OnClickListener getDetailActionClickListener(int position);

    AdapterView.OnItemClickListener getDetailItemClickListener();

    boolean getFirstSimVtOn();

    Fragment getFragment();

    IContactInfoPresenter.ContactListener getMainListener();

    View.OnClickListener getMeetimeTipsClickListener();

    View.OnClickListener getMoreClickListener();

    int getPhoneCount();

    boolean getSecondSimVtOn();

    boolean getVtLteStatus();

    void initDetailView(ListView listView);

    boolean isMeetimeTipsShow();

    boolean isProfile();

    void onClickAddConnectionPopupWindow(Intent intent);

    void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo);

    void onStart();

    /**
     * Receives the request code, result code and returned Intent from an activity the presenter
     * started.
     */
    void processActivityResult(int requestCode, int resultCode, Intent intent);

    void reSetSelectRingTone();

    void registerContextMenu(ActionsViewContainer actionsViewContainer);

    void setIsScrollStopStatus(boolean isScrollStop);

    void setMeetimeTipsMarked(int marked);

    void showEspaceDialog();
}
