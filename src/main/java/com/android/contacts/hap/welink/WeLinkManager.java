/*
 * Keeps a process-wide flag that says whether one external package is installed, signed with the
 * expected certificate and at or above a minimum version code. The flag starts false, so
 * updateWeLinkSuppot must run to set it. That method reads the package's signatures, hashes them
 * with SHA-256 and compares the uppercase hex digest with a fixed value. It then tells the single
 * registered listener the result. isSuppotWeLink only reads the last stored value.
 */
package com.android.contacts.hap.welink;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.util.HwLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WeLinkManager {
    /**
     * Stays false until updateWeLinkSuppot runs, and each later run overwrites it.
     */
    private static boolean sIsSuppotWeLink = false;
    /**
     * Only one listener is kept: setting a new one replaces the previous one, and setting null
     * stops notifications.
     */
    private static WeLinkChangeListener sWeLinkChangeListener = null;
    /**
     * Uppercase digits, so the hex digest is uppercase and must match the expected string exactly.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    public static void updateWeLinkSuppot(Context context) {
        if (context == null) {
            HwLog.w("WeLink", false, "updateWeLinkSuppot context is null");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo("com.huawei.works",
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves info null, which the next check turns into an unsupported
            // result.
            HwLog.e("WeLink", "WELINK_PACKAGE NameNotFoundException");
        }
        if (info == null || info.signatures == null || info.signatures.length <= 0) {
            HwLog.e("WeLink", "Error:package info or signature null!");
            sIsSuppotWeLink = false;
        } else {
            // Both checks must pass: a matching signature with a version code below 85 still gives
            // false.
            if (isValidSha256Signature(info.signatures) && info.versionCode >= 85) {
                sIsSuppotWeLink = true;
            } else {
                sIsSuppotWeLink = false;
            }
        }
        if (sWeLinkChangeListener != null) {
            // The listener is called after every update, even when the value has not changed.
            sWeLinkChangeListener.weLinkChanged(sIsSuppotWeLink);
        }
    }

    public static void setWeLinkChangeListener(WeLinkChangeListener weLinkChangeListener) {
        sWeLinkChangeListener = weLinkChangeListener;
    }

    public static boolean isSuppotWeLink() {
        return sIsSuppotWeLink;
    }

    public interface WeLinkChangeListener {
        void weLinkChanged(boolean isSupportWeLink);
    }

    /**
     * Check whether the signature sha256 is correct.
     */
    private static boolean isValidSha256Signature(Signature[] signatures) {
        String sha256SignatureStr = signatureSha256(signatures);
        if (TextUtils.isEmpty(sha256SignatureStr)) {
            HwLog.e("WeLink", "sha256 signature null!");
            return false;
        }
        // Exact, case-sensitive comparison against the uppercase hex produced by toHexString.
        if (!sha256SignatureStr.equals("0660E6575E70C2F4F55D5C0C8E510084753C11439A9244527499B4E96A87893C")) {
            HwLog.e("WeLink", "sha256 signature error!");
            return false;
        }
        return true;
    }

    /**
     * Get Signature SHA256
     */
    @NonNull
    private static String signatureSha256(Signature[] signatureArray){
        String sha256SignatureStr;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
            if (signatureArray != null && signatureArray.length > 0) {
                // All signatures feed one digest, so a package with several signers yields a
                // single hash over their bytes in array order.
                for(Signature sig:signatureArray){
                    msgDigest.update(sig.toByteArray());
                }
                sha256SignatureStr = toHexString(msgDigest.digest());
            } else {
                sha256SignatureStr = "";
            }
        } catch (NoSuchAlgorithmException e1) {
            HwLog.e("WeLink","sha256 not supported");
            sha256SignatureStr = "";
        }
        return sha256SignatureStr;
    }

    @NonNull
    private static String toHexString(final byte[] bytes) {
        final StringBuilder apkCert = new StringBuilder(bytes.length * 2);
        for (int j = 0; j < bytes.length; j++) {
            // Each byte becomes two hex characters, high nibble first; for example, byte 0xA5
            // (-91) gives 'A' then '5'. Masking with 0xf0 before the shift removes sign extension
            // from negative bytes.
            apkCert.append(WeLinkManager.HEX_DIGITS[(bytes[j] & 0xf0) >>> 4]);
            apkCert.append(WeLinkManager.HEX_DIGITS[bytes[j] & 0xf]);
        }
        return apkCert.toString();
    }
}
