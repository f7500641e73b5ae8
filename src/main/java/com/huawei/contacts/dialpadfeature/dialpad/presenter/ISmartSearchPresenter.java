/*
 * Declares what a dialpad smart-search presenter offers its screen; as an interface it holds no
 * state and fixes no call order. Callers get the screen's view through getSmartSearchView and the
 * HiCall search view through getHiCallSearchView. Several methods are named after Android
 * lifecycle callbacks, and context-menu handlers act on the numbers they are given.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchView;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.ReflectHiCallSearchView;

/**
 * Contract between the dialpad smart-search screen and its presenter: list setup, requery, state
 * save and restore, context-menu actions and teardown.
 */
public interface ISmartSearchPresenter {

    public void loadListView(View.OnCreateContextMenuListener listener, View view);

    public void requeryData(String query, boolean isFragmentAdded, HwCustDialpadFragment hwCustDialpadFragment);

    public void onSaveInstanceState(Bundle outState);

    public void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * The misspelled name getFirstVisibePosition is the one implementations must override and
     * callers must use.
     */
    public int getFirstVisibePosition();

    /**
     * The hash code comes before the number here, while setViewLandBackgroundWhenNeedSplitScreen
     * in the list-item presenter takes the number before the hash code.
     */
    public void setSplitViewBackgroundColorAttributes(Long selectCallLogId, Uri selectContactUri, int selectHashCode, String newContactNumber);

    public ISmartSearchView getSmartSearchView();

    public void setNewContactNumer(String number);

    public void onDestroy();

    /**
     * Context-menu handlers. Each receives the number it acts on.
     */
    public void handleSaveToExistedContactMenuItemClick(String number);

    public void handleEditBeforeCallMenuItemClick(String number);

    public void handleSendMessageMenuItemClick(String number, Uri numberUri);

    /**
     * Adding to the blacklist takes a number, URI, name and lookup, while removal takes only the
     * number.
     */
    public void handleAddToBlackListMenuItemClick(String number, Uri numberUri, String name,
                                                  String lookup);

    public void handleRemoveFromBlackListMenuItemClick(String number);

    public void handleNumberMarkMenuItemClick(String number);

    public void handleSaveContactMenuItemClick(String number, String number2);

    public void onWindowInsetsChange(Rect object);

    public void cancelAniAndSearchTask();

    public void onResume();

    public ReflectHiCallSearchView getHiCallSearchView();

    public void onConfigurationChanged(Configuration newConfig);
}
