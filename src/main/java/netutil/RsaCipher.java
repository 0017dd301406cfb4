package netutil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.cloudsync.CryptoUtil;
import app.cloudsync.PublicKeyStore;

/**
 * RSA of the cloud kit's envelope: the server's public key wraps each request's AES key and IV.
 */
public class RsaCipher {

    /** The server's public key: the 2048-bit key the app keeps (a key the server handed out, else the built-in one). */
    public static PublicKey generateKey() throws Exception {
        byte[] x509 = CryptoUtil.decodeKey(PublicKeyStore.getPublicKey2048());
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
    }

    /** Keeps a key the server handed out (its X.509 form) for the next requests. */
    public static void saveServerKey(byte[] x509) {
        PublicKeyStore.setPublicKey2048(CryptoUtil.toBase64(x509));
    }

    /** The data encrypted with the packed (X.509) public key. */
    public static byte[] encrypt(String transformation, byte[] data, byte[] packedKey) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(packedKey));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
