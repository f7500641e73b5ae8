/*
 * Exposes the EMUI SDK version integer from BuildEx through a nested Version object.
 */
package com.android.contacts.hwsdk

import com.huawei.android.os.BuildEx

class BuildF {
    /**
     * 华为android系统版本
     */
    object Version {
        val EMUI_SDK_INT = BuildEx.VERSION.EMUI_SDK_INT
    }
}
