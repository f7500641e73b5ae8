/*
 * Wraps the base options menu so that inflating, preparing and handling items happen only when
 * hasMenu is set. The Builder collects the flag, the menu resource and optional callbacks, and
 * build() copies them into a new instance.
 */
package com.huawei.contacts.dialpadfeature.dialpad.awt

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

class DialpadOptionsMenu : OptionsMenu() {
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (hasMenu) {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (hasMenu) {
            super.onPrepareOptionsMenu(menu)
        }
    }

    override fun onOptionsMenuItemSelected(item: MenuItem?): OptionItemConsumedState {
        // Without a menu, this returns a fresh state, which defaults to
        // consumed-with-more-handling, so other handlers still get the item.
        return if (!hasMenu) {
            OptionItemConsumedState()
        } else super.onOptionsMenuItemSelected(item)
    }

    class Builder(
            private var hasMenuFlag: Boolean = false,
            private var menuResource: Int = 0
    ) : OptionsMenu.Builder() {
        var dialpadPrepareOptionAction: ((Menu?) -> Unit)? = null
        var dialpadOptionsItemSelectedAction: ((item: MenuItem?) -> Boolean)? = null
        var dialpadCloseOptionAction: ((menu: Menu?) -> Unit)? = null
        var dialpadDestroyOptionAction: (() -> Unit)? = null

        /**
         * Only non-null actions are assigned, so any left unset stay uninitialized and the base
         * class's isInitialized checks skip them.
         */
        fun build(): DialpadOptionsMenu {
            return DialpadOptionsMenu().also {
                it.hasMenu = hasMenuFlag
                it.menuRes = menuResource
                dialpadPrepareOptionAction?.let { action -> it.prepareOptionAction = action }
                dialpadOptionsItemSelectedAction?.let { action -> it.optionsItemSelectedAction = action }
                dialpadCloseOptionAction?.let { action -> it.closeOptionAction = action }
                dialpadDestroyOptionAction?.let { action -> it.destroyOptionAction = action }
            }
        }

    }
}
