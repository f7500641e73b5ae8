package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.app.AlertDialog

/**
 * Receives a dialog from callers. The parameter type allows passing null.
 */
interface GlobalDialogHolder {
    /**
     * Set AlertDialog to be shown
     *
     * @param dialog global dialog
     */
    fun setGlobalDialog(dialog: AlertDialog?)
}
