/*
 * Tells whether an installed package is enabled and its signing certificates hash to one of the
 * given SHA-256 hex strings. checkApkSignatures loads the package info, isValidSha256Signature
 * compares each candidate against the digest from signatureSha256, and toHexString encodes that
 * digest. Bad input, a missing package, missing signatures or no match each log an error and yield
 * false.
 */
package com.huawei.contact.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.util.HwLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * check application certificate is valid or not
 */
public class CheckApkSignaturesUtil {
    /**
     * Uppercase digits, so an expected string matches only when written as uppercase hex without
     * separators.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F'};

    private static final String TAG = "CheckApkSignaturesUtil";

    /**
     * check application certificate is valid or not
     * @param context current service context
     * @param packageName Application package name
     * @param arraySha256Info certificate SHA256 string
     * @return Return application's certificate is valid or not
     */
    public static boolean checkApkSignatures(Context context, String packageName, String[] arraySha256Info) {
        boolean result = false;
        // Null arguments or an empty candidate array return false before any lookup.
        if (context == null || packageName == null || arraySha256Info == null || arraySha256Info.length == 0) {
            HwLog.e(TAG, "parameters exception, return false.");
            return result;
        }
        final PackageManager pm = context.getPackageManager();
        PackageInfo info = null;

        try {
            // GET_SIGNATURES is needed for info.signatures to be filled in.
            info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException name) {
            HwLog.e(TAG, packageName + " not found");
            return result;
        }
        if (info == null || info.signatures == null || info.signatures.length <= 0 || info.applicationInfo == null) {
            HwLog.e(TAG, "Error:package info or signature null!");
            return result;
        }
        // Returns true at the first candidate that matches while the application is enabled; a
        // disabled application yields false for every candidate. The digest is recomputed for each
        // candidate.
        for (String sha256 : arraySha256Info) {
            if (isValidSha256Signature(info.signatures, sha256) && info.applicationInfo.enabled) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean isValidSha256Signature(Signature[] arrSignatures, String sha256) {
        boolean result = false;
        // One hash covers all signatures together, so a package with two certificates yields the
        // hash of both byte arrays in sequence.
        String sha256Str = signatureSha256(arrSignatures);
        if (TextUtils.isEmpty(sha256Str)) {
            HwLog.e(TAG, "sha256 signature null!");
        } else if (sha256Str.equals(sha256)) {
            result = true;
        } else {
            HwLog.e(TAG, "sha256 signature error!");
        }
        return result;
    }

    @NonNull
    private static String signatureSha256(Signature[] signatures) {
        String signatureHash;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A null or empty array, or a missing SHA-256 provider, yields an empty string, which
            // the caller treats as no match.
            if (signatures != null && signatures.length > 0) {
                for (Signature signature : signatures) {
                    digest.update(signature.toByteArray());
                }
                signatureHash = toHexString(digest.digest());
            } else {
                signatureHash = "";
            }
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "sha256 not supported");
            signatureHash = "";
        }
        return signatureHash;
    }

    @NonNull
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two characters, high nibble first; masking before the shift avoids
            // sign extension, so the byte 0xF0 gives "F0".
            sb.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }
}
