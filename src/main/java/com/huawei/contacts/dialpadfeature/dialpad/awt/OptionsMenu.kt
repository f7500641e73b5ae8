package com.huawei.contacts.dialpadfeature.dialpad.awt

import android.content.res.Resources
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog

abstract class OptionsMenu {
    open class Builder {}

    protected var hasMenu: Boolean = false
    protected var menuRes: Int = 0
    /**
     * These stay uninitialized unless a builder assigns them. Every caller checks isInitialized
     * first, because reading an unset one throws UninitializedPropertyAccessException.
     */
    protected lateinit var prepareOptionAction: (Menu?)->Unit
    protected lateinit var optionsItemSelectedAction: (MenuItem?)->Boolean
    protected lateinit var closeOptionAction: (Menu?)->Unit
    protected lateinit var destroyOptionAction: ()->Unit

    /**
     * State of handling an option item selected action
     */
    class OptionItemConsumedState {
        /**
         * By default other handlers still see the event. Only a true result from
         * optionsItemSelectedAction lowers this to STATE_consumedWithoutMoreHandling.
         */
        var state: Int = STATE_consumedWithMoreHandling
            internal set

        companion object {
            /**
             * The state consumed flag which will continue looking for event handler
             */
            const val STATE_consumedWithMoreHandling: Int = 1
            /**
             * The state consumed flag which will not continue looking for event handler
             */
            const val STATE_consumedWithoutMoreHandling: Int = 0
        }
    }

    companion object {}

    open fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // A null inflater skips inflation, so the menu is left without items.
        if (inflater != null) {
            try {
                // A missing resource, such as menuRes left at 0, is logged rather than thrown, and
                // the menu stays empty.
                inflater.inflate(menuRes, menu)
            } catch (e: Resources.NotFoundException) {
                HwLog.w("OptionsMenu", false, "Failed to create options menu due to invalid menu res.")
            }
        }
    }

    /**
     * Prepare the Screen's standard options menu to be displayed.  This is
     * called right before the menu is shown, every time it is shown.  You can
     * use this method to efficiently enable/disable items or otherwise
     * dynamically modify the contents.
     *
     * @param menu The options menu as last shown or first initialized by
     *             onCreateOptionsMenu().
     */
    open fun onPrepareOptionsMenu(menu: Menu?) {
        if(::prepareOptionAction.isInitialized){
            prepareOptionAction(menu)
        }
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     */
    open fun onOptionsMenuItemSelected(item: MenuItem?): OptionItemConsumedState {
        val optionItemConsumedState = OptionItemConsumedState()
        // With no action set, the default state is returned and handling continues.
        if (::optionsItemSelectedAction.isInitialized){
            if (optionsItemSelectedAction(item)) {
                optionItemConsumedState.state = OptionItemConsumedState.STATE_consumedWithoutMoreHandling
            }
        }
        return optionItemConsumedState
    }
}
