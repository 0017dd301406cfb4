/*
 * Each byte becomes two lower-case hex characters, high half first.
 */
package com.heytap.cloud.commonbase.utils;

/**
 * Lower-case hexadecimal text of bytes (digests).
 */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops sign extension: byte -91 (0xA5) gives the digits a and
            // 5.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
