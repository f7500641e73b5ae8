/*
 * Mutable holder for a call log item's context menu state. It has a visibility flag for each
 * action, the menu titles, and the item's views, contact info and origin mark info, all starting
 * as false, zero or null.
 */
package com.android.contacts.calllog

class CallLogContextMenuStatus {
    var menuTitle: String? = null
    var isDisplayCallWithNote: Boolean = false
    var isDisplaySaveToExistContact: Boolean = false
    var isDisplayNewContact: Boolean = false
    var isDisplayBlackList: Boolean = false
    var isDisplaySendMsg: Boolean = false
    var isDisplayEditBeforeCall: Boolean = false
    var isDisplayMarkAs: Boolean = false
    var isDisplayDeleteEntry: Boolean = false
    var blackListMenuTitle: Int = 0
    var blackListOnlyName: String? = null
    var isDisplayCopyNumber: Boolean = false
    var mViews: CallLogListItemViews? = null
    var mContactInfo: ContactInfo? = null
    var mOriginMarkInfo: String? = null
}
