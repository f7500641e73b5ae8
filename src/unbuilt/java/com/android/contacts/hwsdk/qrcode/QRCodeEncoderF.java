/*
 * Wraps a zxing QRCodeEncoder built from a Context, rethrowing its construction WriterException as
 * WriterExceptionF and passing each QR encoding call straight to it.
 */
package com.android.contacts.hwsdk.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.zxing.BarcodeFormat;
import com.huawei.zxing.WriterException;
import com.huawei.zxing.encode.QRCodeEncoder;

public class QRCodeEncoderF {
    private QRCodeEncoder qrCodeEncoder = null;

    public QRCodeEncoderF(Context context) throws WriterExceptionF {
        try {
            this.qrCodeEncoder = new QRCodeEncoder(context);
        } catch (WriterException e) {
            // Callers of this constructor only ever see WriterExceptionF, never the zxing
            // exception type.
            throw new WriterExceptionF(e);
        }
    }

    public Bitmap encodeQRCodeContents(Bundle vCardContacts, Bitmap logo, String dimension, BarcodeFormat encodeFormat) {
        return this.qrCodeEncoder.encodeQRCodeContents(vCardContacts, logo, dimension, encodeFormat);
    }
}
