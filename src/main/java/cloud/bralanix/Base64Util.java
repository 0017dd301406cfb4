/*
 * Encodes strings and bytes as URL-safe Base64 on one line, using '-' and '_' in place of '+' and
 * '/', with no line breaks.
 */
package cloud.bralanix;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Util {
    // base64
    public static String encodeString(String src) {
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // Text is turned into UTF-8 bytes first, so non-ASCII characters become multi-byte
        // sequences before encoding.
        return encodeBytes(src.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeBytes(byte[] src) {
        return Base64.encodeToString(src, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
