/*
 * Extends the call-log feature contract with instance-state saving and a default lookup of the
 * parent dialpad feature.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.content.Context
import android.os.Bundle

interface DialpadChildFeature : CallLogFeature, ChildFeature {
    fun getParentFeatureService(context: Context?): DialpadFeature? {
        return DialpadFeature.getDialpadFeatureService(context)
    }

    fun saveInstanceState(outState: Bundle?)

    companion object
}
