package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.app.AlertDialog

/**
 * Receives the roaming dialog from callers. The parameter type allows passing null.
 */
interface GlobalRoamingDialogHolder {
    /**
     * Set global roaming dialog
     *
     * @param dialog global roaming dialog
     */
    fun setGlobalRoamingDialog(dialog: AlertDialog?)
}
