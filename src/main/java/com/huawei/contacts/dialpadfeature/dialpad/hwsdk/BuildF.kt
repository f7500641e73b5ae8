package com.huawei.contacts.dialpadfeature.dialpad.hwsdk

import com.huawei.android.os.BuildEx

/**
 * Wrapper of BuildEx version values.
 */
class BuildF {
    object VERSION {
        /**
         * Read once, when VERSION is first accessed, then kept for the process.
         */
        val EMUI_SDK_INT = BuildEx.VERSION.EMUI_SDK_INT
    }
}
