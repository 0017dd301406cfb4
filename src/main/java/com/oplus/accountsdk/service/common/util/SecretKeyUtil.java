/*
 * Returns the AES key for the cached account info. It loads the key store entry under the alias or
 * generates one there on first use, and otherwise falls back to a key held in a static field.
 */
package com.oplus.accountsdk.service.common.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.oplus.accountsdk.base.common.util.AcLogUtil;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The AES key that encrypts the account info the SDK caches: kept in the Android key store under
 * one alias and made on first use. Where the key store is unavailable, a key for this process.
 */
public final class SecretKeyUtil {
    private static final String TAG = "SecretKeyUtil";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String ALIAS = "ac_account_info_key";
    private static SecretKey processKey;

    private SecretKeyUtil() {
    }

    public static synchronized SecretKey getSecretKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // Loading with null parameters opens the Android key store; any failure here or below
            // jumps to the fallback.
            keyStore.load(null);
            if (keyStore.containsAlias(ALIAS)) {
                return ((KeyStore.SecretKeyEntry) keyStore.getEntry(ALIAS, null)).getSecretKey();
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            // GCM with no padding matches CloudLog's cipher; with randomized encryption off, the
            // key store accepts the IV that the caller supplies.
            generator.init(new KeyGenParameterSpec.Builder(ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build());
            return generator.generateKey();
        } catch (Exception e) {
            AcLogUtil.i(TAG, "key store unavailable: " + e.getMessage());
        }
        // The fallback key is made once per process and kept only in memory, so text encrypted
        // with it cannot be decrypted after a restart; if AES generation fails too, null is
        // returned.
        if (processKey == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                processKey = generator.generateKey();
            } catch (Exception e) {
                AcLogUtil.i(TAG, "no AES key: " + e.getMessage());
            }
        }
        return processKey;
    }
}
