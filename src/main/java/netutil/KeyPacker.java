package netutil;

import java.security.PublicKey;

/**
 * Packs a public key into the form the ciphers take: its X.509 SubjectPublicKeyInfo bytes.
 */
public class KeyPacker {

    public static byte[] pack(PublicKey key) {
        return key.getEncoded();
    }
}
