package app.cloudsync;

import android.util.Base64;

/**
 * Text forms of keys and envelopes: a public key is stored as hex (the built-in keys) or as Base64
 * (a key the server sent), bodies travel as Base64 without line breaks.
 */
public class CryptoUtil {

    /**
     * The key bytes of a key text: hex when it holds only hex digits, else Base64.
     */
    public static byte[] decodeKey(String key) {
        if (!key.matches("([0-9a-fA-F]{2})+")) {
            return fromBase64(key);
        }
        byte[] bytes = new byte[key.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] fromBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String toBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
