package netutil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import log.AldaTorLogUtil;

/**
 * AES of the cloud kit's envelope: request bodies under a fresh key and IV (sized like these), the
 * server's answers under the kit's answer key and IV (keyBytes, ivBytes), text carried as Base64.
 */
public class AesCipher {
    private static final String TAG = "AesCipher";

    /** The answer key (AES-128) and IV that the kit and its server share. */
    public static final byte[] key = {
            0x3a, 0x61, 0x0c, 0x5e, 0x79, 0x12, 0x47, 0x2d, 0x6b, 0x10, 0x58, 0x33, 0x0f, 0x74, 0x29, 0x4e};
    public static final byte[] iv = {
            0x15, 0x62, 0x2f, 0x48, 0x07, 0x3c, 0x71, 0x1a, 0x55, 0x0e, 0x6d, 0x23, 0x40, 0x39, 0x7a, 0x04};
    public static final byte[] keyBytes = key;
    public static final byte[] ivBytes = iv;

    private static Cipher cipher(String transformation, int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** Base64 (no line breaks) of the text encrypted as UTF-8. */
    public static String encrypt(String transformation, String text, byte[] key, byte[] iv) throws Exception {
        byte[] out = cipher(transformation, Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** The text of a Base64 body, or "" when it does not open. */
    public static String decrypt(String transformation, String base64, byte[] key, byte[] iv) {
        try {
            byte[] out = cipher(transformation, Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "decrypt failed " + e);
            return "";
        }
    }
}
