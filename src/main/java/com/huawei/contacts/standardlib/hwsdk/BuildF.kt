/*
 * Re-exposes the EMUI SDK level from BuildEx through a nested VERSION object.
 */
package com.huawei.contacts.standardlib.hwsdk

import com.huawei.android.os.BuildEx

class BuildF {

    @Suppress("PropertyName")
    object VERSION {
        val EMUI_SDK_INT = BuildEx.VERSION.EMUI_SDK_INT
    }
}
