/*
 * Decrypts hex text that carries its own IV, for callers that hold a raw AES key. decrypt4AES
 * splits the text, turns both parts into bytes through parseHexStr2Byte, runs AES in CBC mode with
 * PKCS5 padding and reads the result as UTF-8. strToBytes is a separate helper that narrows a
 * string to bytes one char at a time.
 */
package com.android.contacts.hap.social.authorization;

import android.text.TextUtils;

import com.android.contacts.util.HwLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    public static String decrypt4AES(String content, byte[] aes_key) {
        // 32 hex characters make the 16-byte IV, so shorter text cannot hold one and yields null
        // before any cipher work.
        if (TextUtils.isEmpty(content) || content.length() < 32
                || aes_key == null || aes_key.length == 0) {
            return null;
        }
        String decrypted = null;
        try {
            SecretKeySpec secretkey = new SecretKeySpec(aes_key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 32 hex characters hold the IV, the rest is the ciphertext.
            String iv = content.substring(0, 32);
            IvParameterSpec ivlist = new IvParameterSpec(parseHexStr2Byte(iv));
            // Cipher.init rejects a key that is not 16, 24 or 32 bytes with InvalidKeyException,
            // which is logged below and leaves the result null.
            cipher.init(Cipher.DECRYPT_MODE, secretkey, ivlist);
            // Decryption fails with IllegalBlockSizeException unless the ciphertext is a whole
            // number of 16-byte blocks.
            byte[] rs = cipher.doFinal(parseHexStr2Byte(content
                    .substring(32)));
            decrypted = new String(rs, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            HwLog.e("Encryptor", "decrypt4AES,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwLog.e("Encryptor", "decrypt4AES,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwLog.e("Encryptor", "decrypt4AES,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            HwLog.e("Encryptor", "decrypt4AES,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            HwLog.e("Encryptor", "decrypt4AES,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLog.e("Encryptor", "decrypt4AES,BadPaddingException");
        } catch (InvalidAlgorithmParameterException e) {
            HwLog.e("Encryptor", "decrypt4AES,InvalidAlgorithmParameterException");
        } catch (NumberFormatException e) {
            HwLog.e("Encryptor", "decrypt4AES,NumberFormatException");
        }
        return decrypted;
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first: "ff" gives 15*16+15 = 255,
     * stored as -1. An odd last digit is dropped because the loop runs length/2 times.
     */
    private static byte[] parseHexStr2Byte(String hexstr) {
        if (hexstr.length() < 1)
            return new byte[0];
        byte[] result = new byte[hexstr.length() / 2];
        for (int i = 0; i < hexstr.length() / 2; i++) {
            int high = Integer.parseInt(hexstr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexstr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    public static byte[] strToBytes(String string) {
        byte[] buf = new byte[string.length()];
        for (int i = 0, length = string.length(); i < length; i++) {
            buf[i] = (byte) string.charAt(i);
        }
        return buf;
    }
}
