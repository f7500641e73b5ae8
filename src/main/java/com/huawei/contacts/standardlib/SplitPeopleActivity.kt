package com.huawei.contacts.standardlib

import android.view.View

/**
 * Splitable activity which has a bottomNavigationView.
 */
interface SplitPeopleActivity : SplitableActivity {
    /**
     * bottom Navigation View's height.
     * @return the specific height.
     */
    val hwBottomNavigationViewHeight: Int

    /**
     * Nullable, so callers must handle an activity that has no bottom navigation view.
     */
    fun getBottomNavigationView(): View?

    /**
     * whether mask dialpad.
     * @return true if mask dialpad.
     */
    var needMaskDialpad: Boolean

    /**
     * clear the current focus.
     */
    fun clearCurrentFocus()

    /**
     * save the instance values.
     */
    fun saveInstanceValues()

    /**
     * The empty companion lets extension members be declared on SplitPeopleActivity.Companion.
     */
    companion object
}
