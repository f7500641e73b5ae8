/*
 * Binds cursor rows to ContactListItemView rows for calling a contact's devices. newView builds an
 * empty row and sets its divider padding from the display mode. bindView then fills in the name,
 * the photo or a default image, a snippet naming the device type, and whether the divider shows.
 * Cursor columns are read by fixed index: 1 is the contact id, 2 is the name used for default
 * images, 3 is the photo id, 4 is the device type and 5 is the lookup key. getContactUri
 * repositions the adapter's shared cursor.
 */
package com.android.contacts.hap.hicall

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import com.android.contacts.ContactPhotoManager
import com.android.contacts.list.ContactListItemView
import com.android.contacts.util.ContactDisplayUtils
import com.android.contacts.util.HwLog
import com.android.contacts.util.ThemeUtils
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely

class HiCallDeviceAdapter  constructor( private val mContext: Context,
                                        c: Cursor?) : CursorAdapter(mContext, c){

    override fun newView(context: Context, cursor: Cursor?, parent: ViewGroup?): View {
        HwLog.d("HiCallDeviceAdapter", "HiCallDeviceAdapter,newView")
        val itemView = ContactListItemView(context, null)
        // The start padding comes from a theme attribute in simple display mode and from the app
        // dimension otherwise.
        var margin: Int
        if (ContactDisplayUtils.isSimpleDisplayMode()) {
            margin = ThemeUtils.getDimensionPixelOffset(mContext.getResources(), mContext.getTheme(), 33620168)
        } else {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.contact_list_divider_margin_start)
        }

        var endMargin = ThemeUtils.getDimensionPixelOffset(
            mContext.getResources(),
            mContext.getTheme(),
            33620170
        )
        // On a newly built row, the theme end padding is replaced only when both the checkbox and
        // the end alpha indexer are reported visible.
        if (itemView.isCheckBoxVisible() && itemView.isDisplayEndAlphaIndexer()) {
            endMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.contact_list_divider_margin_end)
        }
        itemView.setHorizontalDividerPadding(margin, endMargin)
        return itemView
    }

    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        HwLog.d("HiCallDeviceAdapter", "HiCallDeviceAdapter,bindView")
        // If any argument is null, the method returns without touching the row.
        if (view == null || context == null || cursor == null) {
            return
        }

        val itemView = view as ContactListItemView
        itemView.setIsMaxLineOfSnippetView(false)
        itemView.showDisplayName(cursor, 2, -1)
        bindPhoto(itemView, cursor)

        bindSnippet(itemView, cursor)

        // the divider is hidden below the last item
        val isLastItem = cursor.position != count - 1
        // The value is true for every row except the last. For example, with count 5, positions 0
        // to 3 get true and position 4 gets false.
        itemView.setDividerVisible(isLastItem)
    }

    private fun bindPhoto(view: ContactListItemView, cursor: Cursor) {
        HwLog.d("HiCallDeviceAdapter", "HiCallDeviceAdapter,bindPhoto")
        // Simple display mode removes the photo view entirely, so no photo is loaded.
        if (ContactDisplayUtils.isSimpleDisplayMode()) {
            view.removePhotoView()
            return
        }
        // Missing or unreadable columns fall back to -1.
        val photoId = cursor.getLongSafely(3, -1)
        val contactId = cursor.getLongSafely(1, -1)
        var defaultImageRequest: ContactPhotoManager.DefaultImageRequest? = null
        var currentCnacelId = contactId
        // With no usable photo id, a default-image request is built, keyed by the contact id or,
        // if that is also not positive, by the row position. For example, photoId -1, contactId -1
        // and position 7 give the key "7".
        if (photoId <= 0) {
            currentCnacelId = if (contactId > 0) contactId else cursor.position.toLong()
            defaultImageRequest = ContactPhotoManager.DefaultImageRequest(
                    cursor.getStringSafely(2,""), java.lang.Long.toString(currentCnacelId), true)
        }
        // The same id used as the default-image key is also passed as the last argument.
        ContactPhotoManager.getInstance(mContext).loadThumbnail(
                view.getPhotoView(photoId), photoId, false, defaultImageRequest, currentCnacelId)
    }

    private fun bindSnippet(view: ContactListItemView, cursor: Cursor) {
        val deviceType = cursor.getIntSafely(4, 0)
        val deviceName = HiCallUtils.getDeviceName(mContext, deviceType)
        // A null or blank device name selects the hint that has no type. Otherwise the name is
        // formatted into the hint string.
        view.setSnippet(if (deviceName == null || deviceName.isBlank()) mContext.getString(R.string.call_by_hicall_hint_no_type) else mContext.getString(R.string.call_by_hicall_hint, deviceName))
    }

    /**
     * Moves the shared cursor to the given position before reading from it. A missing id becomes
     * -1 and a missing key becomes an empty string.
     */
    internal fun getContactUri(position: Int): Uri {
        cursor.moveToPosition(position)
        val contactId = cursor.getLongSafely(1, -1)
        val lookupKey = cursor.getStringSafely(5, "")
        return ContactsContract.Contacts.getLookupUri(contactId, lookupKey ?: "")
    }

    companion object
}
