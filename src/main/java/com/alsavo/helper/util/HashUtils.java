/*
 * Hashes a string with MD5 or SHA-1 and returns the digest as lowercase hexadecimal, or an empty
 * string when the algorithm is unavailable.
 */
package com.alsavo.helper.util;

import android.support.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("WeakerAccess")
public final class HashUtils {

    @NonNull
    public static String md5(@NonNull String input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // getBytes uses the platform's default charset, so the digest of non-ASCII text depends on
        // that charset.
        return bytesToString(messageDigest.digest(input.getBytes()));
    }

    @NonNull
    public static String sha1(@NonNull String input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return bytesToString(messageDigest.digest(input.getBytes()));
    }

    @NonNull
    private static String bytesToString(@NonNull byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);

        for (byte b : bytes) {
            // Masking turns the signed byte into 0..255, and the padding keeps two digits per
            // byte: 0x0A becomes 0a and -1 becomes ff.
            int value = b & 0xFF;
            if (value < 0x10)
                stringBuilder.append('0');

            stringBuilder.append(Integer.toHexString(value));
        }
        return stringBuilder.toString();
    }
}
