/*
 * Generates the random values for a code-exchange authorization: a code verifier, the SHA-256
 * challenge derived from it, and a short state token. All three are returned as Base64 with flag
 * 11, which is URL_SAFE | NO_WRAP | NO_PADDING.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

class CodeVerifierUtil {
    private static SecureRandom entropySource = new SecureRandom();

    public static String generateRandomCodeVerifier() {
        // Picks 32 to 96 random bytes, which encode to 43 to 128 characters; for example, 32 bytes
        // give 43 characters and 96 bytes give 128.
        int codeVerifyerLen = entropySource.nextInt(65) + 32;
        byte[] randomBytes = new byte[codeVerifyerLen];
        entropySource.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, 11);
    }

    public static String createCodeChallenge(String codeVerifier) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // The verifier is URL-safe Base64, so each character becomes one byte. A null verifier
            // throws NullPointerException here, and the 32-byte digest encodes to 43 characters.
            messageDigest.update(codeVerifier.getBytes("ISO_8859_1"));
            return Base64.encodeToString(messageDigest.digest(), 11);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA 256 not available");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("ISO_8859_1 is not supported");
        }
    }

    public static String generateState() {
        // Picks 3 to 6 random bytes, which encode to 4 to 8 characters.
        int stateLen = entropySource.nextInt(4) + 3;
        byte[] randomBytes = new byte[stateLen];
        entropySource.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, 11);
    }
}
