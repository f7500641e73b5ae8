package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Photo;

/**
 * The photo of a scanned business card; like a contact photo row, it holds the id of its
 * photo file (data14).
 */
public class CamcardDataItem extends DataItem {
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.huawei.camcard.photo";

    CamcardDataItem(ContentValues values) {
        super(values);
    }

    public Long getPhotoFileId() {
        try {
            return getContentValues().getAsLong(Photo.PHOTO_FILE_ID);
        } catch (ClassCastException e) {
            return null;
        }
    }
}
