package com.huawei.contacts.dialpadfeature.dialpad.util;

/**
 * Constants of the encrypted call.
 */
public class EncryptCallConstants {
    private EncryptCallConstants() {
    }

    /**
     * Why an encrypted call could not be placed, checked in this order; DEFAULT_VALUE: nothing failed.
     */
    public enum EncryptAlertType {
        DEFAULT_VALUE,
        APK_NOT_EXIST,
        DEVICE_STATUS_INVALID,
        VOLTE_NOT_ENABLE,
        IMS_NOT_REGISTERED
    }
}
