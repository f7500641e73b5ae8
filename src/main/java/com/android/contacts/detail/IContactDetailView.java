/*
 * Declares the detail view contract, extending IWindowContract. It receives the adapter,
 * invalidates its list views, adds or removes the meeting tips view, shows message and eSpace
 * dialogs built from entry lists, and reports whether its state is still valid.
 */
package com.android.contacts.detail;

import android.graphics.Rect;

import com.android.contacts.activities.IWindowContract;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.model.Contact;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface IContactDetailView extends IWindowContract {
    void addMeetimeTipsView();

    void invalidateViews();

    void isFromCreateNewContact(boolean isFromCreate);

    void isPrivateDevice(boolean isPrivate);

    boolean isViewStateValid();

    /**
     * Default no-op, so implementers need not handle inset changes; safeInsets may be null.
     */
    @Override
    default void onWindowInsetsChange(@Nullable Rect safeInsets) {
    }

    void registerContextMenu(ActionsViewContainer actionsViewContainer);

    void removeMeetimeTipsView();

    void setAdapter(ContactDetailAdapter contactDetailAdapter);

    IRcsContactDetailFragmentCallBack getRcsListener();

    void setIsScrollStopStatus(boolean isScrollStop);

    void setMeetimeTipsMarked(int marked);

    void showEspaceDialog(ArrayList<ContactDetailEntry.DetailViewEntry> entries, Contact contact, boolean flag);

    void showMessageDialog(ArrayList<ContactDetailEntry.DetailViewEntry> entries);

    /**
     * Takes three boolean flags whose meaning is fixed by the implementation.
     */
    void updateDetailViewLayout(boolean firstFlag, boolean secondFlag, boolean thirdFlag);
}
