/*
 * Checked exception that keeps a zxing WriterException so wrapper code can rethrow it under its
 * own type.
 */
package com.android.contacts.hwsdk.qrcode;

import com.huawei.zxing.WriterException;

public class WriterExceptionF extends Exception {
    private WriterException writerException;

    public WriterExceptionF(WriterException e) {
        this.writerException = e;
    }
}
