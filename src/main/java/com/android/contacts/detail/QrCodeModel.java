/*
 * Builds and caches a contact QR code bitmap. buildQrCode copies the grouped contact fields into a
 * Bundle through getQrCodeEntry and putEntryForQrCode, and adds a combined note line.
 * generateQrBitmap then encodes the Bundle with the contact's rounded photo and scales the result
 * to a fixed width. The decoded photo is cached across calls and keyed by the photo's bytes, so an
 * unchanged photo is not decoded again. The last successful bitmap stays in a field for getQrCode.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.ContactsUtils;
import com.android.contacts.hwsdk.qrcode.QrCodeEncoder;
import com.android.contacts.model.Contact;
import com.android.contacts.util.HwLog;
import com.google.zxing.WriterException;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class QrCodeModel implements IQRCodeModel {
    /**
     * Field groups as supplied by the caller, keyed by names such as "phone", "email", "NOTE_KEY"
     * and "IM"; it is replaced on every buildQrCode call.
     */
    private HashMap<String, ArrayList<String>> mQrcodeDataInfos;
    private Bitmap mQrCodeBitmap;
    private Contact mContactData;
    private Bitmap mPhotoBitmap;
    /**
     * Raw bytes behind mPhotoBitmap; it is set only after a successful decode, so a failed decode
     * is retried on the next build.
     */
    private byte[] mPhotoData;

    @Override
    public Bitmap getQrCode() {
        return mQrCodeBitmap;
    }

    @Override
    public Bitmap buildQrCode(Context context, Contact contact, HashMap<String, ArrayList<String>> dataInfo) {
        if (context == null || contact == null || dataInfo == null) {
            return null;
        }

        if (HwLog.IS_HWDBG_ON) {
            HwLog.i("ContactInfoModel", "buildQRCode uri=" + contact.getUri());
        }

        this.mQrcodeDataInfos = dataInfo;
        this.mContactData = contact;
        Bundle bundle = getQrCodeEntry();
        if (this.mQrcodeDataInfos.size() != 0) {
            ArrayList<String> tempNoteList = this.mQrcodeDataInfos.get("NOTE_KEY");
            ArrayList<String> tempIMList = this.mQrcodeDataInfos.get("IM");
            // The first note and the first IM entry are merged into one value on separate lines,
            // e.g. note "hi" and IM "x" give "hi", a line separator, then "x"; with neither
            // present an empty string is still stored.
            StringBuffer tempNote = new StringBuffer();
            if (tempNoteList != null && tempNoteList.size() > 0) {
                tempNote.append(tempNoteList.get(0));
            }
            if (tempIMList != null && tempIMList.size() > 0) {
                if (tempNote.length() > 0) {
                    tempNote.append(System.lineSeparator());
                }
                tempNote.append(tempIMList.get(0));
            }
            bundle.putString("NOTE_KEY", String.valueOf(tempNote));
        }
        int bitmapWidth = context.getResources().getDimensionPixelSize(R.dimen.contact_detail_qrcode_width);
        Bitmap resultBitmap = generateQrBitmap(bundle, bitmapWidth);
        return resultBitmap;
    }

    /**
     * Writes up to three items under key, "secondary_" + key and "tertiary_" + key, never more
     * than limit. Duplicates are removed only when the list is longer than limit. For example [a,
     * a, b, c, d] with limit 3 collects [a, b, c, d], because the loop stops only once index
     * exceeds limit; then a, b and c are written.
     */
    private void putEntryForQrCode(String key, ArrayList<String> items, int limit, Bundle bundle) {
        if (items == null || items.size() == 0) {
            return;
        }
        String[] typeList = new String[]{key, "secondary_" + key, "tertiary_" + key};
        ArrayList<String> itemList = items;
        int length = items.size();
        if (length > limit) {
            // Drop duplicate entries before applying the limit
            ArrayList<String> tmpItemList = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < length; i++) {
                String tempItem = items.get(i);
                if (index > limit) {
                    break;
                } else if (!tmpItemList.contains(tempItem)) {
                    tmpItemList.add(tempItem);
                    index++;
                }
            }
            itemList = tmpItemList;
        }
        ArrayList<String> temp = new ArrayList<>();
        temp.addAll(itemList);
        // The count is capped both by limit and by the three available key names, so a limit above
        // 3 still writes at most three entries.
        int dataSize = temp.size() < limit ? temp.size() : limit;
        if (dataSize >= typeList.length) {
            dataSize = typeList.length;
        }
        for (int j = 0; j < dataSize; j++) {
            bundle.putString(typeList[j], temp.get(j));
        }
    }

    private Bundle getQrCodeEntry() {
        Bundle bundle = new Bundle();
        // The limits are three phones, three emails and one of each other field.
        if (this.mQrcodeDataInfos.size() != 0 && this.mContactData != null) {
            putEntryForQrCode("phone", this.mQrcodeDataInfos.get("phone"), 3, bundle);
            putEntryForQrCode("email", this.mQrcodeDataInfos.get("email"), 3, bundle);
            putEntryForQrCode("postal", this.mQrcodeDataInfos.get("postal"), 1, bundle);
            // For yellow-page contacts the display name from the Contact is used in place of the
            // supplied "name" list.
            if (this.mContactData.isYellowPage()) {
                ArrayList<String> namelist = new ArrayList<>();
                namelist.add(this.mContactData.getDisplayName());
                putEntryForQrCode("name", namelist, 1, bundle);
            } else {
                putEntryForQrCode("name", this.mQrcodeDataInfos.get("name"), 1, bundle);
            }
            putEntryForQrCode("company", this.mQrcodeDataInfos.get("company"), 1, bundle);
            putEntryForQrCode("URL_KEY", this.mQrcodeDataInfos.get("URL_KEY"), 1, bundle);
            putEntryForQrCode("job_title", this.mQrcodeDataInfos.get("job_title"), 1, bundle);
        }
        return bundle;
    }

    private void getHeaderPhoto() {
        byte[] photo = this.mContactData.photoBinaryData;
        if (photo != null) {
            // Returns before decoding when the bytes match the last successful decode, so the
            // cached mPhotoBitmap is reused.
            if (Arrays.equals(this.mPhotoData, photo)) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("ContactInfoModel", false, "photo no change!");
                }
                return;
            }
            // The cache is cleared before decoding, so that a decode that fails or throws leaves
            // no stale photo behind.
            this.mPhotoData = null;
            this.mPhotoBitmap = null;
            try {
                this.mPhotoBitmap = ContactPhotoManager.createRoundPhotoWithScale(BitmapFactory.decodeByteArray(photo, 0, photo.length, null));
                if (this.mPhotoBitmap != null) {
                    this.mPhotoData = photo;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                HwLog.e("ContactInfoModel", "parse photo fail, ArrayIndexOutOfBoundsException!");
            } catch (IllegalArgumentException e2) {
                HwLog.e("ContactInfoModel", "parse photo fail, IllegalArgumentException!");
            }
        } else {
            // A contact without photo bytes clears the cache, so the QR code is encoded with a
            // null photo.
            this.mPhotoData = null;
            this.mPhotoBitmap = null;
        }
    }

    private Bitmap generateQrBitmap(Bundle bundle, int bitmapWidth) {
        Bitmap result = null;
        try {
            QrCodeEncoder encoder = new QrCodeEncoder();
            encoder.setIsQrCodeWithWhiteEdge(false);
            // This has to run before encoding, because it refreshes the mPhotoBitmap passed to the
            // encoder.
            getHeaderPhoto();
            Bitmap bitmap = encoder.encodeQrCodeContents(bundle, this.mPhotoBitmap);
            this.mQrCodeBitmap = ContactsUtils.compressBitmap(bitmap, bitmapWidth, bitmapWidth);
            // The intermediate bitmap is recycled only when compressBitmap returned a different
            // object; otherwise the cached result would be freed.
            if (!(bitmap == null || this.mQrCodeBitmap == bitmap)) {
                bitmap.recycle();
            }
            result = this.mQrCodeBitmap;
        } catch (WriterException e) {
            HwLog.e("ContactInfoModel", false, "Can not generate QRcode bitmap !");
        } catch (OutOfMemoryError error) {
            HwLog.e("ContactInfoModel", false, ExceptionMapping.getMappedException("OutOfMemoryError") + " thrown during encodeQRCodeContents");
        }
        return result;
    }
}
