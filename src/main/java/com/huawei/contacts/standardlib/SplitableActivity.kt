package com.huawei.contacts.standardlib

/**
 * An activity that can show its content split in two panes and sets its own screen orientation.
 */
interface SplitableActivity {
    /**
     * Sets the orientation the activity allows in its current split state.
     */
    fun setScreenOrientation()
}
