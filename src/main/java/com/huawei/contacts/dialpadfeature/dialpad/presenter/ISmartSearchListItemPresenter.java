/*
 * Declares how a presenter drives one row of the dialpad smart-search result list. A model and a
 * view are injected first. Then a cursor row is parsed into the model and its data is pushed into
 * the view, along with divider visibility and the split-screen selection background.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;

public interface ISmartSearchListItemPresenter {

    /**
     * The model and view setters come before the fill and display methods, which work on whatever
     * model and view are held at the time.
     */
    public void setSmartSearchListItemModel(ISmartSearchListItemModel model);

    public void setSmartSearchListItemView(ISmartSearchListItemView view);

    /**
     * The display methods read the data this call leaves in the model, so it runs first for each
     * row.
     */
    public void createSmartSearchDataByCursor(Cursor cursorInfo, Context context);

    public void controlListItemDisplayByData(int listViewWidth, Context context,
                                             boolean isEnterpriseContact, PhoneCallDetailsHelper phoneCallDetailsHelper,
                                             DialerHighlighter highliter,
                                             boolean isScrolling, String queryString, HwCustDialpadFragment hwCustDialpadFragment);

    public void controlDividersDisplay(boolean isUpdivider);

    public void setViewLandBackgroundWhenNeedSplitScreen(Context context, Long selectCallLogId,
                                                         Uri selectContactUri, String newContactNumber, int selectHashCode);

    /**
     * The voicemail numbers of the two SIMs, to tell voicemail rows apart.
     */
    public void updateVoicemailNumbers(String firstSimVmNumber, String secondSimVmNumber);
}
