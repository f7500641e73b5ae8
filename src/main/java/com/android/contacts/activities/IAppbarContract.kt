/*
 * Lets callers close an app bar's popup menus and refresh its action bar.
 */
package com.android.contacts.activities

interface IAppbarContract {
    fun dismissPopupMenus()
    fun updateActionbar()
}
