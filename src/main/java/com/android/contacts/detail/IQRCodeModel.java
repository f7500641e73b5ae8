/*
 * Builds a QR-code bitmap from a contact and a map of string keys to string lists; getQrCode
 * separately returns a bitmap.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.contacts.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public interface IQRCodeModel {
    Bitmap buildQrCode(Context mContext, Contact mContactData,
            HashMap<String, ArrayList<String>> shareMap);

    Bitmap getQrCode();
}
