package util;

/**
 * Symmetric obfuscation of stored ids: the same call hides a value and brings it back.
 */
public class CipherUtil {

    private static final char[] KEY = "AldaTorCloudKit".toCharArray();

    public static String crypt(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (KEY[i % KEY.length] & 0x1F));
        }
        return new String(chars);
    }
}
