package com.android.contacts.dialpad.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.contacts.PhoneCallDetailsHelper;
import com.android.contacts.calllog.CallLogFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.ISmartSearchListItemView;
import com.android.contacts.dialpad.model.ISmartSearchListItemModel;
import com.huawei.cspcommon.util.DialerHighlighter;

/**
 * Binds one search row: fills the model from a cursor, then pushes the model's data into the row
 * view.
 */
public interface ISmartSearchListItemPresenter {

    public void setSmartSearchListItemModel(ISmartSearchListItemModel model);

    public void setSmartSearchListItemView(ISmartSearchListItemView view);

    /**
     * Reads the cursor's current row. A closed or null cursor fills nothing.
     */
    public void createSmartSearchDataByCursor(Cursor cursorInfo, Context context);

    /**
     * Highlighting of the query is skipped while isScrolling is true.
     */
    public void controlListItemDisplayByData(int listViewWidth, Context context,
                                             boolean isEnterpriseContact, PhoneCallDetailsHelper phoneCallDetailsHelper,
                                             CallLogFragment callLogFragment, DialerHighlighter highliter,
                                             boolean isScrolling, String queryString, HwCustDialpadFragment hwCustDialpadFragment);

    public void controlDividersDisplay(boolean isUpdivider);

    /**
     * Has effect only in split-screen layout, in landscape, with a non-null context.
     */
    public void setViewLandBackgroundWhenNeedSplitScreen(Context context, Long selectCallLogId,
                                                         Uri selectContactUri, String newContactNumber, int selectHashCode);
}
