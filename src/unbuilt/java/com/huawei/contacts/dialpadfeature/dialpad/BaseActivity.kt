/*
 * A fragment activity base that enables side display mode and the BaseWindow insets listener on
 * creation, except on lite and ultra-lite products.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods

//华为侧边屏设置模式。
abstract class BaseActivity : FragmentActivity(), BaseWindow {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
            setDisplaySideMode(window.attributes, 1)
            setOnApplyWindowInsetsListener(window.decorView)
        }
    }
}
