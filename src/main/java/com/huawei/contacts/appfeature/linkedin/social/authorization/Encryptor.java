/*
 * Encrypts and decrypts strings with an AES key kept in the Android keystore under a fixed alias,
 * and returns the ciphertext as Base64. encrypt lets the cipher choose a fresh IV and stores it in
 * a shared-preferences file in device-protected storage. decrypt reads that single stored IV back,
 * so a ciphertext decrypts only with the IV from the encrypt call that produced it. getSecretKey
 * creates the key on first use and later calls load it from the keystore. Failures are logged and
 * become return values instead of exceptions.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.contacts.appfeature.linkedin.utils.HwLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class Encryptor {
    /**
     * The mode and padding must match the block mode and padding the key is generated with in
     * getSecretKey, or the keystore rejects cipher init.
     */
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
    private static final String CHAR_SET = "UTF-8";
    private static final String KEY_ALIAS = "contacts_key";
    private static final String PROVIDER_ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * There is only one IV slot, and each successful encrypt overwrites it.
     */
    private static final String SHARED_PREF_KEY = "encrypt_iv";
    private static final String TAG = "Encryptor";

    // Returns the input unchanged when it is empty, no key is available or encryption fails.
    public static String encrypt(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            return text;
        }
        String result = text;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // Initialising without an IV makes the cipher generate one, which getIV reads back
            // after doFinal.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(text.getBytes(CHAR_SET));
            // Base64 flag 0 (DEFAULT) adds padding and line breaks, and decrypt decodes with the
            // same flag.
            result = new String(Base64.encode(encrypted, 0), CHAR_SET);
            // The IV is saved only after doFinal and the encoding succeed, so a failed encrypt
            // leaves the previously stored IV in place.
            byte[] iv = cipher.getIV();
            if (iv != null) {
                saveIv(context, iv);
            }
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwLog.e(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwLog.e(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            HwLog.e(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLog.e(TAG, "encrypt,BadPaddingException");
        }
        return result;
    }

    // Decrypts with the IV saved by the last encryption; returns null on any failure.
    public static String decrypt(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] iv = readIv(context);
        // readIv returns an empty array when nothing has been saved, and that counts as no IV.
        if (iv == null || iv.length == 0) {
            return null;
        }
        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            return null;
        }
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // The IV must be the one saved by the encrypt call that produced this text.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(Base64.decode(text.getBytes(CHAR_SET), 0));
            result = new String(decrypted, CHAR_SET);
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwLog.e(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwLog.e(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            HwLog.e(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            HwLog.e(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLog.e(TAG, "decrypt,BadPaddingException");
        }
        return result;
    }

    /**
     * Writes the IV as DEFAULT Base64 into the device-protected copy of the preferences file,
     * which can be read before the user first unlocks the device. apply() writes asynchronously.
     */
    private static void saveIv(Context CE_context, byte[] bytes) {
        try {
            SharedPreferences.Editor editor = CE_context.createDeviceProtectedStorageContext().getSharedPreferences("li_shared_pref_store", Context.MODE_PRIVATE).edit();
            editor.putString(SHARED_PREF_KEY, new String(Base64.encode(bytes, 0), CHAR_SET)).apply();
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, "saveIv,UnsupportedEncodingException");
        }
    }

    private static String redeadIvCE(Context CE_context) {
        return CE_context.getSharedPreferences("li_shared_pref_store", Context.MODE_PRIVATE).getString(SHARED_PREF_KEY, "");
    }

    private static byte[] readIv(Context CE_context) {
        // Reads the same device-protected file that saveIv writes, and turns a missing value into
        // an empty array.
        String ivStr = CE_context.createDeviceProtectedStorageContext().getSharedPreferences("li_shared_pref_store", Context.MODE_PRIVATE).getString(SHARED_PREF_KEY, "");
        if (TextUtils.isEmpty(ivStr)) {
            return new byte[0];
        }
        try {
            return Base64.decode(ivStr.getBytes(CHAR_SET), 0);
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, "readIv,UnsupportedEncodingException");
            return new byte[0];
        }
    }

    /**
     * Returns the key stored under KEY_ALIAS, or generates it on the first call. It returns null
     * on any of the caught exceptions, and both encrypt and decrypt treat null as no key.
     */
    private static SecretKey getSecretKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_KEY_STORE);
            // The Android keystore must be loaded with null parameters before any entry can be
            // read.
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            if (secretKey != null) {
                return secretKey;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", PROVIDER_ANDROID_KEY_STORE);
            // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT. The generated key is kept in the
            // keystore under the alias, so later calls return it at the getKey step.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, 3).setBlockModes(new String[]{"CBC"}).setEncryptionPaddings(new String[]{"PKCS7Padding"}).build());
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "encrypt,NoSuchAlgorithmException");
            return null;
        } catch (KeyStoreException e) {
            HwLog.e(TAG, "encrypt,KeyStoreException");
            return null;
        } catch (IOException e) {
            HwLog.e(TAG, "encrypt,IOException");
            return null;
        } catch (CertificateException e) {
            HwLog.e(TAG, "encrypt,CertificateException");
            return null;
        } catch (UnrecoverableEntryException e) {
            HwLog.e(TAG, "encrypt,UnrecoverableEntryException");
            return null;
        } catch (NoSuchProviderException e) {
            HwLog.e(TAG, "encrypt,NoSuchProviderException");
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            HwLog.e(TAG, "encrypt,InvalidAlgorithmParameterException");
            return null;
        }
    }
}
