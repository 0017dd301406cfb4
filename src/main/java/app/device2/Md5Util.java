/*
 * Hashes a string with MD5 into 32 lowercase hex characters, padding each byte to two digits, and
 * also offers a 16-character form. If the algorithm is unavailable, the result is an empty string
 * rather than an exception.
 */
package app.device2;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Util {

    static String md5(String input) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                int b = digest[i] & 0xFF;
                if (b < 0x10) sb.append('0');
                sb.append(Integer.toHexString(b));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return result;
    }

    static String md5Short(String input) {
        String md5 = md5(input);
        // Keeps hex characters 8 through 23, the middle 16 of 32; an empty hash passes through as
        // empty.
        return !TextUtils.isEmpty(md5) ? md5.substring(8, 24) : md5;
    }
}
