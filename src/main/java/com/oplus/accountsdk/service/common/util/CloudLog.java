/*
 * Encrypts strings with AES-GCM under a caller's key, putting a fresh random IV in front of the
 * cipher text so that decrypt can recover it from the same Base64 string.
 */
package com.oplus.accountsdk.service.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM for the cached account info: Base64 of a 12-byte IV followed by the cipher text.
 * Failures give "" (encrypt) or null (decrypt).
 */
final class CloudLog {
    private static final int IV_LENGTH = 12;

    private CloudLog() {
    }

    static String encrypt(String text, SecretKey key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Each call gets a new random 12-byte IV, so equal texts give different outputs.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The output is the IV, then the cipher text, then the 16-byte tag: "abc" gives 12 + 3
            // + 16 = 31 bytes, which is 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    static String decrypt(String encoded, SecretKey key) {
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV and the rest, tag included, is decrypted; a bad tag,
            // bad Base64 or input shorter than the IV lands in the catch and gives null.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
