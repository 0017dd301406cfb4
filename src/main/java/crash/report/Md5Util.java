/*
 * Produces lowercase hex MD5 digests of strings with one shared MessageDigest, created once when
 * the class loads.
 */
package crash.report;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Util {
    private static MessageDigest md5Digest = null;
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };
    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }
    }

    /**
     * Masking with 0xF0 before shifting keeps negative bytes in index range: byte 0xF3 gives 'f'
     * then '3'.
     */
    private static void appendHexByte(byte value, StringBuffer buffer) {
        char c1 = HEX_DIGITS[((value & 0xF0) >> 4)];
        char c2 = HEX_DIGITS[(value & 0xF)];
        buffer.append(c1);
        buffer.append(c2);
    }

    private static String toHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    private static String toHexRange(byte[] bytes, int offset, int length) {
        StringBuffer buffer = new StringBuffer(length * 2);
        int end = length + offset;
        for (int j = offset; j < end; ++j) {
            appendHexByte(bytes[j], buffer);
        }
        return buffer.toString();
    }

    /**
     * Null or empty text returns ""; otherwise the platform default charset encodes the text, and
     * the 16-byte digest yields 32 hex characters.
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return md5Bytes(text.getBytes());
    }

    /**
     * Synchronized because the digest is shared; digest() also resets it for the next call.
     */
    private static synchronized String md5Bytes(byte[] bytes) {
        md5Digest.update(bytes);
        return toHex(md5Digest.digest());
    }

}
