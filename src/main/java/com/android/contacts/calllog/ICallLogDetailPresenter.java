package com.android.contacts.calllog;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.android.contacts.detail.IContactInfoPresenter;
import com.android.contacts.detail.IFragmentPresenter;
import com.huawei.contacts.widget.PagingScrollView;

/**
 * Presenter for the call log detail fragment. getMainListener links it to the contact info
 * presenter, and initCallLogView binds the list that shows the call logs.
 */
public interface ICallLogDetailPresenter extends IFragmentPresenter {
    /**
     * Get the latest call log number.
     *
     * @return return the latest call log number.
     */
    String getLatestCallNumber();

    /**
     * get simType of the latest call log.
     *
     * @param aNumber call number
     * @return return SimType of the latest call log
     */
    int getLastCallSimType(String aNumber);

    /**
     * Get the country iso from intent.
     *
     * @return the country iso from intent.
     */
    String getCountryIsoFromIntent();

    /**
     * Return true if there has an call log to show.
     *
     * @return true if there has an call log to show.
     */
    boolean hasCallLogs();

    /**
     * Delete all the call logs.
     */
    void deleteAllCallLogs();

    /**
     * Init the call log view.
     *
     * @param listView the real view holder.
     */
    void initCallLogView(ListView listView);

    /**
     * Get the call log main detail listener.
     *
     * @return the call log main detail listener.
     */
    IContactInfoPresenter.ContactListener getMainListener();

    /**
     * Get the scroll to bottom listener.
     *
     * @return the scroll to bottom listener.
     */
    PagingScrollView.OnScrollToBottomListener getOnScrollToBottomListener();

    /**
     * When the fragment view is created, this method will be called.
     *
     * @param savedInstanceState if the fragment is recreated from a previous saved state,
     *                           this is the state.
     */
    void onFragmentViewCreated(Bundle savedInstanceState);

    /**
     * When Delete all call log menu is clicked, this method will be called.
     */
    void onClickDeleteAllCallLogsMenu();

    /**
     * Delete-all button handler. The menu entry is onClickDeleteAllCallLogsMenu, and only this
     * variant carries aIsMtkCallLog.
     */
    void onClickDeleteAllCallLogsButton(boolean aIsMtkCallLog);

    /**
     * Validity here is an int, unlike the two booleans of
     * ICallLogDetailHostView.showDeleteSingleCallLogDialog.
     */
    void onClickDeleteSingleCallLogButton(int callLogViewIsValid, boolean aIsMtkCallLog);

    /**
     * When espace button is clicked, this method will be called.
     */
    void onClickEspaceView();

    /**
     * Receives the entry Uri, as in ICallLogDetailHostView. The row presenter's
     * onClickTrackMailMenu takes no argument.
     */
    void onClickTrackMailMenu(Uri aUri);

    /**
     * When duration notice button is clicked, this method will be called.
     */
    void onClickDurationNoticeButton();

    /**
     * Set contact name through main detail presenter.
     * @param name the contact name which need be set to presenter.
     */
    void setName(String name);


    /**
     * The object contains contact name updated listener which is used by presenter.
     */
    interface ICallLogMainDetailListener extends IContactInfoPresenter.ContactListener {

        /**
         * Set callLog detail presenter to mainDetailPresenter.
         *
         * @param presenter the call log presenter.
         */
        void setCallLogDetailPresenter(CallLogDetailPresenter presenter);

        /**
         * Invalidate option menus.
         */
        void invalidateOptionsMenu();

        /**
         * Init the call log list view.
         *
         * @param listView call log list view holder.
         */
        void initCallLogView(ListView listView);
    }
}
