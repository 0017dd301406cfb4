/*
 * XORs each byte of the text's default-charset encoding with the low byte of password, then
 * decodes the result with the default charset. Null or empty text returns "".
 */
package com.heytap.cloud.commonbase.utils;

import android.text.TextUtils;

public class StringXorUtils {

    public static String xorEncrypt(String text, int password) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] bytes = text.getBytes();
        for (int i = 0, bytesLength = bytes.length; i < bytesLength; i++) {
            byte byteData = bytes[i];
            bytes[i] = (byte) (byteData ^ password);
        }
        return new String(bytes);
    }
}
