/*
 * Declares an app bar contract whose popup-dismiss hook does nothing by default.
 */
package com.huawei.contacts.dialpadfeature.dialpad.base

interface IAppbarContract {
    companion object ListState

    fun dismissPopupMenus() {

    }
}
