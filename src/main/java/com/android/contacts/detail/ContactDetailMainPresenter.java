/*
 * Acts as the shared hub for the contact detail screen, linking the contact info, contact detail
 * and call log detail presenters. The constructor builds the loader, detail and call log models
 * and registers this object as the ShareState contact listener. The three presenters are attached
 * later through their setters, and each forwarding method then passes its call to one of them.
 * Most forwarders do nothing, or return false, while their target presenter is still unset.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.android.contacts.calllog.CallLogDetailModel;
import com.android.contacts.calllog.CallLogDetailPresenter;
import com.android.contacts.calllog.ICallLogDetailModel;
import com.android.contacts.calllog.ICallLogDetailPresenter;
import com.android.contacts.hap.hicall.detail.DeviceCallLogDetailModel;
import com.android.contacts.hap.hicall.detail.ThirdCallLogDetailModel;

public class ContactDetailMainPresenter implements IContactInfoPresenter.IContactMainInfoListener,
        IContactDetailPresenter.IContactMainDetailListener,
        ICallLogDetailPresenter.ICallLogMainDetailListener, IContactDetailMainPresenter {
    /**
     * Models are created once in the constructor and only handed out through the getters below.
     */
    private IContactDetailModel mContactDetailModel;
    private IContactLoaderModel mContactLoaderModel;
    private ICallLogDetailModel mCallLogDetailModel;

    /**
     * These stay null until the matching setter runs; the forwarding methods check for that.
     */
    private IContactInfoPresenter mContactInfoPresenter;
    private IContactDetailPresenter mContactDetailPresenter;
    private ICallLogDetailPresenter mCallLogDetailPresenter;

    /**
     * Passes a subline type of 0, which falls through to the regular call log model.
     */
    public ContactDetailMainPresenter(@NonNull Context context, ShareState shareState) {
        this(context, shareState, 0);
    }

    public ContactDetailMainPresenter(Context context, ShareState shareState,
            int sublineType) {
        // Registration is skipped for a null ShareState, but the call log models below still
        // receive that null.
        if (shareState != null) {
            shareState.setContactListener(this);
        }
        mContactLoaderModel = new ContactLoaderModel(context);
        mContactDetailModel = new ContactDetailModel();
        // 1: device call log, 2: third-party call log, otherwise the regular call log
        if (sublineType == 1) {
            mCallLogDetailModel = new DeviceCallLogDetailModel(context, shareState);
        } else if (sublineType == 2) {
            mCallLogDetailModel = new ThirdCallLogDetailModel(context, shareState);
        } else {
            mCallLogDetailModel = new CallLogDetailModel(context, shareState);
        }
    }

    @Override
    public IContactLoaderModel getContactLoaderModel() {
        return mContactLoaderModel;
    }

    @Override
    public IContactDetailModel getContactDetailModel() {
        return mContactDetailModel;
    }

    @Override
    public ICallLogDetailModel getCallLogDetailModel() {
        return mCallLogDetailModel;
    }

    /**
     * Does nothing until setContactInfoPresenter has supplied a presenter.
     */
    @Override
    public void sendMessage(String number) {
        if (mContactInfoPresenter != null) {
            mContactInfoPresenter.sendSms(number);
        }
    }

    @Override
    public void setNameForCallLog(String name) {
        if (mCallLogDetailPresenter != null) {
            mCallLogDetailPresenter.setName(name);
        }
    }

    @Override
    public void setContactInfoPresenter(ContactInfoPresenter contactInfoPresenter) {
        mContactInfoPresenter = contactInfoPresenter;
    }

    @Override
    public void invalidateOptionsMenu() {
        if (mContactInfoPresenter != null) {
            mContactInfoPresenter.invalidateOptionsMenu();
        }
    }

    @Override
    public void setContactDetailPresenter(ContactDetailPresenter contactDetailPresenter) {
        mContactDetailPresenter = contactDetailPresenter;
    }

    @Override
    public void setCallLogDetailPresenter(CallLogDetailPresenter callLogDetailPresenter) {
        mCallLogDetailPresenter = callLogDetailPresenter;
    }

    /**
     * Unlike the guarded forwarders, this method and the next two use the call log presenter
     * without a null check, so setCallLogDetailPresenter must run before any of them is called.
     */
    @Override
    public boolean hasCallLogs() {
        return mCallLogDetailPresenter.hasCallLogs();
    }

    @Override
    public String getLatestCallNumber() {
        return mCallLogDetailPresenter.getLatestCallNumber();
    }

    @Override
    public int getLastCallSimType(String number) {
        return mCallLogDetailPresenter.getLastCallSimType(number);
    }

    @Override
    public void onClickDeleteAllCallLogsMenu() {
        if (mCallLogDetailPresenter != null) {
            mCallLogDetailPresenter.onClickDeleteAllCallLogsMenu();
        }
    }

    /**
     * With no contact info presenter attached, the call permission counts as not granted.
     */
    @Override
    public boolean checkCallPermision() {
        if (mContactInfoPresenter != null) {
            return mContactInfoPresenter.checkCallPermision();
        }
        return false;
    }

    @Override
    public void initDetailView(ListView listView) {
        if (mContactInfoPresenter != null) {
            mContactInfoPresenter.initDetailView(listView);
        }
    }

    @Override
    public void initCallLogView(ListView listView) {
        if (mContactInfoPresenter != null) {
            mContactInfoPresenter.initCallLogView(listView);
        }
    }

    @Override
    public void reSetSelectRingTone() {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.reSetSelectRingTone();
        }
    }

    /**
     * Calls deleteAllCallLogs directly, while onClickDeleteAllCallLogsMenu forwards to the
     * presenter's menu-click handler instead.
     */
    @Override
    public void deleteCalllog() {
        if (mCallLogDetailPresenter != null) {
            mCallLogDetailPresenter.deleteAllCallLogs();
        }
    }

}
