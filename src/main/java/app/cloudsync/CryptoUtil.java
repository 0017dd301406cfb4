package app.cloudsync;

import android.util.Base64;

/**
 * Base64 of keys and envelopes: keys are stored as Base64 text (PEM lines and markers allowed),
 * bodies travel as Base64 without line breaks.
 */
public class CryptoUtil {

    /**
     * The key bytes of a Base64 key text; PEM begin/end lines and whitespace are skipped.
     */
    public static byte[] decodeKey(String key) {
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return fromBase64(body);
    }

    public static byte[] fromBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String toBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
