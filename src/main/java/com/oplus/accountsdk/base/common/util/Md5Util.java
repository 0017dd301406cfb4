/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns lowercase hex; null input returns ""
 * without hashing.
 */
package com.oplus.accountsdk.base.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 digests of strings ("" for null).
 */
public final class Md5Util {
    private Md5Util() {
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so -1 prints "ff", and %02x pads to
                // two digits, giving 32 characters for the 16-byte digest.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
