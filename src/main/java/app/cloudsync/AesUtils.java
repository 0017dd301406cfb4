/*
 * Encrypts and decrypts UTF-8 strings with AES through javax.crypto, using a transformation, key
 * and IV that the caller supplies. It also has helpers that make random keys and IVs.
 * encryptBase64 calls encryptRaw and Base64-encodes the cipher bytes with NO_WRAP. decryptBase64
 * reverses that by Base64-decoding and then decrypting, while decryptRaw takes the cipher bytes
 * directly. Every method catches its exceptions and returns null instead of throwing, so callers
 * must check for null.
 */
package app.cloudsync;

import android.util.Base64;

import utils.CloudLog;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * Shared by every encode and decode here, so text encrypted by encryptRaw decodes to the same
     * characters in decryptBase64 and decryptRaw.
     */
    private final static Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * One generator is reused for every generateIv call.
     */
    private final static SecureRandom secureRandom = new SecureRandom();

    public static String decryptBase64(String transformation, String data, byte[] key, byte[] iv) {
        try {
            // NO_WRAP matches the encoding encryptBase64 produces; malformed Base64 throws inside
            // the try and the method returns null.
            byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
            // The key must be 16, 24 or 32 bytes for AES, or cipher.init throws and null is
            // returned.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] plainBytes = cipher.doFinal(dataBytes);
            return new String(plainBytes, utf8Charset);
        } catch (Exception e) {
            CloudLog.error("CloudAppAesUtils", "decrypt base64Data:" + data);
            CloudLog.error("CloudAppAesUtils", "decrypt Exception:" + e.getMessage());
            return null;
        }
    }

    public static String decryptRaw(String transformation, byte[] dataBytes, byte[] key, byte[] iv) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] plainBytes = cipher.doFinal(dataBytes);
            return new String(plainBytes, utf8Charset);
        } catch (Exception e) {
            CloudLog.error("CloudAppAesUtils", "decryptWithoutBase64Decode Exception:" + e.getMessage());
            return null;
        }
    }

    public static String encryptBase64(String transformation, String str, byte[] key, byte[] iv) {
        try {
            byte[] bytes = encryptRaw(transformation, str, key, iv);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encryptRaw(String transformation, String str, byte[] key, byte[] iv) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(str.getBytes(utf8Charset));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends 16 random decimal digits and returns their UTF-8 bytes, so the IV is always 16
     * bytes, one AES block, with each byte between 0x30 ('0') and 0x39 ('9').
     */
    public static byte[] generateIv() {
        StringBuilder ivSource = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            ivSource.append(secureRandom.nextInt(10));
        }
        return ivSource.toString().getBytes(utf8Charset);
    }

    /**
     * keySize is in bits, for example 128 or 256. Null comes back only when AES is unavailable,
     * because only NoSuchAlgorithmException is caught, so an unsupported size throws from init.
     */
    public static byte[] generateAesKey(int keySize) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(keySize);
            return keyGenerator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
