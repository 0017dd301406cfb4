package app.cloud.interceptor;

/**
 * Sizes and the initial vector of the AES session encryption of the token (AES-128, CBC).
 */
class CryptoConstants {
    /** A session key is as long as this (16 bytes, AES-128). */
    static final byte[] aesKey = new byte[16];
    /** The IV the token is encrypted with under a fresh session key. */
    static final byte[] aesIv = new byte[16];
}
