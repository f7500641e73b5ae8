package com.huawei.contacts.standardlib

/**
 * Proxies to interact with activities which belong to another package.
 */
interface InstanceProxy {
    /**
     * Call proxy method for DialtactsActivity.
     */
    interface DialtactsProxy : InstanceProxy {
    }

    /**
     * Call proxy method for DialShortcutsActivity.
     */
    interface DialShortcutsProxy : InstanceProxy {

    }

    /**
     * Call proxy method for ChooseSubActivity.
     */
    interface ChooseSubActivityProxy : InstanceProxy {
    }
}
