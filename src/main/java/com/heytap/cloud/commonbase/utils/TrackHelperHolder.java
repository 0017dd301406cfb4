package com.heytap.cloud.commonbase.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import com.cloud.base.commonsdk.baseutils.JsonUtils;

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

    /** A value (the security answer a page recovered) as a JSON value for the page's reply. */
    public static Object format(Object value) {
        return JsonUtils.toJsonValue(value);
    }

    /**
     * The old version's device id in the form the app keeps ids: a UUID written with or without
     * dashes becomes its canonical lower-case dashed form; any other id is kept as it is, trimmed.
     */
    public static String convert(String oldId) {
        String id = oldId == null ? "" : oldId.trim();
        String hex = id.replace("-", "");
        if (hex.matches("[0-9a-fA-F]{32}")) {
            return java.util.UUID.fromString(hex.replaceFirst(
                    "(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")).toString();
        }
        return id;
    }
}
