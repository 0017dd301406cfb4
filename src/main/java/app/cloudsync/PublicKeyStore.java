/*
 * Holds two RSA public key strings, each read from a persisted key-value entry with a built-in
 * fallback. It also encrypts bytes with an RSA public key given in X.509 encoded form. The getters
 * and setters are synchronized on the class, so a read and a write of the stored keys do not
 * interleave. The two keys use separate entries, so setting one leaves the other unchanged.
 */
package app.cloudsync;

import android.text.TextUtils;

import app.context.GlobalContext;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import kv.store.CachedKvStore;

public class PublicKeyStore {
    /**
     * Fallback that getPublicKey returns while no non-empty key has been saved.
     */
    private static volatile String s_public_key = "305c300d06092a864886f70d0101010500034b003048024100a323a0d84a9e9aade3b78145d69c7203a5098aa4048bea0732e44536a463cff7073efd118726a5ddcb27ad4aa28ba0a64604193359fe97c48ac5cd2a81beb82f0203010001";

    /**
     * transformation is a JCE string such as "RSA/ECB/PKCS1Padding". Key parsing and cipher
     * failures reach the caller as exceptions.
     */
    public static byte[] encryptRsa(String transformation, byte[] data, byte[] keyBytes) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    // stored key, or the built-in one when none has been saved
    public static synchronized String getPublicKey() {
        CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_sync_info");
        String str = cachedKvStore.getString("public_key", null);
        if (TextUtils.isEmpty(str))
            return s_public_key;
        return str;
    }

    public static synchronized String getPublicKey2048() {
        CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_sync_info");
        String str = cachedKvStore.getString("public_key_2048", null);
        // A null or empty stored value falls back to the built-in key.
        return TextUtils.isEmpty(str) ? "30819F300D06092A864886F70D010101050003818D0030818902818100E6EF9A013DEDE6AFF11B574D4553537ED6D7E366AD5FAC75C670C01221394DB587AEB71F3B901F60D2CB3466061A031BF61CFEA0104F199E41DE3DF9EB9B565331011B2B5409DECD5CF158BB98ECC78BA79DB390469D7ED6B0D647E0AFD545D6392C48AB47188B0CEA1EB5390C813B1F09758F43C0B37E00E4C881079F44BACB0203010001" : str;
    }

    public static synchronized void setPublicKey(String publicKey) {
        // Null or empty input is ignored, so these setters cannot clear a saved key, and the
        // getters keep returning it.
        if (TextUtils.isEmpty(publicKey))
            return;
        CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_sync_info");
        cachedKvStore.putString("public_key", publicKey);
    }

    public static synchronized void setPublicKey2048(String publicKey) {
        if (TextUtils.isEmpty(publicKey))
            return;
        CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_sync_info");
        cachedKvStore.putString("public_key_2048", publicKey);
    }
}
