package com.heytap.cloud.commonbase.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import app.cloudsync.CryptoUtil;
import app.cloudsync.PublicKeyStore;
import utils.CloudLog;

/**
 * Seals a secret (the safe password, its security answer) for the server: RSA-OAEP with the server's
 * public key, Base64. Null or empty stays empty; a key that does not work gives an empty string, so no
 * secret ever leaves in plain text.
 */
public final class TrackHelperHolder {
    private static final String TAG = "TrackHelperHolder";

    private TrackHelperHolder() {
    }

    public static String encrypt(String secret) {
        if (secret == null || secret.isEmpty()) return "";
        try {
            byte[] key = CryptoUtil.decodeKey(PublicKeyStore.getPublicKey2048());
            byte[] sealed = PublicKeyStore.encryptRsa("RSA/ECB/OAEPPadding", secret.getBytes(StandardCharsets.UTF_8), key);
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            CloudLog.error(TAG, "encrypt failed: " + e.getMessage());
            return "";
        }
    }
}
